/*
 * Wraps one native 2.5D face reconstruction object, addressed by the long handle nativeInstance.
 * The shared library is loaded once in the static block, and the constructor creates the handle.
 * Model data is loaded from files, from byte arrays, or from assets that are read into byte arrays
 * and passed to LoadModelFromBytes. Face frames are fed in through FillFADataByFrame, and
 * reconstruction data, the mean face and matrices are read back. Every public call checks the
 * handle first and returns false, 0 or an empty result when it is 0. release frees the native
 * object and zeroes the handle, and finalize calls release as a fallback.
 */
package com.renvozo.libmt3dface;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.getkeepsafe.relinker.ReLinker;
import com.renvozo.core.MteApplication;
import com.renvozo.libmt3dface.data.MTFace3DFitParam;
import com.renvozo.libmt3dface.data.MTFace3DLandmarkInfo;
import com.renvozo.libmt3dface.data.MTFace3DMesh;
import com.renvozo.libmt3dface.data.MTFace3DPosture;
import com.renvozo.libmt3dface.data.MTFace3DReconstructData;
import com.renvozo.libmt3dface.data.MTFaceInfo;
import com.renvozo.libmt3dface.utils.MTFace3DUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * <pre>
 * <b>MTFace3DInterface class</b>
 * 2.5D 关键点重建接口。
 * 主要用来数据初始化及表情系数合成。
 * </pre>
 */
public class MTFace3DInterface {
    private static final String TAG = MTFace3DInterface.class.getSimpleName();

    /* load so */
    static {
        // Runs once at class initialization, so the library is loaded before any instance calls a
        // native method.
        MTFace3DInterface.loadLibary();
    }

    /**
     * Failures are logged rather than thrown, so class initialization still succeeds. A missing
     * library then shows up as UnsatisfiedLinkError on the first native call, which the
     * constructor catches and uses to try loading again.
     */
    static void loadLibary() {
        try {
            ReLinker.b().loadLibrary(MteApplication.getInstance().getContext(), "MT3DFaceJNI");
        } catch (Throwable throwable) {
            Log.w(TAG, "Load error : " + throwable);
        }
    }

    /**
     * 0 means no native object exists, either because creation failed or because release already
     * ran. All public methods test it before any native call.
     */
    private long nativeInstance;

    /**
     * 构建 2.5D 重建对象实例。
     *
     * @param context 上下文环境 context
     */
    public MTFace3DInterface(Context context) {
        this.nativeInstance = 0;
        try {
            this.nativeInstance = this.nativeCreate(context);
        } catch (UnsatisfiedLinkError e) {
            // The handle stays 0, so this instance answers every call with defaults. Only
            // instances created after a successful retry get a native object.
            loadLibary();
            e.printStackTrace();
        }
    }

    /**
     * 从字节流中加载需要用到的 2.5D 重建数据 。
     *
     * @param coreBytes          核心模型数据
     * @param contourVertexBytes 外围点数据
     * @param landmarkBytes      标准形状关键点数据
     * @param uvmapBytes         网格模型
     * @param expressMatBytes    表情矩阵
     * @return 加载成功后返回true, 否则返回false
     */
    public boolean LoadModelFromBytes(byte[] coreBytes, byte[] contourVertexBytes, byte[] landmarkBytes, byte[] uvmapBytes
            , byte[] expressMatBytes) {
        // The && short-circuits, so with no handle the native loader is never called and false is
        // returned.
        return nativeInstance != 0 && nativeLoadModelFromBytes(this.nativeInstance, coreBytes, contourVertexBytes, landmarkBytes,
                uvmapBytes, expressMatBytes);
    }

    /**
     * 从特定文本文件中加载 2.5D 模型
     *
     * @param coreFile          核心模型数据
     * @param contourVertexFile 外围点数据
     * @param landmarkFile      标准形状关键点
     * @param uvmapFile         网格模型
     * @param expressMatFile    表情矩阵
     * @return 加载成功后返回true, 否则返回false
     */
    public boolean LoadModelFromFile(String coreFile, String contourVertexFile, String landmarkFile, String uvmapFile
            , String expressMatFile) {
        // The file paths go to the native side unchanged; no existence check is made in Java.
        return nativeInstance != 0 && nativeLoadModelFromFile(this.nativeInstance, coreFile, contourVertexFile, landmarkFile,
                uvmapFile, expressMatFile);
    }

