/*
 * Provides the shared base for camera render stages. It takes the context, camera input, render
 * config and the initial render-enabled flag in its constructor, and implements many host, camera
 * and face callbacks, most with empty bodies. Only a few callbacks store state: onCameraOpened
 * keeps the camera info, onDisplayRectChanged keeps the preview rect, and b(int) keeps the
 * rotation. onCreate runs the native filter library setup once per process. setRenderEnabled asks
 * the camera input for a new render when the flag changes. Subclasses supply a pipeline stage
 * through getRenderNode and can queue work with runOnRenderThread.
 */
package com.renvozo.beautyplusme.camera.render;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.annotation.AnyThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renvozo.core.MTFilterLibrary;
import com.renvozo.face.ext.MTFaceData;
import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.face.FaceDataReceiver;
import com.renvozo.library.camera.CameraHostHolder;
import com.renvozo.library.camera.node.callback.v;
import com.renvozo.library.camera.node.CameraNodesServer;
import com.renvozo.library.renderarch.arch.input.camerainput.CameraInput;

import d.f.d.b.a.d.RenderEngineConfig;
import d.f.d.b.a.e.a.FrameFaceResult;

/**
 * Subclasses must implement only getRenderNode, because every other callback already has a body
 * here.
 */
public abstract class BaseCameraRenderer implements
        com.renvozo.library.camera.c.a.HostLifecycleListener, v, FaceDataReceiver, com.renvozo.library.camera.c.a.FaceDetectResultListener, com.renvozo.library.camera.c.a.CameraStatusListener, com.renvozo.library.camera.c.a.DisplayRectListener {

    /** renderer的config **/
    protected RenderEngineConfig renderConfig;

    /** 上下文 **/
    protected Context context;

    /** 相机旋转角度 **/
    protected int rotation = 90;

    /** 当前相机的几个配置 **/
    protected MTCamera.CameraInfo cameraConfig;

    /** 是否启用渲染 **/
    protected boolean renderEnabled;

    /**
     * Reported through isPaused() and set only through setPaused(); rendering code here does not read it.
     */
    private boolean paused;

    /** 相机预览区域 **/
    protected Rect previewRect;

    //ndk是否已经调用
    private static boolean ndkInitialized;

    /**
     * Used to request renders and, in runOnRenderThread, to reach the render thread.
     */
    protected CameraInput cameraInput;

    protected boolean enabled;

    /**
     * The need argument becomes the initial renderEnabled; cameraInput must be non-null before
     * setRenderEnabled or runOnRenderThread is called.
     */
    protected BaseCameraRenderer(Context context, CameraInput cameraInput, RenderEngineConfig renderConfig, boolean need) {
        this.renderEnabled = need;
        this.context = context;
        this.renderConfig = renderConfig;
        this.cameraInput = cameraInput;
    }

    @Override
    public void onStop(CameraHostHolder node) {
    }

    @Override
    public void onCreate(@NonNull CameraHostHolder node, @Nullable Bundle params) {
        // The flag is set before ndkInit is called, so later onCreate calls on any instance skip
        // the call even if the first one threw.
        if (!ndkInitialized) {
            ndkInitialized = true;
            MTFilterLibrary.ndkInit(context);
        }
    }

    @Override
    public void onStart(CameraHostHolder node) {
    }

    @Override
    public void onResume(CameraHostHolder node) {
    }

    @Override
    public void onPause(CameraHostHolder node) {
    }

    @Override
    public void onSaveInstanceState(CameraHostHolder node, Bundle bundle) {
    }

    public void onTextureSize(int width, int height, int textureTarget) {
    }

    public void onCaptureParams(int width, int height, int textureTarget) {
    }

    @Override
    public void m() {
    }

    @Override
    public void n() {
    }

    @Override
    public void onViewCreated(CameraHostHolder node, Bundle params) {

    }

    @Override
    public void onDestroy(CameraHostHolder node) {
    }

    @NonNull
    protected CameraInput getCameraInput() {
        return cameraInput;
    }

    @Override
    public void onCameraOpened(MTCamera camera, MTCamera.CameraInfo config) {
        this.cameraConfig = config;
    }

    @Override
    public void onFaceDetectResult(FrameFaceResult result) {

    }

    @Override
    public void onDisplayRectChanged(RectF rectF, boolean isPreviewRatio, Rect previewRect, boolean isPictureRatio, Rect pictureRect) {
        this.previewRect = previewRect;
    }

    @Override
    public void onCameraOpenFailed(String s) {

    }

    @Override
    public void onPreviewStarted(MTCamera.CameraInfo config) {

    }

    @Override
    public void a(@NonNull MTCamera.AspectRatio previewSize, @NonNull MTCamera.AspectRatio pictureSize) {

    }

    @Override
    public void onAspectRatioChanged(@NonNull MTCamera.AspectRatio size) {

    }

    @Override
    public void b(String s) {

    }

    /**
     * Each subclass here returns one stage instance held in a final field, so repeated calls give
     * the same object.
     */
    public abstract d.f.d.b.a.c.RenderPipeline.Stage getRenderNode();

    @Override
    public void onFirstFrameAvailable() {
    }

    @Override
    public void b() {
    }

    @Override
    public void d() {
    }

    @Override
    public void e() {
    }

    @Override
    public void f() {
    }

    @Override
    public void c(int heading) {
    }

    @Override
    public void g() {
    }

    @Override
    public CameraNodesServer getNodesServer() {
        // Always returns null; a(CameraNodesServer) below discards the server it receives.
        return null;
    }

    @Override
    public void a(CameraNodesServer nodesServer) {

    }

    @Override
    public void b(int degree) {
        rotation = degree;
    }

    @AnyThread
    protected void runOnRenderThread(Runnable task) {
        // Goes through cameraInput's render config, not the renderConfig field that subclasses
        // post through. It returns at once, so the task has not run yet when this method returns.
        this.cameraInput.getRenderConfig().getRenderThread().post(task);
    }

    @Override
    public void h() {
    }

    @Override
    public void onCameraSwitched() {
    }

    @Override
    public void j() {
    }

    @Override
    public void onFaceData(MTFaceData faceData) {

    }

    @Override
    public boolean isPaused() {
        return paused;
    }

    public void setRenderEnabled(boolean enable) {
        // cameraInput.requestRender() is called only when the flag actually changes. Repeating the current
        // value skips it.
        if (this.renderEnabled != enable) cameraInput.requestRender();
        this.renderEnabled = enable;
    }

    public boolean isRenderEnabled() {
        return renderEnabled;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }
}
