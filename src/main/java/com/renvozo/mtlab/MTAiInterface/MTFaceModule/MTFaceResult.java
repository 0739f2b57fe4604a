/*
 * Groups face and face-part results with an orientation, a size and a normalize flag. Static
 * helpers compare or search float feature arrays in native code. In Java they only screen out null
 * input, returning -1.0f or null, before handing the arrays over. clone() returns a copy with its
 * own size, faces and part arrays.
 */
package com.renvozo.mtlab.MTAiInterface.MTFaceModule;

import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineSize;

import java.util.ArrayList;

public class MTFaceResult implements Cloneable{

    public MTFace[] faces;
    public MTPartFace[] leftEyes;
    public MTPartFace[] rightEyes;
    public MTPartFace[] mouths;

    public int orientation;
    public MTAiEngineSize size;
    public boolean normalize;

    /**
     * Returns -1.0f if either array is null; otherwise the native score is returned unchanged.
     */
    public static float compare(float[] feaCurrent,float[] featureBase) {
        if(feaCurrent==null){
            return -1.0f;
        }
        if(featureBase==null){
            return -1.0f;
        }
        return nativeCompare(feaCurrent, featureBase);
    }

    public static int[] searchFace(ArrayList<float[]> arrays, float[] feature) {
        return searchFace(arrays,feature, 0.5f);
    }

    /**
     * Returns null for a null list or feature; unlike batchCompare, an empty list is still passed
     * to native code.
     */
    public static int[] searchFace(ArrayList<float[]> arrays, float[] feature, float threshold) {
        if(arrays == null){
            return null;
        }
        if(feature==null){
            return null;
        }
        return nativeSearchFace(arrays,feature, threshold);
    }

    public static float[] batchCompare(ArrayList<float[]> arrays, float[] feaCurrent) {
        // An empty list also yields null here, so a null result can mean either missing or empty
        // input.
        if(arrays==null || arrays.isEmpty()){
            return null;
        }
        if(feaCurrent==null){
            return null;
        }
        return nativeBatchCompare(arrays, feaCurrent);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies orientation and normalize by value and all references shallowly; the
        // blocks below give the copy a new size and new arrays.
        MTFaceResult cloneResult = (MTFaceResult)super.clone();
        if(cloneResult != null){
            if(this.size != null){
                cloneResult.size = new MTAiEngineSize(this.size.width,this.size.height);
            }
            if(this.faces != null && this.faces.length > 0){
                MTFace[] cloneFaces = new MTFace[this.faces.length];
                for(int i = 0; i < this.faces.length; ++i){
                    // Each face is deep-copied through MTFace.clone; a null element throws
                    // NullPointerException, and a zero-length array stays shared.
                    cloneFaces[i] = (MTFace) this.faces[i].clone();
                }
                cloneResult.faces = cloneFaces;
            }
            // cloneResult.leftEyes still holds this.leftEyes here, so the test checks the same
            // array; each part is copied through MTPartFace.clone.
            if(cloneResult.leftEyes != null && this.leftEyes.length > 0){
                MTPartFace[] partFaces = new MTPartFace[this.leftEyes.length];
                for(int i = 0; i < this.leftEyes.length; ++i){
                    partFaces[i] = (MTPartFace) this.leftEyes[i].clone();
                }
                cloneResult.leftEyes = partFaces;
            }
            if(this.rightEyes != null && this.rightEyes.length > 0){
                MTPartFace[] partFaces= new MTPartFace[this.rightEyes.length];
                for(int i = 0; i < this.rightEyes.length; ++i){
                    partFaces[i] = (MTPartFace) this.rightEyes[i].clone();
                }
                cloneResult.rightEyes = partFaces;
            }
            if(cloneResult.mouths != null && this.mouths.length > 0){
                MTPartFace[] partFaces= new MTPartFace[this.mouths.length];
                for(int i = 0; i < this.mouths.length; ++i){
                    partFaces[i] = (MTPartFace) this.mouths[i].clone();
                }
                cloneResult.mouths = partFaces;
            }
        }
        return cloneResult;
    }

    private static native float nativeCompare(float[] feaCurrent,float[] featureBase);
    private static native int[] nativeSearchFace(ArrayList<float []> arrays,float []feature, float threshold);
    private static native float[] nativeBatchCompare(ArrayList<float[]> arrays, float[] feaCurrent);
}
