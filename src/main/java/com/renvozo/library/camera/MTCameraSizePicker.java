package com.renvozo.library.camera;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;

import com.renvozo.library.camera.util.CameraLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Picker for picking a proper media size
 */
public class MTCameraSizePicker {

    private static final String TAG = "MTCameraSizePicker";

    /**
     * Keep sizes at or above the given limit
     */
    public static final int MODE_MIN = 0;
    /**
     * Keep sizes at or below the given limit
     */
    public static final int MODE_MAX = 1;

    /**
     * The size filter list
     */
    private List<SizeFilter> filters = new ArrayList<>();


    /**
     * Pick a media size by given options
     *
     * @param sizes        all the available media sizes
     * @param levelPercent percent level for final size, 0 for the first one and 100 for the last one of the filtered list.
     * @param defVal       default return value when no size is picked
     * @param <Size>       the media size type
     * @return the picked size, it will be the same as {@param defVal} if no size is left after filtering
     */
    @Nullable
    public <Size extends MTCamera.CameraSize> Size pick(final List<Size> sizes, final int levelPercent, @Nullable Size defVal) {
        List<Size> result = applyFilters(sizes);
        if (result != null && !result.isEmpty()) {
            Size size = selectByPercent(result, levelPercent);
            if (size != null) {
                return size;
            }
        }
        return defVal;
    }

    /**
     * Maps a percent onto an index of the filtered list, keeping the order the filters left. A
     * single entry is returned whatever the percent; null or empty input gives null.
     */
    private <Size extends MTCamera.CameraSize> Size selectByPercent(List<Size> sizes, int levelPercent) {
        Size result = null;
        if (sizes != null && !sizes.isEmpty()) {
            if (sizes.size() == 1) {
                result = sizes.get(0);
            } else {
                // Out-of-range percents are clamped, so -5 acts as 0 and 150 acts as 100.
                if (levelPercent > 100) {
                    levelPercent = 100;
                } else if (levelPercent < 0) {
                    levelPercent = 0;
                }
                int size = sizes.size();
                int index = 0;
                // Zero is handled apart because the formula would give ceil(0) - 1 = -1.
                if (levelPercent != 0) {
                    // Example with 4 sizes: 1% gives ceil(0.04) - 1 = 0, 30% gives ceil(1.2) - 1 =
                    // 1, 50% gives ceil(2.0) - 1 = 1, and 100% gives 3.
                    index = (int) Math.ceil(size * levelPercent / 100f) - 1;
                }
                result = sizes.get(index);
            }
        }

        return result;
    }

    /**
     * Apply all the filters to given media size list
     *
     * @param sizes  the media size list for filter
     * @param <Size> the media size type
     * @return the media size list after filtering, or {@code null} if nothing is left
     */
    @Nullable
    public <Size extends MTCamera.CameraSize> List<Size> applyFilters(final List<Size> sizes) {
        // With no filters added, the input list itself is returned, not a copy.
        List<Size> result = sizes;
        if (sizes != null && !sizes.isEmpty()) {
            // Filters run in the order they were added, each receiving the previous filter's
            // output.
            for (int i = 0; i < filters.size(); i++) {
                result = filters.get(i).filter(result);
                // Stopping at the first empty result means no filter is ever handed an empty or
                // null list.
                if (result == null || result.isEmpty()) {
                    result = null;
                    break;
                }
            }
        } else {
            result = null;
        }
        return result;
    }


    /**
     * The filter must be non-null, since applyFilters calls each one in turn.
     */
    public void addFilter(SizeFilter f) {
        filters.add(f);
    }

    /**
     * Media size filter
     */
    public interface SizeFilter {

        /**
         * Filter the given input
         *
         * @param sizes  input for filtering
         * @param <Size> the media size type
         * @return the sizes matched the filter benchmark
         */
        <Size extends MTCamera.CameraSize> List<Size> filter(final List<Size> sizes);
    }

    /**
     * AspectRatio filter benchmark
     */
    public static class AspectRatioFilter implements SizeFilter {

        /**
         * Match mode
         */
        public enum MatchMode {
            EXACT,          // filter by EXACT mode
            FUZZY,          // filter by FUZZY mode
            EXACT_FUZZY     // filter by EXACT mode first and then try to filter by FUZZY mode if no result matched the EXACT mode
        }

        protected float[] ratios;

        protected MatchMode matchMode;

        protected float tolerance;

        /**
         * @param matchMode match mode
         * @param tolerance the max tolerance range of FUZZY mode
         * @param ratios    optional ratios, compared with the size's {@code width / height}.
         */
        public AspectRatioFilter(MatchMode matchMode, float tolerance, float... ratios) {
            this.matchMode = matchMode;
            this.tolerance = tolerance;
            this.ratios = ratios;
        }

        /**
         * Constructor with MatchMode.EXACT_FUZZY with default 0.05 tolerance range
         *
         * @param ratios optional ratios, compared with the size's {@code width / height}
         * @see MatchMode#EXACT_FUZZY
         */
        public AspectRatioFilter(float... ratios) {
            this(MatchMode.EXACT_FUZZY, 0.05f, ratios);
        }

        private boolean withinTolerance(float value, float ratio, float tolerance) {
            return Math.abs(value - ratio) <= tolerance;
        }

