/*
 * Drives a native recorder loaded from the ffmpeg and engine libraries. createInstance makes one
 * shared instance, and its constructor runs the native init with the preview size, ABI and sample
 * rate from RecordConfig. startRecording builds a millisecond-named mp4 path under mt_video on
 * external storage, marks the state RECORDING and calls the native start, reporting the result to
 * the RecordListener. stopRecording and finishRecording mark the state STOPED and call the native
 * stop or finish. Compression and cropping go straight to native methods.
 */
package com.renvozo.video.lib;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.util.Date;

/**
 * 短视频录制器，单例实例化
 */
public final class MediaRecorder {
    private static final String TAG = MediaRecorder.class.getSimpleName();

    static {
        // Loads ffmpeg before engine. On UnsatisfiedLinkError it tries the same two loads once
        // more, and a second failure propagates out of class initialization.
        try {
            System.loadLibrary("ffmpeg");
            System.loadLibrary("engine");
        } catch (java.lang.UnsatisfiedLinkError exception) {
            System.loadLibrary("ffmpeg");
            System.loadLibrary("engine");
        }

    }

    /**
     * 保存的视频的后缀
     */
    public static String FILE_EXTENSION = "mp4";

    /**
     * 视频文件的根目录
     */
    public static File videoDir = new File(Environment.getExternalStorageDirectory(), MediaRecorder.DIR_NAME);

    /**
     * 录制过程时，保存的文件根目录名称
     */
    public final static String DIR_NAME = "mt_video";

    /**
     * 录制参数
     */
    private RecordConfig params = null;
    /**
     * 录制状态
     */
    private MediaRecorder$VideoRecordState state = null;

    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 录制状态回调
     */
    private RecordListener listener = null;

    /**
     * The quality given at creation; initialize passes it into initMediaRecorder.
     */
    private int qualityLevel;
    /**
     * Set after the first native init, so later initialize calls return early.
     */
    private boolean initialized = false;

    /**
     * 录制的目录
     */
    private File outputDir;

    private File currentFile;

    /**
     * The shared instance, set by createInstance and cleared by release.
     */
    private static MediaRecorder INSTANCE = null;

    /**
     * 用于调用 C++ 引擎的方法设置保存的视频目录
     *
     * @param savePath 保存的根目录
     */
    private native void setSaveVideosPath(String savePath);

    /**
     * 初始化 SDK
     *
     * @param previewWidth   预览画面的宽
     * @param previewHeight  预览画面的高
     * @param abi            当前设备的CPU架构
     * @param samplingRate   音频的采样码率
     * @param sampleFormat   音频的采样格式
     * @param audioChannelts 音频的声道数量
     */
    private native int initMediaRecorder(int previewWidth, int previewHeight, int abi, int samplingRate, int sampleFormat, int audioChannelts);

    /**
     * 结束录制
     */
    private synchronized native int finish();

    /**
     * 开始录制视频
     *
     * @param saveMp4View 视频文件路径
     */
    private synchronized native long start(String saveMp4View);

    /**
     * 暂停录制视频
     */
    private synchronized native void stop();

    /**
     * 设置录制的质量
     *
     * @param level 质量
     */
    public final native void setRecorderQuality(int level);


    /**
     * 录制视频&音频 模块
     * <p>
     * 设置视频帧数据 和 语音数据
     *
     * @param y   视频帧的数据的 y 值
     * @param nRW 首 byte[] 长度
     * @param pA  语音数据
     * @param nRA 音频数据长度
     */
    public final synchronized native boolean processVideoData(byte[] y, long nRW, short[] pA, int nRA);


    /**
     * 视频压缩 ，转码 模块
     * 设置视频的数据以此来 压缩
     *
     * @param previewWidth    预览数据的宽
     * @param previewHeight   预览数据的高
     * @param readFdStart     视频文件的起始位置
     * @param readFdEnd       视频文件的结束位置
     * @param outWidth        输出视频的宽
     * @param outHeight       输出视频的高
     * @param targetBitRate   目标码率
     * @param isScreenPortria 是否为横竖屏
     * @param mVideoRotate    视频的旋转角度
     * @param qualityLevel    保存的视频的质量
     */
    public final native int setCompress2(int previewWidth, int previewHeight, int readFdStart, int readFdEnd, int outWidth, int outHeight, int targetBitRate, boolean isScreenPortria, int mVideoRotate, int qualityLevel);


    /**
     * 视频压缩 ，转码 模块
     * 设置压缩的视频的参数
     *
     * @param mVideoRotate  视频的旋转角度
     * @param qualityLevel  保存的视频的质量
     * @param targetBitRate 目标码率
     * @param isMirror      是否镜像处理
     */
    public final int compressVideo(int mVideoRotate, int qualityLevel, int targetBitRate, boolean isMirror) {
        // Compresses at the preview size: both the preview and the output dimensions come from
        // params, the read range is 0 to 0, and isMirror fills the parameter declared as
        // isScreenPortria.
        return setCompress2(params.previewWidth, params.previewHeight, 0, 0, params.previewWidth, params.previewHeight, targetBitRate, isMirror, mVideoRotate, qualityLevel);
    }

    /**
     * 裁剪视频
     */
    public final native int setCropRegion(int cropX, int cropY, int cropW, int cropH, int mVideoRotate, boolean isMirror);

