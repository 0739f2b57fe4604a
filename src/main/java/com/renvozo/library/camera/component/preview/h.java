package com.renvozo.library.camera.component.preview;

import com.renvozo.library.camera.c.a.a.c_2;
import com.renvozo.library.renderarch.arch.input.camerainput.w;

/**
 * The camera's preview: shown in the host's layout in the given display mode, fed by the camera
 * input.
 */
public class h implements c_2 {
    private final Object host;
    private final int displayType;
    private final w input;
    private final boolean keepScreenOn;
    private com.renvozo.library.camera.node.h server;

    h(a_2 builder) {
        this.host = builder.host;
        this.displayType = builder.displayType;
        this.input = builder.input;
        this.keepScreenOn = builder.keepScreenOn;
    }

    public int getDisplayType() {
        return displayType;
    }

    public w getInput() {
        return input;
    }

    @Override
    public void a(com.renvozo.library.camera.node.h server) {
        this.server = server;
    }

    @Override
    public com.renvozo.library.camera.node.h getNodesServer() {
        return server;
    }

    public static class a_2 {
        private final Object host;
        private final int displayType;
        private final w input;
        private boolean keepScreenOn;

        public a_2(Object host, int displayType, w input) {
            this.host = host;
            this.displayType = displayType;
            this.input = input;
        }

        public a_2 b(boolean keepScreenOn) {
            this.keepScreenOn = keepScreenOn;
            return this;
        }

        public h a() {
            return new h(this);
        }
    }
}
