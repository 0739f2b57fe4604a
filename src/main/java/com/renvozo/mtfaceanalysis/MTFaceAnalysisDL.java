/*
 * Wraps one native face-analysis instance behind a long handle that the constructor creates and
 * that release or finalisation frees. Callers load a config and models per FACE_ANALYSIS_ID, then
 * analyse a frame given as a Bitmap, byte array, ByteBuffer or raw address, together with face
 * rectangles, landmark points and optional prior scores. Each analyze path returns the native list
 * of MTFaceAnalysisDLResult. The Into variants wrap each result in a FaceAnalysisInfo and fill it
 * through fillResult according to the id. After release every loading and analysing method returns
 * false or null without touching native code.
 */
package com.renvozo.mtfaceanalysis;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;

import com.getkeepsafe.relinker.d_2;
import com.renvozo.core.MteApplication;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;

public class MTFaceAnalysisDL {

    /**
     * Pixel layouts accepted by the raw-data paths; format() is the integer handed to native as
     * pixelFmt, so NV21 sends 3.
     */
    public enum PIXEL_FORMAT{
        GRAY(0),
        RGBA(1),
        NV12(2),
        NV21(3),
        I420(4),
        RGB(5);
        private int format;
        PIXEL_FORMAT(int format){
            this.format = format;
        }
        public int format(){
            return format;
        }
    }
    /**
     * Only str reaches native, as the id string. ANALYSIS_ALL and ANALYSIS_FACE carry the same
     * string, so native receives the same id for both. fillResult has a case only for
     * ANALYSIS_FACE, so an ANALYSIS_ALL info is left as constructed.
     */
    public enum FACE_ANALYSIS_ID{
        ANALYSIS_ALL("face_contain_attrib"),
        ANALYSIS_FACE("face_contain_attrib"),
        ANALYSIS_FACETYPE("facetype_detector"),
        ANALYSIS_TEMPLE("temple_detector"),
        ANALYSIS_RISORIUS("MTRisorius_detector"),
        ANALYSIS_EYEBAGS("Eyebags_detector"),
        ANALYSIS_NECK("neck_contain"),
        ANALYSIS_NECKLACE("neck_detector"),
        ANALYSIS_WRINKLE("clear_wrinkle_contain"),
        ANALYSIS_WRINKLE_FOREHEAD("zhouwen_etou"),
        ANALYSIS_WRINKLE_FALING_LEFT("zhouwen_faling_left"),
        ANALYSIS_WRINKLE_FALING_RIGHT("zhouwen_faling_right"),
        ANALYSIS_WRINKLE_YUWEI_LEFT("zhouwen_yuwei_left"),
        ANALYSIS_WRINKLE_YUWEI_RIGHT("zhouwen_yuwei_right");

        String str;
        FACE_ANALYSIS_ID(String str) {
            this.str = str;
        }
    }

    static {
        // Runs once at class initialisation, before any native method here can be called, passing
        // the application context and the name MTFaceAnalysisJni.
        d_2.b().a(MteApplication.getInstance().getContext(), "MTFaceAnalysisJni");
    }

    /**
     * Returned by nativeCreate and passed as self to every native call. It is not cleared on
     * release, so only the released flag keeps it from being used again.
     */
    private long nativeHandle;
    /**
     * Set by release and never reset; once true, the loading and analysing methods return false or
     * null.
     */
    private boolean released = false;
    public boolean isReleased(){
        return released;
    }

    Context context = null;
    /**
     * The context is only stored; the native instance is created at once, so each object owns
     * exactly one handle.
     */
    public MTFaceAnalysisDL(Context context) {
        this.context = context;
        nativeHandle = nativeCreate();
    }

    /**
     * Idempotent: the native instance is freed on the first call only, and later calls just keep
     * released true. finalize also calls this.
     */
    public void release(){
        if(!isReleased()) {
            nativeRelease(nativeHandle);
        }
        released = true;
    }

    /**
     * The byte-array, buffer and address paths forward this to native as force_refresh. Every
     * analyze method clears it afterwards, so one request covers at most the next analysis.
     */
    private boolean forceRefresh;
    public void requestRefresh(){
        forceRefresh = true;
    }

