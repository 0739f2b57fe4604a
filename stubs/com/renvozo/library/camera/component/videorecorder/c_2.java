// Stand-in for the camera's native video recorder (the video engine can't be had here): it takes
// its settings, and a recording it is asked to start fails at once through the listener's a(String).
package com.renvozo.library.camera.component.videorecorder;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.node.CameraNodesServer;

public class c_2 implements com.renvozo.library.camera.c.a.a.NodesReceiver {

    /** Told about a recording: started, progress, failed, finished. */
    public interface f_2 {
        void a();

        void a(long elapsedTime);

        void a(String errorMessage);

        void a(com.renvozo.library.camera.component.videorecorder.g_2 recordingFile);
    }

    /** A recording's settings. */
    public static class g_2 {
        public final String path;
        public long maxDuration;
        public boolean b1;
        public boolean c1;
        public int orientation;
        public int bitrate;
        public boolean mute;
        public int audioSource;
        public int width;
        public int height;

        public g_2(String path) {
            this.path = path;
        }

        public void b(long maxDuration) {
            this.maxDuration = maxDuration;
        }

        public void e(boolean value) {
            this.b1 = value;
        }

        public void c(boolean value) {
            this.c1 = value;
        }

        public void c(int orientation) {
            this.orientation = orientation;
        }

        public void e(int bitrate) {
            this.bitrate = bitrate;
        }

        public void a(boolean mute) {
            this.mute = mute;
        }

        public void d(int audioSource) {
            this.audioSource = audioSource;
        }

        public void b(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public static class b_2 {
        private f_2 listener;
        private int mode;

        public b_2 a(f_2 listener) {
            this.listener = listener;
            return this;
        }

        public b_2 a(int mode) {
            this.mode = mode;
            return this;
        }

        public c_2 a() {
            return new c_2(listener);
        }
    }

    private final f_2 listener;
    private com.renvozo.library.camera.component.videorecorder.b_2 controller;
    private CameraNodesServer server;

    c_2(f_2 listener) {
        this.listener = listener;
    }

    public void a(com.renvozo.library.camera.component.videorecorder.b_2 controller) {
        this.controller = controller;
    }

    /** Starts a recording: the video engine is not here, so it fails. */
    public void c(g_2 config) {
        if (listener != null) {
            listener.a("video recorder unavailable");
        }
    }

    /** Stops the recording. */
    public void N() {
    }

    /** The frames of the last recording. */
    public MTCamera.s z() {
        return null;
    }

    @Override
    public void a(CameraNodesServer server) {
        this.server = server;
    }

    @Override
    public CameraNodesServer getNodesServer() {
        return server;
    }
}