    /**
     * <pre>
     * {@link AssetManager} directory as follows:
     * models
     *   |- mt3dface
     *       |- ModelCore.bin
     *       |- ContourVertex.bin
     *       |- Lanmark.bin
     *       |- UVmap_3DObj.bin
     *       |- ExpressMat_InitParam.bin
     * </pre>
     *
     * @param assetManager     资源对象{@link AssetManager}
     * @param coreFile         此为从资源对象{@link AssetManager}中读取 modeCore 数据中的相对路径, 如 models/mt3dface/ModelCore.bin
     * @param contourVertexBin 外围点数据
     * @param landmarkPath     标准形状关键点数据
     * @param uvmapPath        网格
     * @param exprMatPath      表情举证
     * @return 加载成功后返回true, 否则返回false
     */
    public boolean loadModelFromAssets(AssetManager assetManager, String coreFile, String contourVertexBin, String landmarkPath
            , String uvmapPath, String exprMatPath) {
        // Declared outside the try so that finally can close whichever streams were opened before
        // a failure.
        InputStream modelCoreInputStream = null;
        InputStream contourVertexInputStream = null;
        InputStream landmarkInputStream = null;
        InputStream uvMapInputStream = null;
        InputStream exprMatInputStream = null;

        try {
            // If any open fails, for example on a missing asset, the IOException skips the
            // remaining steps. The streams already opened are closed in finally, and the method
            // returns false.
            modelCoreInputStream = assetManager.open(coreFile);
            contourVertexInputStream = assetManager.open(contourVertexBin);
            landmarkInputStream = assetManager.open(landmarkPath);
            uvMapInputStream = assetManager.open(uvmapPath);
            exprMatInputStream = assetManager.open(exprMatPath);

            byte[] modelCoreBuffer = MTFace3DUtils.toByteArray(modelCoreInputStream);
            byte[] contourVertexBuffer = MTFace3DUtils.toByteArray(contourVertexInputStream);
            byte[] landmarkBuffer = MTFace3DUtils.toByteArray(landmarkInputStream);
            byte[] uvMapBuffer = MTFace3DUtils.toByteArray(uvMapInputStream);
            byte[] exprMatBuffer = MTFace3DUtils.toByteArray(exprMatInputStream);

            Log.d(TAG, "Model : ModelCore Size : " + modelCoreBuffer.length);
            Log.d(TAG, "Model : ContourVertex Size : " + contourVertexBuffer.length);
            Log.d(TAG, "Model : Lanmark Size : " + landmarkBuffer.length);
            Log.d(TAG, "Model : UVmap_3DObj Size : " + uvMapBuffer.length);
            Log.d(TAG, "Model : ExpressMat_InitParam Size : " + exprMatBuffer.length);

            // The load result is returned as is, but finally still runs first, so all five streams
            // are closed before the caller sees it.
            return this.LoadModelFromBytes(modelCoreBuffer, contourVertexBuffer, landmarkBuffer, uvMapBuffer, exprMatBuffer);
        } catch (IOException e) {
            Log.w(TAG, e);
        } finally {
            // Each close has its own try, so one stream failing to close does not stop the others
            // from being closed.
            if (exprMatInputStream != null) {
                try {
                    exprMatInputStream.close();
                } catch (IOException e) {
                    Log.w(TAG, e);
                }
            }

            if (modelCoreInputStream != null) {
                try {
                    modelCoreInputStream.close();
                } catch (IOException e) {
                    Log.w(TAG, e);
                }
            }

            if (landmarkInputStream != null) {
                try {
                    landmarkInputStream.close();
                } catch (IOException e) {
                    Log.w(TAG, e);
                }
            }

            if (contourVertexInputStream != null) {
                try {
                    contourVertexInputStream.close();
                } catch (IOException e) {
                    Log.w(TAG, e);
                }
            }

            if (uvMapInputStream != null) {
                try {
                    uvMapInputStream.close();
                } catch (IOException e) {
                    Log.w(TAG, e);
                }
            }
        }
        // Reached only after an IOException was caught and logged.
        return false;
    }

    /**
     * {@link #loadModelFromAssets(AssetManager, String, String, String, String, String)},
     * 不过从{@link AssetManager#open(String)}中读取 modeCore 数据的 "models/mt3dface/" 路径已经固定。
     *
     * @param assetManager 资源对象{@link AssetManager}
     * @return 加载成功后返回true, 否则返回false
     */
    public boolean loadModelFromAssetsWithMavenAuto(AssetManager assetManager) {
        // Uses the fixed models/mt3dface/ paths from the directory layout shown in the
        // loadModelFromAssets documentation.
        return this.loadModelFromAssets(assetManager, "models/mt3dface/ModelCore.bin", "models/mt3dface/ContourVertex.bin"
                , "models/mt3dface/Lanmark.bin", "models/mt3dface/UVmap_3DObj.bin", "models/mt3dface/ExpressMat_InitParam.bin");
    }