    /**
     * Releases the native instance if the owner never did; any Throwable from release is printed
     * and swallowed so finalisation itself does not throw.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        try{
            release();
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    /**
     * False when released or config is null; otherwise the native result for that config path is
     * returned.
     */
    public boolean loadConfigFile(String config){
        if (isReleased())
            return false;
        return null != config && nativeLoadConfigFile(nativeHandle, config);
    }

    /**
     * Same checks as loadConfigFile, but the AssetManager is handed to the native overload along
     * with the name.
     */
    public boolean loadConfigFileFromAssets(String config, AssetManager assetManager){
        if (isReleased())
            return false;
        return null != config && nativeLoadConfigFile(nativeHandle, config, assetManager);
    }

    /**
     * Passes the rectangles, landmark arrays, pointCount and optional prior scores straight to
     * native and logs the elapsed milliseconds. Returns the native list, or null on failure or
     * after release. The refresh flag is cleared on this path but not forwarded.
     */
    public ArrayList<MTFaceAnalysisDLResult> analyzeBitmap(FACE_ANALYSIS_ID id, Bitmap bitmap, int faceNum, RectF[] rects, PointF[][] points, int pointCount, HashMap<String, Float> []scores){
        if (isReleased())
            return null;
        long beginTime = System.currentTimeMillis();
        ArrayList<MTFaceAnalysisDLResult> result = nativeAnalysisBitmap(nativeHandle, id.str, bitmap, faceNum, rects, points,pointCount, scores);
        long endTime = System.currentTimeMillis();
        Log.e("MTFaceAnalysisDL", "MTFaceAnalysisDL detect in " + (endTime - beginTime) +"ms");
        if (null == result){
            Log.e("MTFaceAnalysisDL", "MTFaceAnalysisDL detect failed");
        }
        forceRefresh = false;
        return result;
    }

    /**
     * Rejects a released instance, null arguments and any path that is not an existing directory.
     * A missing trailing separator is appended before the native call, so /data/models becomes
     * /data/models/.
     */
    public boolean loadModels(FACE_ANALYSIS_ID id, String path){
        if (isReleased() || null == id || null == path)
            return false;
        if ( !(new File(path)).isDirectory() )
            return false;
        if (!path.endsWith(File.separator)){
            path += File.separator;
        }
        return nativeLoadModels(nativeHandle, id.str, path);
    }

    /**
     * Asset variant: File cannot inspect assets, so only a null path or AssetManager is rejected.
     * The separator is appended the same way.
     */
    public boolean loadModelsFromAssets(FACE_ANALYSIS_ID id, String path, AssetManager assetManager){
        if (isReleased() || null == path || null == assetManager)
            return false;
        if (!path.endsWith(File.separator)){
            path += File.separator;
        }
        return nativeLoadModels(nativeHandle, id.str, path, assetManager);
    }

    /**
     * Drops the models loaded for this id on the native side; false after release or when native
     * returns false.
     */
    public boolean unloadModels(FACE_ANALYSIS_ID id){
        if (isReleased())
            return false;
        return nativeUnloadModels(nativeHandle, id.str);
    }

    /**
     * Runs the same native bitmap analysis, then returns each result's score map in list order, so
     * index i matches result i. An empty list gives a zero-length array; failure gives null. The
     * result objects themselves are not returned.
     */
    public HashMap<String, Float> [] analyzeBitmapToMaps(FACE_ANALYSIS_ID id, Bitmap bitmap, int faceNum, RectF[] rects, PointF[][] points, int pointCount, HashMap<String, Float> []scores){
        if (isReleased())
            return null;
        long beginTime = System.currentTimeMillis();
        ArrayList<MTFaceAnalysisDLResult> result = nativeAnalysisBitmap(nativeHandle, id.str, bitmap, faceNum, rects, points,pointCount, scores);
        long endTime = System.currentTimeMillis();
        Log.e("MTFaceAnalysisDL", "MTFaceAnalysisDL detect in " + (endTime - beginTime) +"ms");
        forceRefresh = false;
        if (null == result){
            Log.e("MTFaceAnalysisDL", "MTFaceAnalysisDL detect failed");
            return null;
        }
        // Java forbids generic array creation, so a raw HashMap array is built and assigned to the
        // typed variable.
        HashMap<String, Float> []resultMaps = new HashMap[result.size()];
        for (int i = 0; i < result.size(); i ++){
            MTFaceAnalysisDLResult curResult = result.get(i);
            HashMap<String ,Float> map = curResult.getScoreAndKeys();
            resultMaps[i] = map;
        }
        return resultMaps;
    }

