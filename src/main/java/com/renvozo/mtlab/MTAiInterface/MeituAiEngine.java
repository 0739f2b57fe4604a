/*
 * Entry point that wraps one native AI engine through a long handle. Loading the class loads three
 * native libraries, and each failure is only logged. The constructor creates the native engine and
 * points it at the default model directory. registerModule pushes an option object's fields to its
 * native twin, then registers that twin under a module type. run does the same for the frame and
 * the enable option, then returns the native result. finalize destroys the native engine.
 */
package com.renvozo.mtlab.MTAiInterface;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import common.framework.nativeload.AccountHelper;

import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineEnableOption;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineFrame;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption;

/**
 * Ai引擎，主入口。
 */
public class MeituAiEngine {
    private static final String TAG = "MeituAiEngine";

    private Context mContext;
    private long mNativeInstance = 0;        // 本地MTAiEngine对象

    // 加载库文件
    static {
        // Each library is loaded in its own try, so one missing library does not stop the others
        // from loading. A failure is only logged, and it shows up later when a native method is
        // called.
        try {
            AccountHelper.loadLibrary("gnustl_shared");
        } catch (Throwable e) {
            Log.w(TAG, "load error : " + e);
        }
        try {
            AccountHelper.loadLibrary("c++_shared");
        } catch (Throwable e) {
            Log.w(TAG, "load error : " + e);
        }
        try {
            AccountHelper.loadLibrary("MTAiInterface");
        } catch (Throwable e) {
            Log.w(TAG, "load error : " + e);
        }
    }

    /**
     * 创建AiEngine对象
     *
     * @param context     ：应用上下文
     * @param engine_mode ：AiEngine运行模式
     */
    public MeituAiEngine(Context context, int engine_mode) {
        // This form turns NNAPI on by default.
        engineCreate(context, engine_mode, true);
    }

    public MeituAiEngine(Context context, int engine_mode, boolean use_nnapi) {
        engineCreate(context, engine_mode, use_nnapi);
    }

    private void engineCreate(Context context, int engine_mode, boolean use_nnapi) {
        mContext = context;

        // A new instance always has 0 here, so this branch runs once per construction.
        if (0 == mNativeInstance) {
            mNativeInstance = nativeCreateInstance(context, engine_mode, use_nnapi);
            // "MTAiModel" is set right after creation; a later setModelDirectory or
            // setSingleModelPath call can override it.
            setModelDirectory(getDefaultModelDirectory());
        }
    }


    /**
     * 对象被回收时释放本地实例
     */
    @Override
    protected void finalize() throws Throwable {
        try {
            nativeDestroyInstance(mNativeInstance);
        } finally {
            super.finalize();
        }
    }

    /**
     * 在工作线程注册gpu环境
     */
    public int registerGpuEnvironment() {
        // Returns the native status code unchanged.
        return nativeRegisterGpuEnvironment(mNativeInstance);
    }

    /**
     * 在工作线程反注册gpu环境
     */
    public int unregisterGpuEnvironment() {
        return nativeUnregisterGpuEnvironment(mNativeInstance);
    }


    /**
     * 注册某个模块
     *
     * @param engineOption :模块的选项
     */
    public int registerModule(int moduleType, final MTAiEngineOption engineOption) {
        // Passing null makes the overload below fall back to the context's AssetManager.
        return registerModule(moduleType, engineOption, null);
    }


    /**
     * 注册某个模块
     *
     * @param engineOption :模块的选项
     * @param am           (可选)：assets的资源管理器
     * @return 选项为空时返回-1
     */
    public int registerModule(int moduleType, final MTAiEngineOption engineOption, AssetManager am) {
        AssetManager assetManager = am;
        // An explicit AssetManager wins. Otherwise the context's assets are used, and if the
        // context is null, null is passed to native code.
        if (assetManager == null && mContext != null)
            assetManager = mContext.getAssets();

        // A null option returns -1 without any native call.
        if (null != engineOption) {
            // The option is synced first so the native handle carries the current Java field
            // values, such as option and useMultiThread.
            engineOption.syncOption();
            return nativeRegisterModule(mNativeInstance, moduleType, engineOption.getNativeInstance(), assetManager);
        }
        return -1;
    }

    /**
     * 取消注册某模块
     *
     * @param moduleType : 模块类型
     */
    public int unregisterModule(int moduleType) {
        return nativeUnregisterModule(mNativeInstance, moduleType);
    }


    /**
     * 执行模块算法
     *
     * @param engineFrame        ：检测的输入图片
     * @param engineEnableOption ：要传入的参数
     */
    public MTAiEngineResult run(MTAiEngineFrame engineFrame, MTAiEngineEnableOption engineEnableOption, int runMode) {
        // Returns null without running when either input is null.
        if (null == engineFrame || null == engineEnableOption)
            return null;

        // Frame and enable option are both synced immediately before the native call, so Java-side
        // changes made since the last run take effect.
        engineFrame.syncFrame();
        engineEnableOption.syncOption();
        return nativeRun(mNativeInstance, engineFrame.getNativeInstance(), engineEnableOption.getNativeInstance(), runMode);
    }

    /**
     * 执行模块算法
     *
     * @param engineFrame        ：检测的输入图片
     * @param engineEnableOption ：要传入的参数
     */
    public MTAiEngineResult run(MTAiEngineFrame engineFrame, MTAiEngineEnableOption engineEnableOption) {
        // Defaults runMode to MTAiEngineMode.VIDEO (1).
        return run(engineFrame, engineEnableOption, MTAiEngineMode.VIDEO);
    }

    /**
     * 获取模型的目录
     */
    public String getDefaultModelDirectory() {
        return "MTAiModel";
    }

    /**
     * 设置模型的目录
     *
     * @param modelDirectory :模型的目录
     */
    public void setModelDirectory(String modelDirectory) {
        // A null directory is ignored and the current setting is kept.
        if (modelDirectory != null)
            nativeSetModelDirectory(mNativeInstance, modelDirectory);
    }

    /**
     * 设置单个模型的路径
     *
     * @param model_name : 模型名称
     * @param modelPath  :模型路径
     */
    public void setSingleModelPath(String model_name, String modelPath) {
        // Does nothing if either argument is null.
        if (model_name == null || modelPath == null)
            return;
        nativeSetSingleModelPath(mNativeInstance, model_name, modelPath);
    }

    /**
     * Natives 接口
     */
    private static native long nativeCreateInstance(Context context, int engine_mode, boolean enableNNAPI);

    private static native void nativeDestroyInstance(long instance);

    private static native void nativeSetModelDirectory(long instance, String modelDirectory);

    private static native void nativeSetSingleModelPath(long instance, String model_name, String modelPath);

    private static native MTAiEngineResult nativeRun(long instance, long engineFrame, long engineEnableOption, int runMode);

    private static native int nativeRegisterGpuEnvironment(long instance);

    private static native int nativeUnregisterGpuEnvironment(long instance);

    private static native int nativeRegisterModule(long instance, int detetion, long engineOption, AssetManager assetManager);

    private static native int nativeUnregisterModule(long instance, int detetion);
}