    /**
     * 从视频中选取数据帧, 将其中合格的关键点数据加入拟合池, 进行拟合用的数据来源
     *
     * @param pFaceInfoArray   一帧内提取到的人脸信息数组
     * @param iFaceCount       有效的人脸个数
     * @param iInputFrameIndex 帧索引
     * @param isFrontCamera    是否为前置摄像头
     * @return 执行成功返回true, 否则返回false
     */
    public boolean FillFADataByFrame(MTFaceInfo[] pFaceInfoArray, int iFaceCount, int iInputFrameIndex, boolean isFrontCamera) {
        // With no handle this returns false; otherwise the native call's result is returned.
        return nativeInstance != 0 && nativeFillFADataByFrame(this.nativeInstance, pFaceInfoArray, iFaceCount, iInputFrameIndex,
                isFrontCamera);
    }

    /**
     * 获取 2.5D UV ,重建数据, 位姿, 拟合参数
     *
     * @param nNum         获取重建数据个数
     * @param iInputImageW 重建过程中传入重建的视频宽
     * @param iInputImageH 重建过程中传入重建的视频高
     * @param adjMat       调整表情时的位姿矩阵,按列计算
     * @param bQueryAll    查询所有能查到的人脸
     * @param bIsMirror    是否是反向
     * @return 重建数据, 实例未创建时各字段为空对象
     * @see MTFace3DReconstructData
     */
    public MTFace3DReconstructData Get3DRecontrctData(int nNum, int iInputImageW, int iInputImageH
            , long adjMat, boolean bQueryAll, boolean bIsMirror) {
        // The sub-objects are created up front and the native call fills this object in place.
        // With no handle, callers still get non-null, empty Mesh3D, Posture, FitParam and
        // LandMarkInfo.
        MTFace3DReconstructData result = new MTFace3DReconstructData();
        result.Mesh3D = new MTFace3DMesh();
        result.Posture = new MTFace3DPosture();
        result.FitParam = new MTFace3DFitParam();
        result.LandMarkInfo = new MTFace3DLandmarkInfo();

        if (nativeInstance != 0) {
            nativeGet3DRecontrctData(nativeInstance, nNum, iInputImageW, iInputImageH, adjMat, bQueryAll, bIsMirror
                    , result);
        }
        return result;
    }

    /**
     * 默认以标准形状关键点加载 Meanface 模型。
     *
     * @return 实例未创建时返回 0
     */
    public long GetMeanFace() {
        // Like GetNeuFace and GetPerspectMVP, this returns 0 without calling native code when
        // there is no handle. Otherwise the native value is returned unchanged.
        return this.nativeInstance != 0 ? this.nativeGetMeanFace(this.nativeInstance) : 0;
    }

    public long GetNeuFace(int nItem) {
        return this.nativeInstance != 0 ? this.nativeGetNeuFace(this.nativeInstance, nItem) : 0;
    }

    public long GetPerspectMVP(int iInputFaceId, float fFovy, int iImgeMode) {
        return this.nativeInstance != 0 ? this.nativeGetPerspectMVP(this.nativeInstance, iInputFaceId, fFovy, iImgeMode) : 0;
    }

    /**
     * 释放当前 2.5D 重建实例及数据
     */
    public void release() {
        // Zeroing the handle makes a second release, including the one from finalize, do nothing.
        // It also turns later calls into default returns instead of uses of a freed handle.
        if (this.nativeInstance != 0) {
            this.nativeRelease(nativeInstance);
            this.nativeInstance = 0;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        // A backup for callers that never call release; any error is logged so it does not escape
        // the finalizer.
        super.finalize();
        try {
            this.release();
        } catch (Throwable throwable) {
            Log.e(TAG, throwable.getMessage());
        }
    }

    /**
     * The only native method without a handle argument; every other one takes the handle returned
     * here as its first parameter.
     */
    private native long nativeCreate(Context context);

    private native boolean nativeLoadModelFromBytes(long nativeInstanceId,
                                                    byte[] coreBytes,
                                                    byte[] contourVertexBytes,
                                                    byte[] landmarkBytes,
                                                    byte[] uvmapBytes,
                                                    byte[] expressMatBytes);

    private native boolean nativeLoadModelFromFile(long nativeInstanceId,
                                                   String coreFile,
                                                   String contourVertexFile,
                                                   String landmarkFile,
                                                   String uvmapFile,
                                                   String expressMatFile);

    private native void nativeRelease(long nativeInstanceId);

    private native boolean nativeFillFADataByFrame(long nativeInstanceId, MTFaceInfo[] pFaceInfoArray, int iFaceCount
            , int iInputFrameIndex, boolean isFrontCamera);

    /**
     * Writes its output into the passed MTFace3DReconstructData instead of returning a value.
     */
    private native void nativeGet3DRecontrctData(long nativeInstanceId, int nNum, int iInputImageW, int iInputImageH
            , long adjMat, boolean bQueryAll, boolean bIsMirror, MTFace3DReconstructData dataList);

    private native long nativeGetMeanFace(long nativeInstanceId);

    private native long nativeGetPerspectMVP(long nativeInstanceId, int iInputFaceId, float fFovy, int iImgeMode);

    private native long nativeGetNeuFace(long nativeInstanceId, int nItem);
}