    /**
     * Delegates to analyzeBitmap, then fills the caller's list with one FaceAnalysisInfo per
     * result, completed by fillResult for this id. A null list is rejected before any analysis. On
     * failure it returns false and leaves the list's earlier contents as they were.
     */
    public boolean analyzeBitmapInto(FACE_ANALYSIS_ID id, Bitmap bitmap, int faceNum, RectF[] rects, PointF[][] points, int pointCount, HashMap<String, Float> []scores, ArrayList<FaceAnalysisInfo> faceAnalysisResults){
        if (isReleased() || null == faceAnalysisResults)
            return false;
        ArrayList<MTFaceAnalysisDLResult>result = analyzeBitmap(id, bitmap, faceNum, rects, points, pointCount, scores);
        forceRefresh = false;
        if (null == result){
            Log.e("MTFaceAnalysisDL", "MTFaceAnalysisDL detect failed");
            return false;
        }
        // Cleared only after a successful analysis, so a failed call keeps the old entries and a
        // successful one never mixes old and new.
        faceAnalysisResults.clear();
        for (int i = 0; i < result.size(); i ++){
            MTFaceAnalysisDLResult curResult = result.get(i);

            FaceAnalysisInfo curFaceAnalysisResult = new FaceAnalysisInfo(curResult);
            fillResult(id, curFaceAnalysisResult);
            faceAnalysisResults.add(curFaceAnalysisResult);
        }
        return true;
    }

    /**
     * Sends the raw pixel array, with width, height and rowStride describing its layout in the
     * given format. Rotation and mirror are passed as given, and the pending refresh flag is
     * forwarded. Returns the native list or null.
     */
    public ArrayList<MTFaceAnalysisDLResult> analyzeByteData(FACE_ANALYSIS_ID id, byte[] data, int width, int height, int rowStride, PIXEL_FORMAT format, int rotation, int mirror, RectF[] rects, PointF[][] points, int pointCount, HashMap<String, Float>[] scores){
        if (isReleased())
            return null;
        long beginTime = System.currentTimeMillis();
        ArrayList<MTFaceAnalysisDLResult> result = nativeAnalysisByteData(nativeHandle, id.str, data, width, height, rowStride, format.format(), rotation, mirror, rects, points, pointCount, scores, forceRefresh);
        long endTime = System.currentTimeMillis();
        Log.e("MTFaceAnalysisDL", "MTFaceAnalysisDL detect in " + (endTime - beginTime) +"ms");
        if (null == result){
            Log.e("MTFaceAnalysisDL", "MTFaceAnalysisDL detect failed");
        }
        forceRefresh = false;
        return result;
    }

    /**
     * Byte-array counterpart of analyzeBitmapInto. Elapsed time is logged both here and inside
     * analyzeByteData, so the outer figure includes the inner one.
     */
    public boolean analyzeByteDataInto(FACE_ANALYSIS_ID id, byte[] data, int width, int height, int rowStride, PIXEL_FORMAT format, int rotation, int mirror, RectF[] rects, PointF[][] points, int pointCount, HashMap<String, Float>[] scores, ArrayList<FaceAnalysisInfo> faceAnalysisResults){
        if (isReleased() || null == faceAnalysisResults)
            return false;

        long beginTime = System.currentTimeMillis();
        ArrayList<MTFaceAnalysisDLResult> result = analyzeByteData(id, data, width, height, rowStride, format, rotation, mirror, rects,points, pointCount, scores);
        long endTime = System.currentTimeMillis();
        Log.e("MTFaceAnalysisDL", "MTFaceAnalysisDL detect in " + (endTime - beginTime) +"ms");
        forceRefresh = false;
        if (null == result){
            Log.e("MTFaceAnalysisDL", "MTFaceAnalysisDL detect failed");
            return false;
        }
        faceAnalysisResults.clear();
        for (int i = 0; i < result.size(); i ++){
            MTFaceAnalysisDLResult curResult = result.get(i);

            FaceAnalysisInfo curFaceAnalysisResult = new FaceAnalysisInfo(curResult);
            fillResult(id, curFaceAnalysisResult);
            faceAnalysisResults.add(curFaceAnalysisResult);
        }
        return true;
    }