    /**
     * 还是会初始化 录制器
     */
    MediaRecorder(int qualityLevel, RecordConfig params, RecordListener listener) {
        super();
        // The state starts as NONE. The constructor ends in initialize, so the native init runs
        // when the instance is created.
        this.state = MediaRecorder$VideoRecordState.NONE;
        this.params = params;
        this.listener = listener;
        this.qualityLevel = qualityLevel;
        initialize();
    }

    /**
     * 获取单例
     */
    public final static MediaRecorder getInstance() {
        return INSTANCE;
    }

    /**
     * 初始化创建 录制器实例
     *
     * @param qualityLevel 录制的图片质量
     * @param params       录制参数
     * @param listener     录制回调
     */
    public final static MediaRecorder createInstance(int qualityLevel, RecordConfig params, RecordListener listener) {
        // params is checked before the singleton test, so a null throws even when an instance
        // already exists.
        if (null == params) {
            throw new NullPointerException("Media recorder parameter can't null");
        }
        // Only the first call builds the recorder; later calls return that instance and ignore
        // their arguments until release.
        if (null == INSTANCE) {
            INSTANCE = new MediaRecorder(qualityLevel, params, listener);
        }
        return INSTANCE;
    }

    /**
     * 释放当前实例，在不需要使用录制实例时调用
     */
    public static void release() {
        // Clears the old instance's output directory and listener, so a recorder still referenced
        // elsewhere stops calling back and makes a new directory on its next start.
        if (INSTANCE != null) {
            INSTANCE.outputDir = null;
            INSTANCE.listener = null;
        }
        INSTANCE = null;
    }

    @Deprecated
    public final void initialize() {
        Log.e(TAG, "initMediaRecorder");
        if (initialized) {
            Log.i(TAG, "Have been initialized!");
            return;
        }


        // The fifth argument, declared as the sample format, is fixed at 1, and qualityLevel fills
        // the parameter declared as the audio channel count.
        initMediaRecorder(params.previewWidth, params.previewHeight, params.abi, params.sampleRate, 1, qualityLevel);
        initialized = true;
    }

    public final MediaRecorder$VideoRecordState getState() {
        return state;
    }

    public final File getOutputDir() {
        return outputDir;
    }

    public final void setOutputDir(File outputDir) {
        this.outputDir = outputDir;
    }

    /**
     * 录制一个视频片段
     *
     * @return true 录制成功， false 录制不成功
     */
    public final synchronized boolean startRecording() {
        // A second start while RECORDING returns false without touching the native side.
        if (state == MediaRecorder$VideoRecordState.RECORDING) return false;
        final String sdState = Environment.getExternalStorageState();
        // Returns false when external storage is not mounted, since videoDir lives there.
        if (!android.os.Environment.MEDIA_MOUNTED.equals(sdState)) {
            Log.e(TAG, "SD Card is not mounted...");
            return false;
        }

        if (videoDir == null) {
            Log.e(TAG, "MT_VIDEO_FILE == null.");
            return false;
        }
        if (videoDir == null) {
            Log.e(TAG, "MT_VIDEO_FILE == null.");
            return false;
        }
        if (videoDir.exists() == false) {
            videoDir.mkdirs();
        }

        long currentTime = (new Date()).getTime();
        /* 创建路径 */
        if (null == this.outputDir) {
            // A session directory named by the current millisecond time is made only when none is
            // set. For a time t the first file is videoDir/t/t.mp4, and later segments share that
            // directory until release or setOutputDir changes it.
            this.outputDir = new File(videoDir, String.valueOf(currentTime));
        }

        if (outputDir.exists() == false) {
            this.outputDir.mkdirs();
        }

        /* 创建 文件 */
        StringBuilder videoSB = new StringBuilder(16);
        // The file name is the current millisecond time plus the extension, so each segment gets
        // its own file.
        videoSB.append(currentTime).append(".").append(FILE_EXTENSION);
        String mTargetMP4 = videoSB.toString();

        currentFile = new File(outputDir, mTargetMP4);
        // The state becomes RECORDING before the native start and stays so whatever start returns;
        // every path from here returns true.
        state = MediaRecorder$VideoRecordState.RECORDING;
        long nRes = start(currentFile.getPath());
        Log.e(TAG, ">>>startRecording nRes = " + nRes
                + " mp4File = " + currentFile.getAbsolutePath());
        // A result of -250 goes to the listener as an error. Any other non-zero result announces
        // the file and the start, and 0 sends no callback.
        if (nRes == -250) {
            if (this.listener != null) {
                this.listener.onError(-250);
            }
        } else if (nRes != 0 && this.listener != null) {
            // 开始录制
            this.listener.onFileCreated(currentFile);
            this.listener.onRecordingStarted();
        }
        return true;
    }


    public final RecordConfig getParams() {
        return this.params;
    }

    public final File getCurrentFile() {
        return currentFile;
    }

    /**
     * 停止录制视频
     */
    public final synchronized void stopRecording() {
        // Marks STOPED and calls the native stop; after that, startRecording can begin a new
        // segment in the same output directory.
        state = MediaRecorder$VideoRecordState.STOPED;
        stop();
    }

    public final synchronized void finishRecording() {
        state = MediaRecorder$VideoRecordState.STOPED;
        // Also marks STOPED, but calls the native finish and only logs its result.
        int fsl = finish();
        Log.d(TAG, "finish fsl=" + fsl);
    }
}
