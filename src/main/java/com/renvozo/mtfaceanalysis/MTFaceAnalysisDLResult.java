/*
 * Holds one native analysis result by handle, together with the frame width, height and
 * orientation it belongs to. Static native accessors read its scores, boxes and point lists. Neck
 * values pass through CoordinateConverter with those stored dimensions; scores and keyed point
 * lists come back exactly as native returns them. destroy frees the native result once, and
 * finalisation calls destroy.
 */
package com.renvozo.mtfaceanalysis;

import android.graphics.PointF;
import android.graphics.RectF;

import com.getkeepsafe.relinker.d_2;
import com.renvozo.core.MteApplication;

import java.util.ArrayList;
import java.util.HashMap;

public class MTFaceAnalysisDLResult {

    /**
     * getKey supplies the string each neck query sends to native: box for the rectangle, count_ptr
     * for the points.
     */
    public enum RESULT_ORGAN_KEY{
        RESULT_ORGAN_KEY_NECK_BOX("box"),
        RESULT_ORGAN_KEY_NECK_POINT("count_ptr");
        String keyStr;
        RESULT_ORGAN_KEY(String keyStr){
            this.keyStr = keyStr;
        }
        String getKey() {
            return keyStr;
        }
    }

    private int getWidth() {
        return width;
    }
    private int getHeight() {
        return height;
    }
    static {
        // Runs at class initialisation with the application context and the name
        // MTFaceAnalysisJni, before any native accessor here can be reached.
        d_2.b().a(MteApplication.getInstance().getContext(), "MTFaceAnalysisJni");
    }
    /**
     * These four are fixed at construction; every box or point query passes width, height and
     * orientation to native, and neck queries also pass them to CoordinateConverter.
     */
    private final long nativeHandle;
    private final int width;
    private final int height;
    private final int orientation;

    class WrinkleData{
        public boolean hasForehead;
        public ArrayList<PointF> foreheadPoints;
        public boolean hasFalingLeft;
        public ArrayList<PointF> falingLeftPoints;
        public boolean hasFalingRight;
        public ArrayList<PointF> falingRightPoints;
        public boolean hasYuweiLeft;
        public ArrayList<PointF> yuweiLeftPoints;
        public boolean hasYuweiRight;
        public ArrayList<PointF> yuweiRightPoints;
    }
    class NeckData{
        public RectF box;
        public ArrayList<PointF> points;
    }

    public boolean hasWrinkle;  //是否有鱼尾纹／法令纹／抬头纹等
    public WrinkleData detail;

    public boolean hasNeck;     //是否有脖子
    public NeckData neck;

    /**
     * Starts with empty WrinkleData and NeckData, so computeNeck can write neck fields without a
     * null check.
     */
    protected MTFaceAnalysisDLResult(long nativeHandle, int w, int h, int orientation) {
        this.nativeHandle = nativeHandle;
        this.width = w;
        this.height = h;
        this.orientation = orientation;
        this.destroyed = false;

        this.hasWrinkle = false;
        this.detail = new WrinkleData();

        this.hasNeck = false;
        this.neck = new NeckData();
    }

    protected static native float nativeGetScoreForKey(long self, String key);
    protected static native HashMap<String, Float> nativeGetScoreAndKeys(long self);
    protected static native RectF nativeGetBoxForKey(long self, String key, int w, int h, int orientation, boolean mirror);
    protected static native ArrayList<PointF> nativeGetPointsForKey(long self, String key, int w, int h, int orientation, boolean mirror);
    protected static native void nativeDestroy(long self);

    protected float getScoreForKey(String key){
        return nativeGetScoreForKey(nativeHandle, key);
    }
    /**
     * Guards nativeDestroy so destroy frees the native result at most once.
     */
    private boolean destroyed;
    protected boolean isDestroyed(){
        return destroyed;
    }

    public long getNativeHandle(){
        return nativeHandle;
    }
    public void destroy(){
        if(!isDestroyed()) {
            nativeDestroy(nativeHandle);
        }
        this.destroyed = true;
    }

    /**
     * Frees the native result if destroy was never called before the object is collected.
     */
    @Override
    protected void finalize() throws Throwable {
        destroy();
        super.finalize();
    }

    public HashMap<String, Float> getScoreAndKeys(){
        return nativeGetScoreAndKeys(nativeHandle);
    }

    /**
     * Fetches the neck box and points and stores their converted forms in neck. hasNeck is set
     * when native returned a box or at least one point, judged on the raw values before
     * conversion.
     */
    public void computeNeck(boolean mirror){
        RectF rect = nativeGetBoxForKey(nativeHandle, RESULT_ORGAN_KEY.RESULT_ORGAN_KEY_NECK_BOX.getKey(), width, height, orientation, mirror);
        // Arguments go as height then width, the same order every neck conversion in this class
        // uses.
        this.neck.box = CoordinateConverter.convert(rect, getHeight(), getWidth(), orientation, mirror);
        ArrayList<PointF> points = nativeGetPointsForKey(nativeHandle, RESULT_ORGAN_KEY.RESULT_ORGAN_KEY_NECK_POINT.getKey(), width, height, orientation, mirror);
        this.neck.points = CoordinateConverter.convert(points, getHeight(), getWidth(), orientation, mirror);

        this.hasNeck = rect != null || (points != null && points.size() > 0);
    }

    public ArrayList<PointF> getNeckPoints(boolean mirror){
        ArrayList<PointF> points = nativeGetPointsForKey(nativeHandle, RESULT_ORGAN_KEY.RESULT_ORGAN_KEY_NECK_POINT.getKey(), width, height, orientation, mirror);
        return CoordinateConverter.convert(points, getHeight(), getWidth(), orientation, mirror);
    }
    public RectF getNeckBox(boolean mirror){
        RectF rect = nativeGetBoxForKey(nativeHandle, RESULT_ORGAN_KEY.RESULT_ORGAN_KEY_NECK_BOX.getKey(), width, height, orientation, mirror);
        return CoordinateConverter.convert(rect, getHeight(), getWidth(), orientation, mirror);
    }

    /**
     * Returns native coordinates directly, without the conversion the neck accessors apply.
     */
    public ArrayList<PointF> getPointsForKey(String key, boolean mirror){
        return nativeGetPointsForKey(nativeHandle, key, width, height, orientation, mirror);
    }

}