    /**
     * A direct buffer goes to native as it is. A heap buffer is sent through its backing array via
     * the byte-array entry point, with the same geometry and refresh flag. ByteBuffer.array()
     * throws for read-only buffers and for buffers without an accessible array.
     */
    public ArrayList<MTFaceAnalysisDLResult> analyzeByteBuffer(FACE_ANALYSIS_ID id, ByteBuffer data, int width, int height, int rowStride, PIXEL_FORMAT format, int rotation, int mirror, RectF[] rects, PointF[][] points, int pointCount, HashMap<String, Float>[] scores){
        if (isReleased())
            return null;
        ArrayList<MTFaceAnalysisDLResult> result = null;
        if(data.isDirect()) {
            result = nativeAnalysisByteBuffer(nativeHandle, id.str, data, width, height, rowStride, format.format(), rotation, mirror, rects, points, pointCount, scores, forceRefresh);
        }else{
            result = nativeAnalysisByteData(nativeHandle, id.str, data.array(), width, height, rowStride, format.format(), rotation, mirror, rects, points, pointCount, scores, forceRefresh);
        }
        if (null == result){
            Log.e("MTFaceAnalysisDL", "MTFaceAnalysisDL detect failed");
        }
        forceRefresh = false;
        return result;
    }

    /**
     * Buffer counterpart of the Into methods: it delegates in the same way, clears the list only
     * on success and fills one info per result.
     */
    public boolean analyzeByteBufferInto(FACE_ANALYSIS_ID id, ByteBuffer data, int width, int height, int rowStride, PIXEL_FORMAT format, int rotation, int mirror, RectF[] rects, PointF[][] points, int pointCount, HashMap<String, Float>[] scores, ArrayList<FaceAnalysisInfo> faceAnalysisResults){
        if (isReleased() || null == faceAnalysisResults)
            return false;
        ArrayList<MTFaceAnalysisDLResult> result = analyzeByteBuffer(id, data, width, height, rowStride, format, rotation, mirror, rects, points, pointCount, scores);
        forceRefresh = false;
        if (null == result){
            Log.e("MTFaceAnalysisDL", "MTFaceAnalysisDL detect failed");
            return false;
        }
        faceAnalysisResults.clear();
        for (int i = 0; i < result.size(); i ++){
            MTFaceAnalysisDLResult curResult = result.get(i);

            FaceAnalysisInfo curFaceAnalysisResult = new FaceAnalysisInfo(curResult);
            fillResult(id, curFaceAnalysisResult);
            faceAnalysisResults.add(curFaceAnalysisResult);
        }
        return true;
    }

    /**
     * The pixel address goes to native as a plain long, with the same geometry and refresh flag as
     * the other raw paths.
     */
    public ArrayList<MTFaceAnalysisDLResult> analyzeByteAddress(FACE_ANALYSIS_ID id, long address, int width, int height, int rowStride, PIXEL_FORMAT format, int rotation, int mirror, RectF[] rects, PointF[][] points, int pointCount, HashMap<String, Float>[] scores){
        if (isReleased())
            return null;
        long beginTime = System.currentTimeMillis();
        ArrayList<MTFaceAnalysisDLResult> result = nativeAnalysisByteAddress(nativeHandle, id.str, address, width, height, rowStride, format.format(), rotation, mirror, rects, points, pointCount, scores, forceRefresh);
        long endTime = System.currentTimeMillis();
        Log.e("MTFaceAnalysisDL", "MTFaceAnalysisDL detect in " + (endTime - beginTime) +"ms");
        if (null == result){
            Log.e("MTFaceAnalysisDL", "MTFaceAnalysisDL detect failed");
        }
        forceRefresh = false;
        return result;
    }

    /**
     * Address counterpart of the Into methods. Here the refresh flag is reset after the list is
     * filled, and analyzeByteAddress has already reset it.
     */
    public boolean analyzeByteAddressInto(FACE_ANALYSIS_ID id, long address, int width, int height, int rowStride, PIXEL_FORMAT format, int rotation, int mirror, RectF[] rects, PointF[][] points, int pointCount, HashMap<String, Float>[] scores, ArrayList<FaceAnalysisInfo> faceAnalysisResults){
        if (isReleased() || null == faceAnalysisResults)
            return false;
        ArrayList<MTFaceAnalysisDLResult> result = analyzeByteAddress(id, address, width, height, rowStride, format, rotation, mirror, rects, points, pointCount, scores);
        if (null == result){
            Log.e("MTFaceAnalysisDL", "MTFaceAnalysisDL detect failed");
            return false;
        }
        faceAnalysisResults.clear();
        for (int i = 0; i < result.size(); i ++){
            MTFaceAnalysisDLResult curResult = result.get(i);

            FaceAnalysisInfo curFaceAnalysisResult = new FaceAnalysisInfo(curResult);
            fillResult(id, curFaceAnalysisResult);
            faceAnalysisResults.add(curFaceAnalysisResult);
        }
        forceRefresh = false;
        return true;
    }


