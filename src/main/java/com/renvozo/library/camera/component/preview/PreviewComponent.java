package com.renvozo.library.camera.component.preview;

import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.c.a.a.NodesReceiver;
import com.renvozo.library.renderarch.arch.input.camerainput.CameraInput;

import java.io.IOException;

/**
 * The camera's preview: a surface put first into the camera layout (the view of the given id in
 * the host's camera view), placed as the preview layout says, that shows the opened camera's
 * preview; fed by the camera input.
 */
public class PreviewComponent implements NodesReceiver {
    private static final String TAG = "MTCameraPreview";
    private final Object host;
    private final int cameraLayoutId;
    private final CameraInput input;
    private final boolean keepScreenOn;
    private com.renvozo.library.camera.node.CameraNodesServer server;
    private SurfaceView surfaceView;
    private Camera camera;

    PreviewComponent(Builder builder) {
        this.host = builder.host;
        this.cameraLayoutId = builder.cameraLayoutId;
        this.input = builder.input;
        this.keepScreenOn = builder.keepScreenOn;
    }

    /** The host's camera view is made: the preview's surface goes first into its camera layout. */
    public void onCameraViewCreated(View cameraView) {
        View layout = cameraView.findViewById(cameraLayoutId);
        if (!(layout instanceof ViewGroup)) {
            Log.e(TAG, "no camera layout in the camera view of " + host);
            return;
        }
        surfaceView = new SurfaceView(cameraView.getContext());
        surfaceView.setKeepScreenOn(keepScreenOn);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                showPreview();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });
        ((ViewGroup) layout).addView(surfaceView, 0, new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Places the surface as the preview layout says: full screen fills the camera layout, another
     * ratio takes the layout's width and that ratio of it as height, from the top margin down.
     */
    public void applyLayout(MTCamera.PreviewParams params) {
        if (surfaceView == null) {
            return;
        }
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) surfaceView.getLayoutParams();
        View layout = (View) surfaceView.getParent();
        int width = layout.getWidth() > 0 ? layout.getWidth() : layout.getResources().getDisplayMetrics().widthPixels;
        boolean fullScreen = params.aspectRatio.getValue() <= 0f;
        layoutParams.topMargin = fullScreen ? 0 : params.topMargin;
        layoutParams.height = fullScreen ? ViewGroup.LayoutParams.MATCH_PARENT : Math.round(width * params.aspectRatio.getValue());
        surfaceView.setLayoutParams(layoutParams);
    }

    /** The opened camera (null once it is closed): its preview goes to this surface. */
    public void setCamera(Camera camera) {
        this.camera = camera;
        showPreview();
    }

    /**
     * Hands the surface to the camera: before its preview starts, and again once the surface is
     * made, if it was not yet (a camera takes its preview surface once after the preview started).
     */
    private void showPreview() {
        if (camera == null || surfaceView == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(surfaceView.getHolder());
        } catch (IOException e) {
            Log.e(TAG, "set preview display failed", e);
        }
    }

    @Override
    public void a(com.renvozo.library.camera.node.CameraNodesServer server) {
        this.server = server;
    }

    @Override
    public com.renvozo.library.camera.node.CameraNodesServer getNodesServer() {
        return server;
    }

    public static class Builder {
        private final Object host;
        private final int cameraLayoutId;
        private final CameraInput input;
        private boolean keepScreenOn;

        public Builder(Object host, int cameraLayoutId, CameraInput input) {
            this.host = host;
            this.cameraLayoutId = cameraLayoutId;
            this.input = input;
        }

        public Builder setKeepScreenOn(boolean keepScreenOn) {
            this.keepScreenOn = keepScreenOn;
            return this;
        }

        public PreviewComponent build() {
            return new PreviewComponent(this);
        }
    }
}
