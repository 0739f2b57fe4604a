/*
 * Wraps an AlphaFilterRender as a camera render stage that applies a parsed filter, a strength
 * blend and a dark-corner style. Selection calls arrive on the main thread and store the filter
 * id, index, paths and strength; once the renderer exists, they also queue applyFilterData on the
 * render thread. n creates the renderer and replays whatever was stored, and m releases it.
 * FilterRenderStage hands frames to the renderer and passes the input through while none exists,
 * and results reach the RendererCallback through mainHandler.
 */
package com.renvozo.beautyplusme.camera.render;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.AnyThread;
import android.support.annotation.IntRange;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RestrictTo;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.renvozo.core.MTFilterType;
import com.renvozo.core.types.FaceData;
import com.renvozo.face.ext.MTFaceData;
import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.util.CameraLog;
import com.renvozo.library.renderarch.arch.input.camerainput.CameraInput;
import com.renvozo.parse.FilterData;
import com.renvozo.parse.FilterDataHelper;
import com.renvozo.render.AlphaFilterRender;

import render.consumer.RenderNode;
import app.util.FaceDataUtils;

import java.io.File;
import java.io.InputStream;

/**
 * <p>
 * 调用{@link #applyFilterWithFlag(int, int, String, String, boolean)}来设置滤镜、滤镜对应的美颜效果和滤镜效果
 * 的透明度
 */
public class MTFilterRendererProxy extends BaseCameraRenderer {
    private static final String TAG = "MTFilterRendererProxy";

    private static final int MAX_STRENGTH = 100;

    private static final RotationModeEnum DEFAULT_ROTATION_MODE = RotationModeEnum.AUTO;

    private final FilterRenderStage renderStage = new FilterRenderStage();
    /**
     * Bound to the main Looper, so callback results arrive on the main thread whatever thread
     * reports them.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private int filterId;
    private int filterIndex;
    private String filterPath;
    private String secondaryPath;
    RendererCallback callback;
    /**
     * Null until n runs; the main-thread methods check it before queuing work, and m expects it to
     * be set.
     */
    AlphaFilterRender renderer;

    private RotationModeEnum rotationMode = DEFAULT_ROTATION_MODE;
    // 滤镜强度，范围[0, 100]
    private int strength = MAX_STRENGTH;

    //滤镜透明度
    private boolean alternateStrength = false;

    /**
     * Receives the parsed filter's dark style, or null when the filter is cleared; it may itself
     * be null.
     */
    private DarkCornerRendererProxy styleListener;

    private MTFilterRendererProxy(@NonNull Builder builder) {
        super(builder.context, builder.inputSource, builder.renderConfig, builder.enabled);
        callback = builder.callback;
        rotationMode = builder.rotationMode;
        styleListener = builder.styleListener;
    }

    @MainThread
    public void setStrength(@IntRange(from = 0, to = MAX_STRENGTH) int strength) {
        this.strength = strength;
        // Without a renderer the value is only stored; n applies it later through applyFilterData.
        if (renderer != null) {
            runOnRenderThread(new BeautyLevelTask(this, strength));
        }
    }

    @Override
    public void onCaptureParams(int width, int height, int texture) {
        super.onCaptureParams(width, height, texture);

        if (renderer != null) {
            renderer.setBodyTexture(texture);
        }
    }

    @MainThread
    public void applyFilter(int filterId, int filterIndex, String filterPath, String secondaryPath, int strength) {
        // Returns early only when id, index and both paths match and both stored paths are
        // non-null, so a call with a null path always re-applies, and a call that differs only in
        // strength is ignored.
        if (this.filterId == filterId && this.filterIndex == filterIndex
                && this.filterPath != null && this.filterPath.equals(filterPath)
                && this.secondaryPath != null && this.secondaryPath.equals(secondaryPath)) {
            return;
        }

        this.filterPath = filterPath;
        if (!TextUtils.isEmpty(this.filterPath)) {
            // replaceAll treats the pattern as a regex and removes every occurrence:
            // assets/filters/a/cfg becomes filters/a/cfg, the form AssetManager.open expects.
            this.filterPath = this.filterPath.replaceAll("assets/", "");
        }
        this.secondaryPath = secondaryPath;
        if (!TextUtils.isEmpty(secondaryPath)) {
            this.secondaryPath = this.secondaryPath.replaceAll("assets/", "");
        }
        this.filterId = filterId;
        this.filterIndex = filterIndex;
        this.strength = strength;

        // 路径不空且滤镜id不为0时，检查滤镜配置文件是否存在于 assets 或文件系统中
        if (!TextUtils.isEmpty(this.filterPath) && this.filterId != 0 && context != null) {
            boolean isAsset = false;
            // AssetManager.open throws when the asset is missing, which the empty catch turns into
            // isAsset false; try-with-resources closes the stream otherwise.
            try (InputStream stream = context.getAssets().open(this.filterPath)) {
                isAsset = (stream != null);
            } catch (Exception ignored) {
                // 打开失败则视为不在 assets 中
            }
            File file = new File(this.filterPath);
            boolean isFile = file.exists() && file.canRead();

            // The stored fields already hold the new selection here, yet nothing is queued to the
            // renderer; the miss is only reported through dispatchFilterResult on the main thread.
            if (!isAsset && !isFile) {
                CameraLog.logError(TAG, "Failed to apply filter due to config file missing.");
                dispatchFilterResult(this.filterId, this.filterPath);
                return;
            }
        }
        if (renderer != null) {
            // The lambda reads the fields when it runs on the render thread, so if another
            // selection is stored first, the later values are applied.
            runOnRenderThread(
                    () -> applyFilterData(this.filterId, this.filterIndex, this.filterPath, this.secondaryPath, this.strength));
        }
    }