    /**
     * Copies the parts of a native result that matter for id into the info. Score ids merge score
     * maps, and neck ids fetch the box and points with mirror set. Wrinkle ids fill one region, or
     * all five for ANALYSIS_WRINKLE. ANALYSIS_ALL matches no case.
     */
    private void fillResult(FACE_ANALYSIS_ID id, FaceAnalysisInfo curInfo){
        MTFaceAnalysisDLResult curResult = curInfo.result;
        switch (id){
            case ANALYSIS_FACE:
            case ANALYSIS_FACETYPE:
            case ANALYSIS_EYEBAGS:
            case ANALYSIS_TEMPLE:
            case ANALYSIS_RISORIUS:
                // With no scores yet, the map from the result is stored as it is. Otherwise its
                // entries are added, replacing existing values under the same key.
                if(null == curInfo.scores)
                    curInfo.scores = curResult.getScoreAndKeys();
                else {
                    curInfo.scores.putAll(curResult.getScoreAndKeys());
                }
                break;
            case ANALYSIS_NECK:
            case ANALYSIS_NECKLACE:
                // NeckData is an inner class of FaceAnalysisInfo, so it is created through the
                // instance; an existing one is reused and overwritten.
                if (null == curInfo.neck){
                    curInfo.neck = curInfo.new NeckData();
                }
                // Both are requested with mirror true, and getNeckBox and getNeckPoints pass the
                // native values through CoordinateConverter before returning them.
                curInfo.neck.box = curResult.getNeckBox(true);
                curInfo.neck.points = curResult.getNeckPoints(true);
                break;
            case ANALYSIS_WRINKLE:
            case ANALYSIS_WRINKLE_FOREHEAD:
            case ANALYSIS_WRINKLE_FALING_LEFT:
            case ANALYSIS_WRINKLE_FALING_RIGHT:
            case ANALYSIS_WRINKLE_YUWEI_LEFT:
            case ANALYSIS_WRINKLE_YUWEI_RIGHT:
                // ANALYSIS_WRINKLE fills every wrinkle region, the other ids only their own one
                if(id == FACE_ANALYSIS_ID.ANALYSIS_WRINKLE || id == FACE_ANALYSIS_ID.ANALYSIS_WRINKLE_FOREHEAD) {
                    // Each region block follows one pattern: create WrinkleInfo if absent, store
                    // the points for the region's key, and set the region flag when the list is
                    // non-null and non-empty. For example, ANALYSIS_WRINKLE_FALING_LEFT runs only
                    // the second block, so the other regions keep their earlier values.
                    if (null == curInfo.wrinkle)
                        curInfo.wrinkle = curInfo.new WrinkleInfo();
                    // Unlike the neck values, these points come from getPointsForKey without the
                    // CoordinateConverter step.
                    curInfo.wrinkle.foreheadPoints = curResult.getPointsForKey("wrinkle_etou_result_key", true);

                    curInfo.wrinkle.hasForehead = null != curInfo.wrinkle.foreheadPoints && curInfo.wrinkle.foreheadPoints.size() > 0 ;
                    // hasWrinkle is only ever ORed toward true here; a region with no points never
                    // clears a flag set earlier.
                    curInfo.hasWrinkle = curInfo.hasWrinkle || curInfo.wrinkle.hasForehead;
                }
                if(id == FACE_ANALYSIS_ID.ANALYSIS_WRINKLE || id == FACE_ANALYSIS_ID.ANALYSIS_WRINKLE_FALING_LEFT) {
                    if (null == curInfo.wrinkle)
                        curInfo.wrinkle = curInfo.new WrinkleInfo();
                    curInfo.wrinkle.falingLeftPoints = curResult.getPointsForKey("wrinkle_faling_left_result_key", true);
                    curInfo.wrinkle.hasFalingLeft = null != curInfo.wrinkle.falingLeftPoints && curInfo.wrinkle.falingLeftPoints.size() > 0 ;
                    curInfo.hasWrinkle = curInfo.hasWrinkle || curInfo.wrinkle.hasFalingLeft;
                }
                if(id == FACE_ANALYSIS_ID.ANALYSIS_WRINKLE || id == FACE_ANALYSIS_ID.ANALYSIS_WRINKLE_FALING_RIGHT) {
                    if (null == curInfo.wrinkle)
                        curInfo.wrinkle = curInfo.new WrinkleInfo();
                    curInfo.wrinkle.falingRightPoints = curResult.getPointsForKey("wrinkle_faling_right_result_key", true);
                    curInfo.wrinkle.hasFalingRight = null != curInfo.wrinkle.falingRightPoints && curInfo.wrinkle.falingRightPoints.size() > 0;
                    curInfo.hasWrinkle = curInfo.hasWrinkle || curInfo.wrinkle.hasFalingRight;
                }
                if(id == FACE_ANALYSIS_ID.ANALYSIS_WRINKLE || id == FACE_ANALYSIS_ID.ANALYSIS_WRINKLE_YUWEI_LEFT) {
                    if (null == curInfo.wrinkle)
                        curInfo.wrinkle = curInfo.new WrinkleInfo();
                    curInfo.wrinkle.yuweiLeftPoints = curResult.getPointsForKey("wrinkle_yuwei_left_result_key", true);
                    curInfo.wrinkle.hasYuweiLeft = null != curInfo.wrinkle.yuweiLeftPoints && curInfo.wrinkle.yuweiLeftPoints.size() > 0;
                    curInfo.hasWrinkle = curInfo.hasWrinkle || curInfo.wrinkle.hasYuweiLeft;
                }
                if(id == FACE_ANALYSIS_ID.ANALYSIS_WRINKLE || id == FACE_ANALYSIS_ID.ANALYSIS_WRINKLE_YUWEI_RIGHT) {
                    if (null == curInfo.wrinkle)
                        curInfo.wrinkle = curInfo.new WrinkleInfo();
                    curInfo.wrinkle.yuweiRightPoints = curResult.getPointsForKey("wrinkle_yuwei_right_result_key", true);
                    curInfo.wrinkle.hasYuweiRight = null != curInfo.wrinkle.yuweiRightPoints && curInfo.wrinkle.yuweiRightPoints.size() > 0;
                    curInfo.hasWrinkle = curInfo.hasWrinkle || curInfo.wrinkle.hasYuweiRight;
                }
                break;
        }
    }

