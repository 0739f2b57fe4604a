package com.renvozo.library.renderarch.arch.input.camerainput;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.c.a.a.NodesReceiver;
import com.renvozo.library.camera.c.a.TakePictureListener;
import com.renvozo.library.camera.node.CameraNodesServer;

import d.f.d.b.a.c.RenderPipeline;
import d.f.d.b.a.d.RenderEngineConfig;

/**
 * The camera's input to the render pipeline: it holds the render stages in their order and the
 * render engine (config) that runs them.
 */
public class CameraInput extends RatioInput implements NodesReceiver, TakePictureListener {
    private final FrameCounter fpsMonitor;
    private final RenderEngineConfig config;
    private final com.renvozo.library.k.a.p.PictureOutput.PictureListener frameListener;
    private boolean captureProcessed;
    private boolean captureOriginal;
    private boolean captureMirrored;
    private RenderPipeline.Stage[] stages = new RenderPipeline.Stage[0];
    private CameraNodesServer server;
    private int renderRequests;

    CameraInput(Builder builder) {
        this.fpsMonitor = builder.fpsMonitor;
        this.config = builder.config;
        this.frameListener = builder.frameListener;
    }

    /**
     * Takes a picture with the camera and hands it to the frame listener: the rendered picture
     * (onProcessedPicture) and the camera's original (onOriginalPicture), mirrored when asked. The
     * render stages are the GPU's, so the rendered picture is the original as the camera took it.
     */
    public void takePicture(boolean processed, boolean original, boolean mirrored, boolean keepFaces) {
        MTCamera camera = server != null ? server.getCamera() : null;
        if (camera == null) {
            return;
        }
        captureProcessed = processed;
        captureOriginal = original;
        captureMirrored = mirrored;
        camera.takePicture(false, false);
    }

    @Override
    public void onBeforeTakePicture(@NonNull MTCamera camera) {
    }

    @Override
    public void onPictureCaptured(@NonNull MTCamera camera, MTCamera.CapturedPicture frameInfo) {
        if (frameListener == null || frameInfo == null || frameInfo.jpegData == null) {
            return;
        }
        Bitmap picture = BitmapFactory.decodeByteArray(frameInfo.jpegData, 0, frameInfo.jpegData.length);
        if (picture == null) {
            return;
        }
        if (captureMirrored) {
            Matrix mirror = new Matrix();
            mirror.postScale(-1f, 1f);
            picture = Bitmap.createBitmap(picture, 0, 0, picture.getWidth(), picture.getHeight(), mirror, true);
        }
        final Bitmap frame = picture;
        final int rotation = frameInfo.displayRotation;
        final com.renvozo.library.k.a.s.FrameData.FrameExtras bundle = new com.renvozo.library.k.a.s.FrameData.FrameExtras();
        final boolean processed = captureProcessed;
        final boolean original = captureOriginal;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (processed) {
                frameListener.onProcessedPicture(frame.copy(Bitmap.Config.ARGB_8888, true), rotation, bundle);
            }
            if (original) {
                frameListener.onOriginalPicture(frame, rotation, bundle);
            }
        });
    }

    @Override
    public void onAfterTakePicture(@NonNull MTCamera camera) {
    }

    @Override
    public void onTakePictureFailed(@NonNull MTCamera camera) {
    }

    /** Sets the render stages, in the order they run. */
    public void setStages(RenderPipeline.Stage[] stages) {
        this.stages = stages == null ? new RenderPipeline.Stage[0] : stages;
    }

    public RenderPipeline.Stage[] getStages() {
        return stages;
    }

    /** The render engine whose thread runs the stages. */
    public RenderEngineConfig getRenderConfig() {
        return config;
    }

    /** Asks for the next frame to be rendered again. */
    public void requestRender() {
        renderRequests++;
        if (fpsMonitor != null) {
            fpsMonitor.onFrame();
        }
    }

    public int getRenderRequests() {
        return renderRequests;
    }

    @Override
    public void a(CameraNodesServer server) {
        this.server = server;
    }

    @Override
    public CameraNodesServer getNodesServer() {
        return server;
    }

    public static class Builder {
        private FrameCounter fpsMonitor;
        private RenderEngineConfig config;
        private com.renvozo.library.k.a.p.PictureOutput.PictureListener frameListener;

        /** Where the pictures taken go. */
        public Builder setFrameListener(com.renvozo.library.k.a.p.PictureOutput.PictureListener frameListener) {
            this.frameListener = frameListener;
            return this;
        }

        public Builder setFrameCounter(FrameCounter fpsMonitor) {
            this.fpsMonitor = fpsMonitor;
            return this;
        }

        public Builder setRenderConfig(RenderEngineConfig config) {
            this.config = config;
            return this;
        }

        public CameraInput build() {
            return new CameraInput(this);
        }
    }
}
