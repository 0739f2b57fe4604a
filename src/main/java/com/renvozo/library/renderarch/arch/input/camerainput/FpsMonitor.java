/*
 * Collects input and output frame rates through two FpsSampler instances and reports them to
 * registered listeners. The Builder gathers an interval, listeners, an option for default
 * listeners and a debug flag. The constructor registers the listeners and then calls initSamplers
 * to attach callbacks. A sampler gets a callback only if its listener list is non-empty at that
 * point, so listeners added afterwards get no callback unless initSamplers runs again.
 */
package com.renvozo.library.renderarch.arch.input.camerainput;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RestrictTo;

import render.pipeline.core.arch.engine.frame.FrameMonitor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FpsMonitor {
    /**
     * Used when the builder's interval is not set, and returned as-is by getInterval.
     */
    public static final int DEFAULT_INTERVAL = -1;

    private FpsSampler outputSampler;

    private FpsSampler inputSampler;

    @NonNull
    final Handler handler = new Handler(Looper.getMainLooper());

    private int interval;
    private FpsSampler.Callback inputCallback;
    private FpsSampler.Callback outputCallback;

    final List<FpsListener> inputListeners = new ArrayList<>();
    final List<FpsListener> outputListeners = new ArrayList<>();
    private boolean debug;

    @MainThread
    public interface FpsListener {
        @MainThread
        void onFps(long fps, @Nullable Map<String, FpsSampler.AnalysisEntity> infoList);
    }

    public static final class Builder {
        private int interval = DEFAULT_INTERVAL;
        private FpsListener inputListener;
        private FpsListener outputListener;
        private boolean defaultListeners = false;
        boolean debug = false;

        public Builder setInterval(int interval) {
            this.interval = interval;
            return this;
        }

        public Builder setInputListener(FpsListener listener) {
            this.inputListener = listener;
            return this;
        }

        public Builder enableDefaultListeners(boolean enabled) {
            this.defaultListeners = enabled;
            return this;
        }

        public FpsMonitor build() {
            return new FpsMonitor(this);
        }

        public Builder setOutputListener(FpsListener listener) {
            this.outputListener = listener;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            // This writes the static FrameMonitor.debugEnabled straight away, before build, and it
            // applies to every FrameMonitor.
            FrameMonitor.debugEnabled = debug;
            return this;
        }
    }

    private FpsMonitor(Builder builder) {
        interval = builder.interval;
        debug = builder.debug;
        if (builder.inputListener != null) {
            addInputListener(builder.inputListener);
        }

        if (builder.outputListener != null) {
            addOutputListener(builder.outputListener);
        }

        // Default listeners are added after any custom ones, so they come later in each list.
        if (builder.defaultListeners) {
            addInputListener(new DefaultInputListener(this));
            addOutputListener(new DefaultOutputListener(this));
        }
        initSamplers();
    }

    private void initSamplers() {
        // Each callback is created at most once, and only when its list has entries. Otherwise the
        // sampler is given a null callback.
        if (outputCallback == null && outputListeners.size() > 0) {
            outputCallback = new OutputFpsCallback(this);
        }

        if (inputCallback == null && inputListeners.size() > 0) {
            inputCallback = new InputFpsCallback(this);
        }

        // Samplers are created once; later calls only swap their callback.
        if (outputSampler == null) {
            outputSampler = new FpsSampler("OutputFps", outputCallback);
        } else {
            outputSampler.setCallback(outputCallback);
        }

        if (inputSampler == null) {
            inputSampler = new FpsSampler("InputFps", inputCallback);
        } else {
            inputSampler.setCallback(inputCallback);
        }

        outputSampler.setDebug(debug);
        inputSampler.setDebug(debug);
    }

    void resetInputFps() {
        // Passes a null timestamp map to the input sampler.
        inputSampler.update((Map<String, Long>) null);
    }

    void addInputListener(FpsListener listener) {
        // A listener already present, judged by equals, is not added again.
        if (!inputListeners.contains(listener)) {
            inputListeners.add(listener);
        }
    }

    public void analyzeOutput(Map<String, FpsSampler.AnalysisEntity> log) {
        if (log != null) {
            // A null log is skipped. Otherwise the current output listener count is passed along
            // with it.
            outputSampler.analyze(outputListeners.size(), log);
        }
    }

    void updateInputFps() {
        inputSampler.tick();
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    void addOutputListener(FpsListener listener) {
        if (!outputListeners.contains(listener)) {
            outputListeners.add(listener);
        }
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public void updateOutputFps(Map<String, Long> timeStamps) {
        outputSampler.update(timeStamps);
    }

    int getInterval() {
        return interval;
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public void release() {
    }
}
