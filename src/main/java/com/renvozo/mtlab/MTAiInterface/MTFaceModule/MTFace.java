/*
 * Holds the data for one face: bounds, three angles, a score, a translation, attribute objects,
 * landmark and ear points, neck data, a lip mask with its size and matrix, and an fr array with
 * its ID and version. All fields are public and are filled from outside. The class itself only
 * sets defaults and provides clone(). The copy from clone() gets its own RectF, PointF and
 * primitive arrays, while the attribute objects, frData and faceAction stay shared with the
 * original.
 */
package com.renvozo.mtlab.MTAiInterface.MTFaceModule;

import android.graphics.PointF;
import android.graphics.RectF;

import com.renvozo.mtlab.MTAiInterface.MTFaceModule.attribute.MTAge;
import com.renvozo.mtlab.MTAiInterface.MTFaceModule.attribute.MTCheek;
import com.renvozo.mtlab.MTAiInterface.MTFaceModule.attribute.MTEmotion;
import com.renvozo.mtlab.MTAiInterface.MTFaceModule.attribute.MTEyelid;
import com.renvozo.mtlab.MTAiInterface.MTFaceModule.attribute.MTFaceAction;
import com.renvozo.mtlab.MTAiInterface.MTFaceModule.attribute.MTGender;
import com.renvozo.mtlab.MTAiInterface.MTFaceModule.attribute.MTGlasses;
import com.renvozo.mtlab.MTAiInterface.MTFaceModule.attribute.MTJaw;
import com.renvozo.mtlab.MTAiInterface.MTFaceModule.attribute.MTMustache;
import com.renvozo.mtlab.MTAiInterface.MTFaceModule.attribute.MTRace;

public class MTFace implements Cloneable{
    public int ID;
    public RectF faceBounds;
    public float yawAngle;
    public float pitchAngle;
    public float rollAngle;
    public float score;
    public float translateX;
    public float translateY;
    public float translateZ;
    public MTAge age = new MTAge();
    public MTGender gender = new MTGender();
    public MTRace race = new MTRace();
    public MTEmotion emotion = new MTEmotion();
    public MTGlasses glasses = new MTGlasses();
    public int beauty = -1;
    public MTEyelid eyelid = new MTEyelid();
    public MTMustache mustache = new MTMustache();
    public float[] visibility;
    public PointF[] facePoints;
    public PointF[] leftEarPoints;
    public PointF[] rightEarPoints;
    public RectF neckBounds;
    public PointF[] neckPoints;
    public MTCheek cheek = new MTCheek();
    public MTJaw jaw = new MTJaw();
    public byte[] lipMaskData;
    public int maskWidth;
    public int maskHeight;
    public float[] maskMatrix;
    public int frID = -1;
    public float[] frData;
    public int frVersion = 0;
    public MTFaceAction faceAction = new MTFaceAction();


    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies every field shallowly, so at this point the copy shares all arrays,
        // rects and attribute objects with this face; the blocks below swap only the geometry and
        // mask references for new objects.
        MTFace cloneFace = (MTFace) super.clone();
        if(cloneFace != null){
            if(this.faceBounds != null){
                cloneFace.faceBounds = new RectF(this.faceBounds);
            }
            // Each point is rebuilt from its x and y so moving a point in the copy leaves the
            // original alone; a null element throws NullPointerException, and a null or
            // zero-length array is skipped, leaving the copy with the same reference.
            if(this.facePoints != null && this.facePoints.length > 0){
                PointF[] points = new PointF[this.facePoints.length];
                for(int i = 0; i < this.facePoints.length; ++i){
                    points[i] = new PointF(this.facePoints[i].x,this.facePoints[i].y);
                }
                cloneFace.facePoints = points;
            }
            if(this.visibility != null && this.visibility.length > 0){
                float[] visibilitys = new float[this.visibility.length];
                System.arraycopy(this.visibility,0,visibilitys,0,this.visibility.length);
                cloneFace.visibility = visibilitys;
            }
            if(this.leftEarPoints != null && this.leftEarPoints.length > 0){
                PointF[] points = new PointF[this.leftEarPoints.length];
                for(int i = 0; i < this.leftEarPoints.length; ++i){
                    points[i] = new PointF(this.leftEarPoints[i].x,this.leftEarPoints[i].y);
                }
                cloneFace.leftEarPoints = points;
            }
            if(this.rightEarPoints != null && this.rightEarPoints.length > 0){
                PointF[] points = new PointF[this.rightEarPoints.length];
                for(int i = 0; i < this.rightEarPoints.length; ++i){
                    points[i] = new PointF(this.rightEarPoints[i].x,this.rightEarPoints[i].y);
                }
                cloneFace.rightEarPoints = points;
            }
            if(this.neckBounds != null){
                cloneFace.neckBounds = new RectF(this.neckBounds);
            }
            // Right after super.clone the copy's neckPoints is the same reference this face holds,
            // so testing cloneFace here checks the same array as testing this; the same holds for
            // lipMaskData and maskMatrix below.
            if(cloneFace.neckPoints != null && this.neckPoints.length > 0){
                PointF[] points = new PointF[this.neckPoints.length];
                for(int i = 0; i < this.neckPoints.length; ++i){
                    points[i] = new PointF(this.neckPoints[i].x,this.neckPoints[i].y);
                }
                cloneFace.neckPoints = points;
            }
            // maskWidth and maskHeight were already copied by value, so only the byte buffer needs
            // a new array.
            if(cloneFace.lipMaskData != null && this.lipMaskData.length > 0){
                byte[] lips = new byte[this.lipMaskData.length];
                System.arraycopy(this.lipMaskData,0,lips,0,this.lipMaskData.length);
                cloneFace.lipMaskData = lips;
            }
            if(cloneFace.maskMatrix != null && this.maskMatrix.length > 0){
                float[] maskMatrixs = new float[this.maskMatrix.length];
                System.arraycopy(this.maskMatrix,0,maskMatrixs,0,this.maskMatrix.length);
                cloneFace.maskMatrix = maskMatrixs;
            }
        }
        // Fields not handled above, such as age, emotion, frData and faceAction, are still shared,
        // so writing into the copy's frData also changes the original's.
        return cloneFace;
    }




}