    /**
     * Every native method except nativeCreate takes the handle from nativeCreate as self; the
     * overloads with an AssetManager serve the asset-loading variants.
     */
    private native long nativeCreate();
    private native void nativeRelease(long self);
    private native boolean nativeLoadModels(long self, String id, String path);
    private native boolean nativeLoadModels(long self, String id, String path, AssetManager assetManager);
    private native boolean nativeUnloadModels(long self, String id);
    private native boolean nativeLoadConfigFile(long self, String configJsonPath);
    private native boolean nativeLoadConfigFile(long self, String configJsonPath, AssetManager assetManager);
    private native ArrayList<MTFaceAnalysisDLResult> nativeAnalysisBitmap(long self, String id, Bitmap bmp, int faceNum, RectF [] rects, PointF[][] points_larr, int pointCount, HashMap<String, Float> []scores);
    private native ArrayList<MTFaceAnalysisDLResult> nativeAnalysisByteData(long self, String id, byte [] data, int width, int height, int rowStride, int pixelFmt, int rotation, int mirror,RectF [] rects, PointF[][] points_larr, int pointCount, HashMap<String, Float> []scores, boolean force_refresh);
    private native ArrayList<MTFaceAnalysisDLResult> nativeAnalysisByteBuffer(long self, String id, ByteBuffer data, int width, int height, int rowStride, int pixelFmt, int rotation, int mirror,RectF [] rects, PointF[][] points_larr, int pointCount, HashMap<String, Float> []scores, boolean force_refresh);
    private native ArrayList<MTFaceAnalysisDLResult> nativeAnalysisByteAddress(long self, String id, long address, int width, int height, int rowStride, int pixelFmt, int rotation, int mirror,RectF [] rects, PointF[][] points_larr, int pointCount, HashMap<String, Float> []scores, boolean force_refresh);

}
