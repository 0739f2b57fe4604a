/*
 * Describes one camera2 device through the CameraInfo interface by turning its
 * CameraCharacteristics into legacy Camera.Parameters mode strings, size lists and int[] fps
 * ranges that are cached in fields. updateFromCharacteristics fills the cache in a set order: lens
 * facing comes first because the focus and flash filters depend on it, and the derived flags run
 * after the values they read. Steps that fill a list skip when it already has entries, so a second
 * call keeps the old lists while scalar fields are read again. The class also holds the chosen
 * preview size, picture size, callback and other current settings, which resetState clears.
 */
package com.renvozo.library.camera.basecamera.v2;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Build;
import android.util.Range;
import android.util.Size;

import androidx.annotation.RequiresApi;

import com.renvozo.library.camera.CameraInfo;
import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.MTCamera.MeteringArea;
import com.renvozo.library.camera.MTCamera.PictureSize;
import com.renvozo.library.camera.MTCamera.PreviewSize;
import com.renvozo.library.camera.MTCamera.Resolution;
import com.renvozo.library.camera.filter.FlashModeFilter;
import com.renvozo.library.camera.filter.FocusModeFilter;
import com.renvozo.library.camera.filter.PictureSizeFilter;
import com.renvozo.library.camera.filter.PreviewSizeFilter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * CameraInfo implementation backed by camera2 {@link CameraCharacteristics}.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class CameraInfoImpl2 implements CameraInfo {
    /**
     * Camera id as given to the constructor; it is never changed after that.
     */
    private String cameraId;
    CameraCharacteristics characteristics;

    private String lensFacing;
    private int sensorOrientation;
    /**
     * Sizes sorted from smallest to largest area; empty when the characteristics lack a stream
     * configuration map.
     */
    private List<MTCamera.PreviewSize> previewSizes = new ArrayList<>();
    private List<MTCamera.PictureSize> pictureSizes = new ArrayList<>();
    private boolean autoFocusSupported;
    private List<String> focusModes = new ArrayList<>();
    private int maxAfRegions;
    private int maxAeRegions;
    private int minExposureCompensation;
    private int maxExposureCompensation;
    private boolean digitalZoomSupported;
    private float maxDigitalZoom;
    private boolean videoStabilizationSupported;
    private boolean flashSupported;
    private boolean exposureCompensationSupported;
    private List<String> flashModes = new ArrayList<>();
    private List<int[]> fpsRanges = new ArrayList<>();
    private boolean aeLockSupported;
    private boolean aeMeteringSupported;
    int minZoomLevel;
    int maxZoomLevel;
    private float zoomRatio = 1f;
    float displayZoomRatio = 1f;
    int[] currentFpsRange;
    //current configurations
    MTCamera.PreviewSize previewSize;
    MTCamera.PictureSize pictureSize;
    MTCamera.CameraCallback callback;
    String sceneMode;
    String colorEffect;
    int zoomIndex;
    int exposureIndex;

    /**
     * Fills every cached feature field from the given characteristics at once; a null value leaves
     * the defaults in place.
     */
    public CameraInfoImpl2(String cameraId, CameraCharacteristics characteristics) {
        this.cameraId = cameraId;
        updateFromCharacteristics(characteristics);
    }

    /**
     * Caches some features in SDK level.
     *
     * @param characteristics The {@link CameraCharacteristics} of current camera.
     */
    void updateFromCharacteristics(CameraCharacteristics characteristics) {
        if (characteristics != null) {
            updateLensFacing(characteristics);
            updateSensorOrientation(characteristics);
            updatePreviewSizes(characteristics);
            updatePictureSizes(characteristics);
            updateFocusModes(characteristics);
            updateMaxAfRegions(characteristics);
            updateMaxAeRegions(characteristics);
            updateFpsRanges(characteristics);
            updateAutoFocusSupport();
            updateAeMeteringSupport();
            updateFlashModes(characteristics);
            updateFlashAvailable(characteristics);
            updateExposureCompensation(characteristics);
            updateExposureCompensationSupport();
            updateDigitalZoom(characteristics);
            updateReserved(characteristics);
            updateVideoStabilization(characteristics);
        }
        this.characteristics = characteristics;
    }

    /**
     * Needs both at least one AF region and the "auto" mode; e.g. one region with modes [auto,
     * continuous-picture] gives true, while zero regions gives false even with "auto" listed.
     */
    private void updateAutoFocusSupport() {
        autoFocusSupported = maxAfRegions > 0 && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO);
    }

    private void updateAeMeteringSupport() {
        aeMeteringSupported = this.maxAeRegions > 0;
    }

    /**
     * A range of (-12, 12) counts as supported; a missing range, turned into (0, 0), does not.
     */
    private void updateExposureCompensationSupport() {
        exposureCompensationSupported = maxExposureCompensation != 0 || minExposureCompensation != 0;
    }

    /**
     * Supported only when the ON mode is listed; the flag is only ever set to true here, never
     * reset.
     */
    private void updateVideoStabilization(CameraCharacteristics characteristics) {
        int[] videoStabModes = characteristics.get(CameraCharacteristics.CONTROL_AVAILABLE_VIDEO_STABILIZATION_MODES);
        if (videoStabModes != null && videoStabModes.length > 0) {
            for (int i : videoStabModes) {
                if (i == CameraCharacteristics.CONTROL_VIDEO_STABILIZATION_MODE_ON) {
                    videoStabilizationSupported = true;
                }
            }
        }
    }

    private void updateReserved(CameraCharacteristics characteristics) {
    }

    /**
     * Each Range becomes an int[] with the lower bound at PREVIEW_FPS_MIN_INDEX and the upper
     * bound at PREVIEW_FPS_MAX_INDEX, e.g. [15, 30] gives {15, 30}.
     */
    private void updateFpsRanges(CameraCharacteristics characteristics) {
        if (!fpsRanges.isEmpty()) {
            return;
        }
        Range<Integer>[] fpsRangesTemp = characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
        if (fpsRangesTemp != null) {
            for (Range<Integer> range : fpsRangesTemp) {
                int[] temp = new int[]{0, 0};
                temp[Camera.Parameters.PREVIEW_FPS_MIN_INDEX] = range.getLower();
                temp[Camera.Parameters.PREVIEW_FPS_MAX_INDEX] = range.getUpper();
                fpsRanges.add(temp);
            }
        }
    }

    /**
     * Builds the list only when the flash unit is reported as present. AE auto-flash maps to
     * "auto" and always-flash to "on"; other AE modes add nothing. "off" and "torch" are then
     * added without checking the AE modes. Each mode must pass FlashModeFilter for a front or back
     * lens, while an external lens skips both filters. With a back camera listing [ON,
     * ON_AUTO_FLASH] and a filter that accepts all, the result is [auto, off, torch].
     */
    private void updateFlashModes(CameraCharacteristics characteristics) {
        Boolean flashAvailable = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
        if (flashAvailable != null && flashAvailable) {
            if (!flashModes.isEmpty()) {
                return;
            }
            int[] modes = characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_MODES);
            if (modes != null) {
                for (int mode : modes) {
                    String temp = null;
                    switch (mode) {
                        case CameraCharacteristics.CONTROL_AE_MODE_ON_AUTO_FLASH:
                            temp = Camera.Parameters.FLASH_MODE_AUTO;
                            break;
                        case CameraCharacteristics.CONTROL_AE_MODE_ON_ALWAYS_FLASH:
                            temp = Camera.Parameters.FLASH_MODE_ON;
                            break;
                    }
                    if (temp != null && (!"FRONT_FACING".equals(getLensFacing()) || FlashModeFilter.acceptFront(temp))
                            && (!"BACK_FACING".equals(getLensFacing()) || FlashModeFilter.acceptBack(temp))) {
                        flashModes.add(temp);
                    }
                }
            }
            if ((!"FRONT_FACING".equals(getLensFacing()) || FlashModeFilter.acceptFront(Camera.Parameters.FLASH_MODE_OFF))
                    && (!"BACK_FACING".equals(getLensFacing()) || FlashModeFilter.acceptBack(Camera.Parameters.FLASH_MODE_OFF))) {
                flashModes.add(Camera.Parameters.FLASH_MODE_OFF);
            }
            if ((!"FRONT_FACING".equals(getLensFacing()) || FlashModeFilter.acceptFront(Camera.Parameters.FLASH_MODE_TORCH))
                    && (!"BACK_FACING".equals(getLensFacing()) || FlashModeFilter.acceptBack(Camera.Parameters.FLASH_MODE_TORCH))) {
                flashModes.add(Camera.Parameters.FLASH_MODE_TORCH);
            }
        }
    }

    private void updateFlashAvailable(CameraCharacteristics characteristics) {
        Boolean flashAvailable = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
        // A missing key counts as no flash.
        this.flashSupported = flashAvailable == null ? false : flashAvailable;
    }

    private void updateMaxAeRegions(CameraCharacteristics characteristics) {
        Integer maxRegions = characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AE);
        maxAeRegions = maxRegions == null ? 0 : maxRegions;
    }

    /**
     * A missing range counts as (0, 0). AE lock is read only on API 23 and up; below that,
     * aeLockSupported keeps its earlier value, which starts as false.
     */
    private void updateExposureCompensation(CameraCharacteristics characteristics) {
        Range<Integer> exposureCompensationRange = characteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE);
        if (exposureCompensationRange == null) {
            exposureCompensationRange = new Range<>(0, 0);
        }
        this.maxExposureCompensation = exposureCompensationRange.getUpper();
        this.minExposureCompensation = exposureCompensationRange.getLower();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Boolean aeLockAvailable = characteristics.get(CameraCharacteristics.CONTROL_AE_LOCK_AVAILABLE);
            this.aeLockSupported = aeLockAvailable != null ? aeLockAvailable : false;
        }
    }

    /**
     * Zoom counts as supported only above 1.0, so a reported maximum of exactly 1.0 leaves
     * maxDigitalZoom at its earlier value.
     */
    private void updateDigitalZoom(CameraCharacteristics characteristics) {
        Float maxZoom = characteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
        this.digitalZoomSupported = maxZoom != null && maxZoom > 1.0F;
        if (this.digitalZoomSupported) {
            // Kept as reported, so 4.7 stays 4.7 and 1.5 counts as supported with a max of 1.5.
            maxDigitalZoom = maxZoom.floatValue();
        }
    }

    /**
     * Maps camera2 AF modes to legacy names, with AF off shown as "fixed"; unknown modes are
     * skipped, and the mode must pass FocusModeFilter for a front or back lens.
     */
    private void updateFocusModes(CameraCharacteristics characteristics) {
        if (!focusModes.isEmpty()) {
            return;
        }
        int[] modes = characteristics.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES);
        if (modes != null) {
            for (int mode : modes) {
                String temp = null;
                switch (mode) {
                    case CameraCharacteristics.CONTROL_AF_MODE_OFF:
                        temp = Camera.Parameters.FOCUS_MODE_FIXED;
                        break;
                    case CameraCharacteristics.CONTROL_AF_MODE_AUTO:
                        temp = Camera.Parameters.FOCUS_MODE_AUTO;
                        break;
                    case CameraCharacteristics.CONTROL_AF_MODE_MACRO:
                        temp = Camera.Parameters.FOCUS_MODE_MACRO;
                        break;
                    case CameraCharacteristics.CONTROL_AF_MODE_CONTINUOUS_PICTURE:
                        temp = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE;
                        break;
                    case CameraCharacteristics.CONTROL_AF_MODE_CONTINUOUS_VIDEO:
                        temp = Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO;
                        break;
                    case CameraCharacteristics.CONTROL_AF_MODE_EDOF:
                        temp = Camera.Parameters.FOCUS_MODE_EDOF;
                        break;
                }
                if (temp != null && (!"FRONT_FACING".equals(getLensFacing()) || FocusModeFilter.acceptFront(temp))
                        && (!"BACK_FACING".equals(getLensFacing()) || FocusModeFilter.acceptBack(temp))) {
                    focusModes.add(temp);
                }
            }
        }
    }

    private void updateMaxAfRegions(CameraCharacteristics characteristics) {
        Integer maxRegions = characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF);
        maxAfRegions = maxRegions == null ? 0 : maxRegions;
    }

    /**
     * Uses JPEG output sizes, keeps those PictureSizeFilter accepts, and sorts them from smallest
     * to largest area.
     */
    private void updatePictureSizes(CameraCharacteristics characteristics) {
        if (!pictureSizes.isEmpty()) {
            return;
        }
        StreamConfigurationMap streamConfigurationMap = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        if (streamConfigurationMap != null) {
            Size[] sizes = streamConfigurationMap.getOutputSizes(ImageFormat.JPEG);
            if (sizes != null && sizes.length > 0) {
                for (Size size : sizes) {
                    PictureSize pictureSize = toPictureSize(size);
                    if (PictureSizeFilter.accept(pictureSize)) {
                        pictureSizes.add(pictureSize);
                    }
                }

                Collections.sort(pictureSizes, new AreaComparator());
            }
        }
    }

    /**
     * Uses the output sizes for a SurfaceTexture target, keeps those PreviewSizeFilter accepts,
     * and sorts them from smallest to largest area.
     */
    private void updatePreviewSizes(CameraCharacteristics characteristics) {
        if (!previewSizes.isEmpty()) {
            return;
        }
        StreamConfigurationMap streamConfigurationMap = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        if (streamConfigurationMap != null) {
            Size[] sizes = streamConfigurationMap.getOutputSizes(SurfaceTexture.class);
            if (sizes != null && sizes.length > 0) {
                for (Size size : sizes) {
                    PreviewSize previewSize = toPreviewSize(size);
                    if (PreviewSizeFilter.accept(previewSize)) {
                        previewSizes.add(previewSize);
                    }

                }
                Collections.sort(previewSizes, new AreaComparator());
            }
        }
    }

    private void updateSensorOrientation(CameraCharacteristics characteristics) {
        Integer sensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
        // A missing orientation counts as 0 degrees.
        this.sensorOrientation = sensorOrientation == null ? 0 : sensorOrientation.intValue();
    }

    /**
     * Converts the facing into the string labels that the mode filters compare against; a value
     * outside the three cases leaves lensFacing unchanged.
     */
    private void updateLensFacing(CameraCharacteristics characteristics) {
        Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
        switch (facing) {
            case CameraCharacteristics.LENS_FACING_BACK:
                lensFacing = "BACK_FACING";
                break;
            case CameraCharacteristics.LENS_FACING_FRONT:
                lensFacing = "FRONT_FACING";
                break;
            case CameraCharacteristics.LENS_FACING_EXTERNAL:
                lensFacing = "EXTERNAL";
                break;
        }
    }

    /**
     * Reads the stored characteristics each time instead of the cached maxAeRegions, and returns
     * false when the key is missing or reports 0.
     */
    public boolean hasMaxAeRegions() {
        if (characteristics == null) {
            return false;
        }
        Integer maxRegionsAwb = characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AE);
        return maxRegionsAwb != null && maxRegionsAwb > 0;
    }

    /**
     * Like hasMaxAeRegions, but reads the AF region count live.
     */
    public boolean hasMaxAfRegions() {
        if (characteristics == null) {
            return false;
        }
        Integer maxRegionsAf = characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF);
        return maxRegionsAf != null && maxRegionsAf > 0;
    }

    /**
     * Clears only the per-session choices; the cached capability lists, flags and zoomRatio stay
     * as they are.
     */
    public void resetState() {
        previewSize = null;
        pictureSize = null;
        callback = null;
        sceneMode = null;
        colorEffect = null;
        exposureIndex = 0;
        displayZoomRatio = 1f;
        zoomIndex = 0;
        currentFpsRange = null;
    }

    @Override
    public String getCameraId() {
        return cameraId;
    }

    @Override
    public String getLensFacing() {
        return lensFacing;
    }

    @Override
    public int getSensorOrientation() {
        return sensorOrientation;
    }

    /**
     * Returns the cached list itself, so anything a caller changes in it is what later callers
     * see; the other list getters work the same way.
     */
    @Override
    public List<PreviewSize> getPreviewSizes() {
        return previewSizes;
    }

    @Override
    public PreviewSize getSelectedPreviewSize() {
        return previewSize;
    }

    @Override
    public List<PictureSize> getPictureSizes() {
        return pictureSizes;
    }

    @Override
    public PictureSize getSelectedPictureSize() {
        return pictureSize;
    }

    @Override
    public boolean isAutoFocusSupported() {
        return autoFocusSupported;
    }

    @Override
    public List<String> getFocusModes() {
        return focusModes;
    }

    @Override
    public int getMaxAfRegions() {
        return maxAfRegions;
    }

    @Override
    public int getMaxAeRegions() {
        return maxAeRegions;
    }

    /**
     * Delegates to FocusAreaCalculator with the orientation, facing, active array and this object.
     */
    @Override
    public List<MeteringArea> buildFocusRegions(int displayOrientation, int facing, Rect activeArray, int areaCount, int width, int height) {
        return FocusAreaCalculator.calculate(displayOrientation, facing, activeArray, this);
    }

    @Override
    public int getMinExposureCompensation() {
        return minExposureCompensation;
    }

    @Override
    public int getMaxExposureCompensation() {
        return maxExposureCompensation;
    }

    @Override
    public boolean isZoomSupported() {
        return digitalZoomSupported;
    }

    @Override
    public float getMaxZoom() {
        return maxDigitalZoom;
    }

    @Override
    public boolean isVideoStabilizationSupported() {
        return videoStabilizationSupported;
    }

    @Override
    public boolean isFlashAvailable() {
        return flashSupported;
    }

    @Override
    public boolean isExposureCompensationSupported() {
        return exposureCompensationSupported;
    }

    @Override
    public List<String> getFlashModes() {
        return flashModes;
    }

    @Override
    public List<int[]> getFpsRanges() {
        return fpsRanges;
    }

    @Override
    public int[] getCurrentFpsRange() {
        return currentFpsRange;
    }

    @Override
    public boolean isAeLockSupported() {
        return aeLockSupported;
    }

    @Override
    public boolean isAeRegionSupported() {
        return aeMeteringSupported;
    }

    @Override
    public int getFaceCount() {
        return zoomIndex;
    }

    @Override
    public int getMaxRegionsAwb() {
        return maxZoomLevel;
    }

    @Override
    public float getZoomRatio() {
        return zoomRatio;
    }

    @Override
    public float getExposureStep() {
        return displayZoomRatio;
    }


    @Override
    public String getSceneMode() {
        return sceneMode;
    }


    @Override
    public int getExposureCompensation() {
        return exposureIndex;
    }

    @Override
    public String getColorEffect() {
        return colorEffect;
    }

    @Override
    public int getMinFocusDistance() {
        return minZoomLevel;
    }

    @Override
    public void setListener(MTCamera.CameraCallback listener) {
        this.callback = listener;
    }

    @Override
    public MTCamera.CameraCallback getListener() {
        return callback;
    }

    public CameraCharacteristics getCharacteristics() {
        return characteristics;
    }

    public static MTCamera.PreviewSize toPreviewSize(Size size) {
        return new MTCamera.PreviewSize(size.getWidth(), size.getHeight());
    }

    public static MTCamera.PictureSize toPictureSize(Size size) {
        return new MTCamera.PictureSize(size.getWidth(), size.getHeight());
    }

    /**
     * Turns an int code back into a legacy focus mode name; codes 1 to 5 map to a mode, and every
     * other code returns null.
     */
    public static String codeToFocusMode(int mode) {
        switch (mode) {
            case 1:
                return Camera.Parameters.FOCUS_MODE_AUTO;
            case 2:
                return Camera.Parameters.FOCUS_MODE_MACRO;
            case 3:
                return Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO;
            case 4:
                return Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE;
            case 5:
                return Camera.Parameters.FOCUS_MODE_EDOF;
            case 6:
            case 7:
            default:
                return null;
        }
    }

    /**
     * Uses the same codes as codeToFocusMode for 1 to 5; "infinity" also maps to 1 and so comes
     * back as "auto", "fixed" maps to 0, and an unknown name gives -1. A null mode throws
     * NullPointerException from the string switch.
     */
    public static int focusModeToCode(String mode) {
        switch (mode) {
            case Camera.Parameters.FOCUS_MODE_AUTO:
                return 1;
            case Camera.Parameters.FOCUS_MODE_INFINITY:
                return 1;
            case Camera.Parameters.FOCUS_MODE_MACRO:
                return 2;
            case Camera.Parameters.FOCUS_MODE_FIXED:
                return 0;
            case Camera.Parameters.FOCUS_MODE_EDOF:
                return 5;
            case Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO:
                return 3;
            case Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE:
                return 4;
            default:
                return -1;
        }
    }

    /**
     * Orders sizes by pixel area, smallest first; e.g. 1280x720 (921600) sorts before 1920x1080
     * (2073600).
     */
    private static class AreaComparator implements Serializable, Comparator {

        public int compareArea(Resolution lhs, Resolution rhs) {
            return lhs.width * lhs.height - rhs.width * rhs.height;
        }

        @Override
        public int compare(Object o, Object o1) {
            // Both arguments must be Resolution instances, or the cast throws ClassCastException.
            return compareArea((Resolution) o, (Resolution) o1);
        }
    }

}
