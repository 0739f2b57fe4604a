package com.renvozo.libmt3dface;

import android.content.Context;
import android.util.Log;

import com.getkeepsafe.relinker.ReLinker;
import com.renvozo.core.MteApplication;
import com.renvozo.libmt3dface.data.MTFace2DMesh;

/**
 * MTFace2DInterface 类 为 关键点 2D 网格接口。
 * 主要用来加载关键点模型及提取关键点2D网格模型。
 */
public class MTFace2DInterface {
    private static final String TAG = MTFace2DInterface.class.getSimpleName();

    static {
        // Loads the library when the class initializes. A failure is only logged, so the class
        // still loads and later native calls throw UnsatisfiedLinkError.
        MTFace2DInterface.loadLibary();
    }

    static void loadLibary() {
        try {
            ReLinker.b().loadLibrary(MteApplication.getInstance().getContext(), "MT3DFaceJNI");
        } catch (Throwable throwable) {
            Log.w(TAG, "Load error : " + throwable);
        }
    }

    /**
     * Native handle. 0 means never created or already released. While it is 0, every method skips
     * native code and returns an empty mesh or 0.
     */
    private long nativeInstance = 0;

    /**
     * 构造 2.5D 关键点模型重建对象实例
     *
     * @param context 上下文环境 context
     */
    public MTFace2DInterface(Context context) {
        try {
            // If the library is not bound, this throws, the handle stays 0 and loading is tried
            // again so a later instance can succeed.
            nativeInstance = nativeCreate(context);
        } catch (UnsatisfiedLinkError e) {
            loadLibary();
            e.printStackTrace();
        }
    }

    /**
     * 获取 2D 网格数据
     * 使用 2.5D 网格模型进行网格重建
     *
     * @param covertFlag  2D 图像与关键点人脸图像的变换矩阵(按列输入)
     * @param imageWidth  图像宽
     * @param imageHeight 图像高
     * @param amplitude   重建模型修正。默认 1.0 ，范围 [0.7，1.3]。为 1.0 时，重建模型相对真是人脸不会改变；大于 1.0 ， 立体感增强；
     * 小于 1.0 立体感减弱。
     * @return 返回 MTFace2DMesh 二维网格模型。
     */
    public MTFace2DMesh GetFace2DMesh(long covertFlag, int imageWidth, int imageHeight, float amplitude) {
        // Defaults the mode to MT_FACE_25D.
        return this.GetFace2DMesh(covertFlag, imageWidth, imageHeight, amplitude,
            Reconstruct2DMode.MT_FACE_25D);
    }

    /**
     * 获取 2D 网格数据
     *
     * @param covertFlag  2D 图像与关键点人脸图像的变换矩阵(按列输入)
     * @param imageWidth  图像宽
     * @param imageHeight 图像高
     * @param amplitude   重建模型修正。默认 1.0 ，范围 [0.7，1.3]。为 1.0 时，重建模型相对真是人脸不会改变；大于 1.0 ， 立体感增强；
     * 小于 1.0 立体感减弱。
     * @param mode        {@link Reconstruct2DMode}重建模式，标识用何种方式重建网格。
     * @return 返回 MTFace2DMesh 二维网格模型。
     */
    public MTFace2DMesh GetFace2DMesh(long covertFlag, int imageWidth, int imageHeight, float amplitude,
                                      Reconstruct2DMode mode) {
        // Never returns null. The mesh stays empty when there is no native instance.
        MTFace2DMesh result = new MTFace2DMesh();
        if (nativeInstance != 0) {
            // The mode is sent as its ordinal, so the native side depends on enum order.
            nativeGetFace2DMesh(nativeInstance, covertFlag, imageWidth, imageHeight, amplitude,
                mode.ordinal(), result);
        }
        return result;
    }

    /**
     * 获取 2D 网格数据
     * 使用 2.5D 网格模型进行网格重建
     *
     * @param covertFlag   2D 图像与关键点人脸图像的变换矩阵(按列输入)
     * @param imageWidth   图像宽
     * @param imageHeight  图像高
     * @param amplitude    重建模型修正。默认 1.0 ，范围 [0.7，1.3]。为 1.0 时，重建模型相对真是人脸不会改变；大于 1.0 ， 立体感增强；
     * 小于 1.0 立体感减弱。
     * @return 返回 MTFace2DMesh 二维网格模型。
     */
    public MTFace2DMesh GetFace2DMesh(float[] covertFlag, int imageWidth, int imageHeight, float amplitude) {
        return this.GetFace2DMesh(covertFlag, imageWidth, imageHeight, amplitude,
            Reconstruct2DMode.MT_FACE_25D);
    }

    /**
     * 获取 2D 网格数据
     *
     * @param covertFlag   2D 图像与关键点人脸图像的变换矩阵(按列输入)
     * @param imageWidth   图像宽
     * @param imageHeight  图像高
     * @param amplitude    重建模型修正。默认 1.0 ，范围 [0.7，1.3]。为 1.0 时，重建模型相对真是人脸不会改变；大于 1.0 ， 立体感增强；
     * 小于 1.0 立体感减弱。
     * @param reconstrMode 重建模式：
     *                     MT_FACE_25D :2.5D重建模式。该模式默认输出是正脸。
     *                     MT_FACE_2D_BACKGROUND : 2D背景模式。该模式仅重建颈部及头顶背景数据，不重建人脸数据。输出正脸。
     * @return 返回 MTFace2DMesh 二维网格模型。
     */
    public MTFace2DMesh GetFace2DMesh(float[] covertFlag, int imageWidth, int imageHeight, float amplitude,
                                      Reconstruct2DMode reconstrMode) {
        MTFace2DMesh result = new MTFace2DMesh();
        if (nativeInstance != 0) {
            nativeGetFace2DMeshWithFloatArray(nativeInstance, covertFlag, imageWidth, imageHeight,
                amplitude, reconstrMode.ordinal(), result);
        }
        return result;
    }

    /**
     * 获取标准形状的关键点数据
     *
     * @return long
     */
    public long GetStandVerts() {
        return nativeInstance != 0 ? nativeGetStandVerts(this.nativeInstance) : 0;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        try {
            this.release();
        } catch (Throwable throwable) {
            Log.e(TAG, throwable.getMessage());
        }
    }

    /**
     * 释放关键点2D网格实例保存的资源
     */
    public void release() {
        if (this.nativeInstance != 0) {
            this.nativeRelease(this.nativeInstance);
            // Zeroing makes repeated release calls no-ops, and later calls return empty results.
            this.nativeInstance = 0;
        }
    }

    private native long nativeCreate(Context context);

    private native long nativeGetStandVerts(long nativeInstanceId);

    private native void nativeRelease(long nativeInstanceId);

    private native void nativeGetFace2DMesh(long nativeInstanceId,
                                            long covertFlag,
                                            int imageWidth,
                                            int imageHeight,
                                            float amplitude,
                                            int reconstrMode,
                                            MTFace2DMesh result);

    private native void nativeGetFace2DMeshWithFloatArray(long nativeInstanceId,
                                                          float[] covertFlag,
                                                          int imageWidth,
                                                          int imageHeight,
                                                          float amplitude,
                                                          int reconstrMode,
                                                          MTFace2DMesh result);

    /**
     * 重建模式
     */
    public enum Reconstruct2DMode {
        /** 2.5D重建模式。该模式默认输出是正脸。 */
        MT_FACE_25D,
        /** 2D背景模式。该模式仅重建颈部及头顶背景数据，不重建人脸数据。输出正脸。 */
        MT_FACE_2D_BACKGROUND
    }
}