    @MainThread
    public void applyFilterWithFlag(int filterId, int filterIndex, String filterPath, String secondaryPath, boolean alternateStrength) {
        // Set before applyFilter's early-return check, so it takes effect at the next
        // applyFilterData even when the filter itself is unchanged; the current strength is
        // reused.
        this.alternateStrength = alternateStrength;
        applyFilter(filterId, filterIndex, filterPath, secondaryPath, strength);
    }

    @Override
    public void onDisplayRectChanged(RectF displayRect, boolean stabilized, Rect cropRegion, boolean horizontalFlip,
                                     Rect renderRegion) {
        if (renderer != null) {
            CameraLog.log(TAG, "Update filter display rect: " + displayRect);
            renderer.setDisPlayView(displayRect);
        }
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public void setCallback(@Nullable RendererCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFaceData(MTFaceData faceData) {
        FaceData data = FaceDataUtils.toFaceData(faceData);
        if (renderer != null) {
            renderer.setFaceData(data);
        }
    }

    @Override
    public boolean isPaused() {
        return false;
    }

    @Override
    public void onAspectRatioChanged(@NonNull MTCamera.AspectRatio size) {
        super.onAspectRatioChanged(size);
        updateFilterScaleType(size);
    }

    @Override
    public void onCameraOpened(@NonNull MTCamera camera, @NonNull MTCamera.CameraInfo cameraInfo) {
        super.onCameraOpened(camera, cameraInfo);
        // Both ratio changes and camera opening re-derive the scale type; before the renderer
        // exists only the call inside n takes effect.
        updateFilterScaleType(cameraInfo.getAspectRatio());
    }

    @Override
    public void b(int orientation) {
        super.b(orientation);
        // Only in FIXED mode does the renderer follow later orientation values; in AUTO it keeps
        // the 0 it got when n created it.
        if (renderer != null && rotationMode == RotationModeEnum.FIXED) {
            renderer.setOrientation(orientation);
        }
    }

    @MainThread
    public void setStrengthQueued(@IntRange(from = 0, to = MAX_STRENGTH) int strength) {
        this.strength = strength;
        if (renderer != null) {
            // Same as setStrength but queues a BeautyStrengthTask instead of a BeautyLevelTask.
            runOnRenderThread(new BeautyStrengthTask(this, strength));
        }
    }

    @Override
    public RenderNode.RenderNodeStage getRenderNode() {
        return renderStage;
    }

    @Override
    public void m() {
        // Requires renderer, which only n creates, to be set.
        super.m();
        renderer.glRelease();
    }

    @Override
    public void n() {
        // FIXED uses the inherited rotation while AUTO uses its value 0; FIXED's own -1 is never
        // passed to the renderer.
        int orientation =
                rotationMode == RotationModeEnum.FIXED ? this.rotation : rotationMode.value();
        renderer = new AlphaFilterRender();
        renderer.setOrientation(orientation);
        // Each report takes two main-thread hops: this post, then the post inside
        // dispatchCallbackAsync, where callback is checked again.
        renderer.setListener(list -> {
            if (callback != null) {
                // filterId and filterPath are read when the posted task runs, not when the
                // renderer reports.
                mainHandler.post(() -> dispatchCallbackAsync(filterId, filterPath));
            }
        });
        if (cameraConfig != null) {
            updateFilterScaleType(cameraConfig.getAspectRatio());
        }
        // Replays the selection stored before the renderer existed, so a filter chosen early is
        // still applied.
        applyFilterData(filterId, filterIndex, filterPath, secondaryPath, strength);
    }

    // 在 GL 线程解析
    @WorkerThread
    private void applyFilterData(int filterId, int filterIndex, String filterDataPath, String secFilterPath, int strength) {

        // Id 0 means no filter: filter data and dark style are both cleared, which resetFilter
        // relies on.
        if (filterId != 0) {
            FilterData filterData = FilterDataHelper.parserFilterData(secFilterPath, filterDataPath, filterId, filterIndex);
            renderer.setFilterData(filterData);
            // 设置暗角data
            if (styleListener != null) {
                styleListener.setParam(filterData.getDarkStyle());
            }

        } else {
            renderer.setFilterData(null);
            // 设置暗角data
            if (styleListener != null) {
                styleListener.setParam((String) null);
            }
        }
        // Strength 80 becomes 0.8f; alternateStrength sends it to setAlpha, otherwise to
        // setBlendAlpha.
        if (alternateStrength) {
            renderer.setAlpha(strength / 100.0f);
        } else {
            renderer.setBlendAlpha(strength / 100.0f);
        }
    }

    @AnyThread
    private void dispatchFilterResult(int filterId, String filterPath) {
        // FilterKeyTask is posted to the main thread with the id and the stripped path of the
        // config that was not found.
        mainHandler.post(new FilterKeyTask(this, filterId, filterPath));
    }

    @AnyThread
    private void dispatchCallbackAsync(int filterId, String filterPath) {
        mainHandler.post(() -> {
            if (callback != null) {
                callback.onFilterApplied(filterId, filterPath);
            }
        });
    }

    private void updateFilterScaleType(MTCamera.AspectRatio size) {
        // Null or any other ratio falls back to 16:9; ratios are compared by reference against the
        // MTCamera.AspectRatios constants.
        MTFilterType.MTFilterScaleType scaleType = MTFilterType.MTFilterScaleType.Filter_Scale_16_9;
        if (size != null) {
            if (size == MTCamera.AspectRatios.RATIO_1_1) {
                scaleType = MTFilterType.MTFilterScaleType.Filter_Scale_1_1;
            } else if (size == MTCamera.AspectRatios.RATIO_4_3) {
                scaleType = MTFilterType.MTFilterScaleType.Filter_Scale_4_3;
            } else if (size == MTCamera.AspectRatios.FULL_SCREEN) {
                scaleType = MTFilterType.MTFilterScaleType.Filter_Scale_16_9;
            }
        }
        // Without a renderer the scale type is dropped; n recomputes it from cameraConfig after
        // creating one.
        if (renderer != null) {
            CameraLog.log(TAG, "Update filter scale type: " + scaleType);
            renderer.setFilterScaleType(scaleType);
        }
    }

    @MainThread
    public void resetFilter() {
        // Id 0 and null paths skip both the early return and the file check, clear the filter and
        // dark style, and switch back to setBlendAlpha with the current strength.
        applyFilterWithFlag(0, 0, null, null, false);
    }

    @MainThread
    public interface RendererCallback {
        void onFilterApplied(int filterId, String filterPath);

        void onFilterFailed(int filterId, String filterPath);
    }

    /**
     * value gives the orientation n uses for AUTO; FIXED takes the camera rotation instead.
     */
    public enum RotationModeEnum {
        AUTO(0),
        FIXED(-1);

        private int mValue;

        RotationModeEnum(int value) {
            mValue = value;
        }

        public int value() {
            return mValue;
        }
    }

    public class FilterRenderStage implements RenderNode.RenderNodeStage {

        @Override
        public String getStageName() {
            return null;
        }

        @Override
        public String getStageTag() {
            return null;
        }

        @Override
        public boolean isEnabled() {
            return MTFilterRendererProxy.this.isRenderEnabled();
        }

        /**
         * Returns the input texture unchanged while no renderer exists, so frames pass through
         * before n has run.
         */
        @Override
        public int render(int input, int width, int height, int outWidth, int outHeight, int output) {
            if (renderer == null) {
                return input;
            }
            return renderer.renderToTexture(input, width, height, outWidth, outHeight, output);
        }

        @Override
        public String toString() {
            return "MTFilterRenderer";
        }
    }

    /**
     * Defaults to enabled true and rotation mode AUTO; context, input and render config come
     * through the constructor.
     */
    public static class Builder {
        private Context context;
        private CameraInput inputSource;
        private d.f.d.b.a.d.RenderEngineConfig renderConfig;
        private DarkCornerRendererProxy styleListener;

        private boolean stabilized;
        private boolean mirrored;
        private boolean enabled = true;

        private RotationModeEnum rotationMode = DEFAULT_ROTATION_MODE;
        private RendererCallback callback;

        public Builder(Context context, CameraInput dataSource, d.f.d.b.a.d.RenderEngineConfig renderConfig) {
            this.context = context;
            this.inputSource = dataSource;
            this.renderConfig = renderConfig;
        }

        public Builder setRotationMode(RotationModeEnum rotationMode) {
            this.rotationMode = rotationMode;
            return this;
        }

        public Builder setCallback(RendererCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder setStyleListener(DarkCornerRendererProxy styleListener) {
            this.styleListener = styleListener;
            return this;
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public MTFilterRendererProxy build() {
            return new MTFilterRendererProxy(this);
        }

        public Builder setStabilized(boolean value) {
            this.stabilized = value;
            return this;
        }

        public Builder setMirrored(boolean value) {
            this.mirrored = value;
            return this;
        }
    }
}
