package com.renvozo.library.renderarch.arch.input.camerainput;

import com.renvozo.library.camera.c.a.a.c_2;
import com.renvozo.library.camera.node.h;

import d.f.d.b.a.c.b_2;
import d.f.d.b.a.d.f;

/**
 * The camera's input to the render pipeline: it holds the render stages in their order and the
 * render engine (config) that runs them.
 */
public class w extends l implements c_2 {
    private final D fpsMonitor;
    private final f config;
    private b_2.b_3[] stages = new b_2.b_3[0];
    private h server;
    private int renderRequests;

    w(a_2 builder) {
        this.fpsMonitor = builder.fpsMonitor;
        this.config = builder.config;
    }

    /** Sets the render stages, in the order they run. */
    public void a(b_2.b_3[] stages) {
        this.stages = stages == null ? new b_2.b_3[0] : stages;
    }

    public b_2.b_3[] getStages() {
        return stages;
    }

    /** The render engine whose thread runs the stages. */
    public f u() {
        return config;
    }

    /** Asks for the next frame to be rendered again. */
    public void D() {
        renderRequests++;
        if (fpsMonitor != null) {
            fpsMonitor.onFrame();
        }
    }

    public int getRenderRequests() {
        return renderRequests;
    }

    @Override
    public void a(h server) {
        this.server = server;
    }

    @Override
    public h getNodesServer() {
        return server;
    }

    public static class a_2 {
        private D fpsMonitor;
        private f config;

        public a_2 a(D fpsMonitor) {
            this.fpsMonitor = fpsMonitor;
            return this;
        }

        public a_2 a(f config) {
            this.config = config;
            return this;
        }

        public w a() {
            return new w(this);
        }
    }
}