        @Override
        public <Size extends MTCamera.CameraSize> List<Size> filter(final List<Size> sizes) {
            // Ratios are tried in the order given, and the first ratio with any match decides the
            // result. Null or no ratios give an empty list, which makes applyFilters return null.
            List<Size> result = new ArrayList<>();
            if (ratios != null) {
                for (float ratio : ratios) {
                    //try exact first
                    if (matchMode == MatchMode.EXACT || matchMode == MatchMode.EXACT_FUZZY) {
                        for (Size s : sizes) {
                            // Zero tolerance means the float quotient must equal the ratio.
                            // 1920x1080 matches 16f / 9f because both quotients round 16/9 to the
                            // same float.
                            if (withinTolerance((float) s.width / (float) s.height, ratio, 0.0f)) {
                                result.add(s);
                            }
                        }
                        CameraLogger.debug(TAG, "AspectRatioFilter exact match results: " + result);
                    }
                    if (matchMode == MatchMode.FUZZY || matchMode == MatchMode.EXACT_FUZZY) {
                        // try fuzzy if exact failed
                        if (result.isEmpty()) {
                            for (Size s : sizes) {
                                // With the default 0.05 and ratio 4f / 3f, a 1040x800 size (1.3)
                                // matches, since the difference is about 0.033.
                                if (withinTolerance((float) s.width / (float) s.height, ratio, tolerance)) {
                                    result.add(s);
                                }
                            }
                        }
                        CameraLogger.debug(TAG, "AspectRatioFilter fuzzy match results: " + result);
                    }
                    if (!result.isEmpty()) {
                        break;
                    }
                }
            }
            return result;
        }
    }

    /**
     * A filter used for media size which is matched to current device screen size
     */
    public static class ScreenAspectRatioFilter extends AspectRatioFilter {

        public ScreenAspectRatioFilter(Context context) {
            // The default here is EXACT with zero tolerance, unlike the EXACT_FUZZY and 0.05 of
            // AspectRatioFilter.
            this(context, MatchMode.EXACT, 0.0f);
        }

        public ScreenAspectRatioFilter(Context context, MatchMode matchMode, float tolerance) {
            // This resolves to the varargs constructor with no ratios. The ratios, mode and
            // tolerance it sets are replaced below.
            super();
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // Height over width is used because it is compared with the size's width / height. A
            // 1080x1920 screen gives 1.7777778, which exactly matches a 1920x1080 size.
            float ratio = dm.heightPixels / (float) dm.widthPixels;
            ratios = new float[]{ratio};
            this.matchMode = matchMode;
            this.tolerance = tolerance;
        }
    }

    /**
     * A filter used for limiting the minimum or maximum size of media
     */
    public static class SizeLimitFilter implements SizeFilter {

        private int width;
        private int height;
        private int mode;

        public SizeLimitFilter(int width, int height, int mode) {
            this.width = width;
            this.height = height;
            this.mode = mode;
        }

        @Override
        public <Size extends MTCamera.CameraSize> List<Size> filter(List<Size> sizes) {
            List<Size> result = new ArrayList<>();
            // Any mode other than MODE_MIN acts as MODE_MAX.
            if (mode == MODE_MIN) {
                for (Size s : sizes) {
                    // Axes are crossed: the size's width is checked against the limit's height,
                    // and its height against the limit's width. SizeLimitFilter(720, 1280,
                    // MODE_MIN) keeps 1280x720 and anything at least that large on both sides.
                    if (s.width >= height && s.height >= width) {
                        result.add(s);
                    }
                }
            } else {
                for (Size s : sizes) {
                    if (s.width <= height && s.height <= width) {
                        result.add(s);
                    }
                }
            }
            CameraLogger.debug(TAG, "SizeLimitFilter match results: " + result);
            return result;
        }
    }

    /**
     * A filter used for limiting the minimum or maximum size of media to current device screen size
     */
    public static class ScreenSizeLimitFilter implements SizeFilter {

        private int width;
        private int height;
        private int mode;

        public ScreenSizeLimitFilter(Context context, int mode) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // Screen pixels are read once here, so later rotation or resizing does not change the
            // limits.
            this.width = dm.widthPixels;
            this.height = dm.heightPixels;
            this.mode = mode;
        }

        @Override
        public <Size extends MTCamera.CameraSize> List<Size> filter(List<Size> sizes) {
            List<Size> result = new ArrayList<>();
            if (mode == MODE_MIN) {
                for (Size s : sizes) {
                    // The comparison is crossed as in SizeLimitFilter. A 1080x1920 screen in
                    // MODE_MIN keeps sizes at least 1920 wide and 1080 high.
                    if (s.width >= height && s.height >= width) {
                        result.add(s);
                    }
                }
            } else {
                for (Size s : sizes) {
                    if (s.width <= height && s.height <= width) {
                        result.add(s);
                    }
                }
            }
            CameraLogger.debug(TAG, "ScreenSizeLimitFilter match results: " + result);
            return result;
        }
    }

    /**
     * A filter used for limiting the minimum or maximum pixel count of media
     */
    public static class PixelsFilter implements SizeFilter {

        private int pixelCount;
        private int mode;

        public PixelsFilter(int pixelCount, int mode) {
            this.pixelCount = pixelCount;
            this.mode = mode;
        }

        @Override
        public <Size extends MTCamera.CameraSize> List<Size> filter(List<Size> sizes) {
            List<Size> result = new ArrayList<>();
            // Any mode other than MODE_MIN acts as MODE_MAX.
            if (mode == MODE_MIN) {
                for (Size s : sizes) {
                    // Only the area counts. In MODE_MIN with 2073600 (1920 * 1080), a 1440x1440
                    // size (also 2073600) is kept alongside 1920x1080.
                    if ((s.width * s.height) >= pixelCount) {
                        result.add(s);
                    }
                }
            } else {
                for (Size s : sizes) {
                    if ((s.width * s.height) <= pixelCount) {
                        result.add(s);
                    }
                }
            }
            CameraLogger.debug(TAG, "PixelsFilter match results: " + result);
            return result;
        }
    }
}
