/*
 * Picks camera picture and preview sizes from the lists a device reports, matching a wanted
 * width/height ratio (a divided by b) under a near-exact tolerance and a looser 0.05 one. Preview
 * selection also caps the width. selectPreviewSize uses a fixed 1920-wide cap.
 * selectPreviewSizeByDevice derives its cap from a device tier built from total memory in
 * /proc/meminfo, the SDK level and the screen's short side, the same tiers getDefaultPreviewSize
 * maps straight to a size. Each scan overwrites its candidate on every match, so the last matching
 * entry in list order wins, and preview methods fall back to 640x480 when nothing usable is found.
 */
package app.util;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.renvozo.beautyplusme.app.BeautyPlusMeApplication;
import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.util.CameraLog;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

public class CameraSizeUtils {

    /**
     * Tag passed to every CameraLog call in this class.
     */
    public static final String LOG_TAG = "c";
    //相机按比例选分辨率，这里RATIO_TOLERANCE定义，选大分辨率时候能容忍宽高比例的误差
    private static final float RATIO_TOLERANCE = 0.05f;
    //相机按比例选分辨率，用于区分相近宽高比的更小容差
    private static final float STRICT_RATIO_TOLERANCE = 0.00002f;

    /**
     * 获取屏幕的长边大小
     */
    public static int getScreenLongSide() {
        return getScreenLongSide(BeautyPlusMeApplication.getInstance());
    }

    /**
     * 获取屏幕的长边大小
     */
    public static int getScreenLongSide(Context context) {
        DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // Taking the larger dimension makes the result independent of orientation: a 1080x2340
        // portrait display and a 2340x1080 landscape one both give 2340.
        return width > height ? width : height;
    }

    /**
     * 根据比例从支持的尺寸中选择拍照尺寸
     *
     * @param preferRatio 期望的宽高比例
     * @return 返回可用的尺寸中与该比例相符的尺寸，没有时返回null
     */
    public static MTCamera.PictureSize selectPictureSize(List<MTCamera.PictureSize> sizes, float preferRatio) {
        // optCameraSize holds the latest near-exact ratio match and optCameraSizeDiff the latest
        // match within RATIO_TOLERANCE; a near-exact match always qualifies for both.
        MTCamera.PictureSize optCameraSize = null;
        MTCamera.PictureSize optCameraSizeDiff = null;
        float diff;
        // A null list gives null, and an empty list also ends with null because the loop never
        // runs.
        if (sizes == null) {
            return null;
        }
        for (int i = 0; i < sizes.size(); i++) {

            MTCamera.PictureSize tempSize = sizes.get(i);
            // The cast to float avoids integer division, so 4000x3000 gives 1.3333 and 4000x2250
            // gives 1.7778.
            float rate = tempSize.a / (float) tempSize.b;
            diff = rate - preferRatio;
            if (Math.abs(diff) < STRICT_RATIO_TOLERANCE) {
                optCameraSize = tempSize;
            }
            if (Math.abs(diff) < RATIO_TOLERANCE) {
                optCameraSizeDiff = tempSize;

            }
        }
        if (CameraLog.isEnabled()) {
            CameraLog.log(LOG_TAG, "getPictureSize optCameraSize = " + optCameraSize + " optCameraSizeDiff=" + optCameraSizeDiff);
        }
        // The near-exact match wins unless the looser match is strictly larger on both sides.
        // Example for 4/3: strict 4000x3000 and loose 4208x3120 (ratio 1.349, diff 0.015) gives
        // 4208x3120, while a loose 4160x3000 keeps 4000x3000 because 3000 is not greater. With no
        // near-exact match the loose one, possibly null, is returned.
        if (optCameraSize != null) {
            // 近似比例的尺寸宽高都更大时，取近似比例的尺寸
            if (optCameraSizeDiff != null && optCameraSizeDiff.a > optCameraSize.a && optCameraSizeDiff.b > optCameraSize.b) {
                optCameraSize = optCameraSizeDiff;
            }
            return optCameraSize;
        } else {
            return optCameraSizeDiff;
        }
    }

    /**
     * 挑选合适的预览尺寸
     *
     * @param allSizes         设备支持的所有尺寸，根据该尺寸来选择合适的尺寸
     * @param preferRatio      期望的宽高比例
     * @param maxCameraSideLen 最大边长（当前未使用）
     * @return 选中的预览尺寸，没有合适尺寸时返回640x480
     */
    public static MTCamera.PreviewSize selectPreviewSize(List<MTCamera.PreviewSize> allSizes, float preferRatio, int maxCameraSideLen) {
        List<MTCamera.PreviewSize> sizes = allSizes;
        // Empty or null input returns a 640x480 default here, not null as selectPictureSize does.
        if (sizes == null || sizes.isEmpty()) {
            return new MTCamera.PreviewSize(640, 480);
        }

        // Device-model special case checked before any other rule: on this model, when the wanted
        // ratio is within 0.05 of 4:3, a listed 1024x768 is returned at once.
        if ("ASUS_T00F".equals(Build.MODEL)) {
            //专门针对该设备的适配，如果是4:3
            if (Math.abs(preferRatio - 4f / 3) < 0.05) {
                for (MTCamera.PreviewSize size : sizes) {
                    if (size.a == 1024 && size.b == 768) {
                        return size;
                    }
                }
            }
        }

        // The cap is 1920x1080 when the wanted ratio is within RATIO_TOLERANCE of 16:9 and
        // 1920x1440 otherwise; only its width a is compared below.
        MTCamera.Size definedMaxCameraSize;
        if (CameraSizeUtils.isSameRatio(preferRatio, 16 / 9f)) {
            definedMaxCameraSize = new MTCamera.PreviewSize(1920, 1080);
        } else {
            definedMaxCameraSize = new MTCamera.PreviewSize(1920, 1440);
        }

        if (CameraLog.isEnabled()) {
            CameraLog.log(LOG_TAG, "getPreviewSize definedMaxCameraSize=" + definedMaxCameraSize);
        }
        MTCamera.PreviewSize optimalPreviewSize = null;
        MTCamera.PreviewSize optimalPreviewSizeDiff = null;
        for (int index = 0; index < sizes.size(); index++) {
            MTCamera.PreviewSize size = sizes.get(index);
            float ratio = size.a / (float) size.b;
            float diff = ratio - preferRatio;
            // The width slack differs per test. With a 1920 cap, a 1928-wide size passes both
            // tests, 1940 passes only the loose one (20 < 30), and 1952 passes neither. Heights
            // are never checked against the cap.
            if (Math.abs(diff) <= STRICT_RATIO_TOLERANCE && (size.a <= definedMaxCameraSize.a || Math.abs(size.a - definedMaxCameraSize.a) <= 10)) {
                optimalPreviewSize = size;
            }
            if (Math.abs(diff) <= RATIO_TOLERANCE && (size.a <= definedMaxCameraSize.a || Math.abs(size.a - definedMaxCameraSize.a) < 30)) {
                optimalPreviewSizeDiff = size;
            }
        }


        if (CameraLog.isEnabled()) {
            CameraLog.log(LOG_TAG, "getPreviewSize optPreviewSize=" + optimalPreviewSize + " optPreviewSizeDiff=" + optimalPreviewSizeDiff);
        }

        // Unlike selectPictureSize, the near-exact candidate is taken whenever present, with no
        // size comparison. If it is smaller than 640x480, the loose candidate is not tried and
        // 640x480 is returned instead.
        if (optimalPreviewSize != null) {
            // 判断尺寸是否不小于640x480，是的，返回它，不是，默认返回一个能接受的
            if (isValidPreviewSize(optimalPreviewSize)) {
                return optimalPreviewSize;
            } else {
                return new MTCamera.PreviewSize(640, 480);
            }
        } else if (optimalPreviewSizeDiff != null) {
            if (isValidPreviewSize(optimalPreviewSizeDiff)) {
                return optimalPreviewSizeDiff;
            } else {
                return new MTCamera.PreviewSize(640, 480);
            }
        } else { // 如果获取不到合法的尺寸，用一个默认尺寸填充
            return new MTCamera.PreviewSize(640, 480);
        }
    }

    /**
     * Both sides must reach the 640x480 floor, so a 16:9 640x360 fails on its height of 360 and
     * callers replace it with the 640x480 default.
     */
    private static boolean isValidPreviewSize(MTCamera.PreviewSize size) {
        if (size == null) {
            return false;

        } else if (size.a >= 640 && size.b >= 480) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取屏幕的短边大小
     */
    public static int getScreenShortSide() {
        return getScreenShortSide(BeautyPlusMeApplication.getInstance());
    }

    /**
     * 获取屏幕的短边大小
     */
    public static int getScreenShortSide(Context context) {
        DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // Smaller dimension, e.g. 1080 for a 1080x2340 display in either orientation.
        return width > height ? height : width;
    }

    /**
     * Maps the device tier to a fixed preview size without looking at what the camera supports.
     * The ternaries test low, then mid, then large, with a middle size when none holds. For
     * example, 3072 MB with a 1080 short side is large and gives 1280x720 for 16:9 or 1280x960
     * otherwise, while 1800 MB with the same screen is in no tier and gives 960x540 or 960x720.
     */
    public static MTCamera.PreviewSize getDefaultPreviewSize(float preferRatio) {
        boolean lowMemoryDevice;
        boolean midMemoryDevice;
        boolean largeMemoryDevice;
        long totalMb = getTotalMemoryMb();
        // Low tier when memory is low (pre-KitKat, or under 1024 MB, which includes the 0 returned
        // when /proc/meminfo cannot be read) or the short side is below 720 pixels.
        lowMemoryDevice = isLowMemoryDevice(totalMb) || (getScreenShortSide() < 720) ? true : false;
        midMemoryDevice = isMidMemory(totalMb) && (720 <= getScreenShortSide() && getScreenShortSide() < 1080) ? true : false;
        // Forces this model into the mid tier; since mid is tested before large, it decides the
        // size even if large is also true.
        if ("vivo Y17T".equalsIgnoreCase(Build.MODEL)) {
            lowMemoryDevice = false;
            midMemoryDevice = true;
        }
        largeMemoryDevice = isLargeMemory(totalMb) && getScreenShortSide() >= 1080 ? true : false;

        if (CameraSizeUtils.isSameRatio(16 / 9f, preferRatio)) {
            return lowMemoryDevice ? new MTCamera.PreviewSize(640, 360)
                    : midMemoryDevice ? new MTCamera.PreviewSize(864, 480) : largeMemoryDevice ? new MTCamera.PreviewSize(1280, 720) : new MTCamera.PreviewSize(960, 540);
        } else {
            return lowMemoryDevice ? new MTCamera.PreviewSize(640, 480)
                    : midMemoryDevice ? new MTCamera.PreviewSize(800, 600) : largeMemoryDevice ? new MTCamera.PreviewSize(1280, 960) : new MTCamera.PreviewSize(960, 720);
        }
    }

    /**
     * 是否是低配设备
     * <p>
     * 1. 系统版本低于4.4
     * 2. 内存低于1G
     *
     * @param totalMemoryMb 总内存(MB)
     * @return 是否低配
     */
    private static boolean isLowMemoryDevice(long totalMemoryMb) {
        // Any SDK level below KitKat (API 19) counts as low regardless of memory.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT ||
                totalMemoryMb < 1024L;
    }

    /**
     * 是否是高配设备：内存高于2G
     *
     * @param totalMemoryMb 总内存(MB)
     * @return 是否高配
     */
    private static boolean isLargeMemory(long totalMemoryMb) {
        // 高配
        return totalMemoryMb > 2048L;
    }

    /**
     * 内存是否中等
     *
     * @param totalMemoryMb 总内存(MB)
     * @return 不是低配且内存低于1.5G
     */
    private static boolean isMidMemory(long totalMemoryMb) {
        // True for 1024 to 1535 MB on KitKat or later.
        return !isLowMemoryDevice(totalMemoryMb) && totalMemoryMb < 1536;
    }

    /**
     * 获取设备总内存大小(单位MB)
     */
    public static long getTotalMemoryMb() {
        // Only the first line of /proc/meminfo is read, which on Linux is the MemTotal line such
        // as "MemTotal:  3809280 kB". The text between ':' and the first 'k' is parsed, giving
        // 3809280 kB / 1024 = 3720 MB.
        long total = 0;
        String memInfoStr = null;
        FileReader localFileReader = null;
        BufferedReader bufferedReader = null;
        try {
            // total Memory
            localFileReader = new FileReader("/proc/meminfo");
            bufferedReader = new BufferedReader(localFileReader, 8);
            memInfoStr = bufferedReader.readLine();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing the BufferedReader also closes the FileReader it wraps.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // If the file could not be read, total stays 0 and 0 MB is returned. A first line lacking
        // ':' and 'k' in that order, or with non-digits between them, throws from substring or
        // parseInt, and this method does not catch it.
        if (memInfoStr != null) {
            int fromIndex = memInfoStr.indexOf(':');
            int endIndex = memInfoStr.indexOf('k');
            total = Integer.parseInt(memInfoStr.substring((fromIndex + 1), endIndex).trim());
            if (CameraLog.isEnabled()) {
                CameraLog.log(LOG_TAG, ">>>total memory=" + total);
            }
        }
        // Integer division from kB to MB drops the remainder.
        return total / 1024;
    }

    /**
     * 根据设备的级别选取合适的预览尺寸
     * <p>
     * 先按内存和屏幕短边确定最大尺寸，再从支持的尺寸中选取与期望比例相符且不超过该尺寸的预览尺寸
     *
     * @param supportedPreviewSizes 设备支持的所有尺寸，根据该尺寸来选择合适的尺寸
     * @param preferRatio           期望的宽高比例
     * @return 选中的预览尺寸，没有合适尺寸时返回640x480
     */
    public static MTCamera.PreviewSize selectPreviewSizeByDevice(List<MTCamera.PreviewSize> supportedPreviewSizes, float
            preferRatio) {
        if (supportedPreviewSizes == null || supportedPreviewSizes.isEmpty()) {
            return new MTCamera.PreviewSize(640, 480);
        }

        if ("ASUS_T00F".equals(Build.MODEL)) {
            //专门针对该设备的适配，如果是4:3
            if (Math.abs(preferRatio - 4f / 3) < 0.05) {
                for (MTCamera.PreviewSize size : supportedPreviewSizes) {
                    if (size.a == 1024 && size.b == 768) {
                        return size;
                    }
                }
            }
        }

        // The tier table below is the same one getDefaultPreviewSize uses, but here its size
        // serves only as the width cap for the scan. Memory and screen size are read again on
        // every call.
        long totalMb = getTotalMemoryMb();
        boolean lowMemoryDevice = isLowMemoryDevice(totalMb) || (getScreenShortSide() < 720) ? true : false;
        boolean midMemoryDevice = isMidMemory(totalMb) && (720 <= getScreenShortSide() && getScreenShortSide() < 1080) ? true : false;
        if ("vivo Y17T".equalsIgnoreCase(Build.MODEL)) {
            lowMemoryDevice = false;
            midMemoryDevice = true;
        }
        boolean largeMemoryDevice = isLargeMemory(totalMb) && getScreenShortSide() >= 1080 ? true : false;

        MTCamera.Size definedMaxCameraSize;
        if (CameraSizeUtils.isSameRatio(preferRatio, 16 / 9f)) {
            definedMaxCameraSize = lowMemoryDevice ? new MTCamera.PreviewSize(640, 360)
                    : midMemoryDevice ? new MTCamera.PreviewSize(864, 480) : largeMemoryDevice ? new MTCamera.PreviewSize(1280, 720) : new MTCamera.PreviewSize(960, 540);
        } else {

            definedMaxCameraSize = lowMemoryDevice ? new MTCamera.PreviewSize(640, 480)
                    : midMemoryDevice ? new MTCamera.PreviewSize(800, 600) : largeMemoryDevice ? new MTCamera.PreviewSize(1280, 960) : new MTCamera.PreviewSize(960, 720);
        }

        if (CameraLog.isEnabled()) {
            CameraLog.log(LOG_TAG, "getPreviewSize definedMaxCameraSize=" + definedMaxCameraSize);
        }
        MTCamera.PreviewSize optimalPreviewSize = null;
        MTCamera.PreviewSize optimalPreviewSizeDiff = null;
        // Example on a mid-tier device with a 4:3 wish: the cap is 800 wide, so from a list of
        // 1280x960, 800x600 and 640x480 both smaller sizes match. 640x480, being last, is chosen;
        // in the reverse order 800x600 would be.
        for (int index = 0; index < supportedPreviewSizes.size(); index++) {
            MTCamera.PreviewSize size = supportedPreviewSizes.get(index);
            float ratio = size.a / (float) size.b;
            float diff = ratio - preferRatio;
            if (Math.abs(diff) <= STRICT_RATIO_TOLERANCE && (size.a <= definedMaxCameraSize.a || Math.abs(size.a - definedMaxCameraSize.a) <= 10)) {
                optimalPreviewSize = size;
            }
            if (Math.abs(diff) <= RATIO_TOLERANCE && (size.a <= definedMaxCameraSize.a || Math.abs(size.a - definedMaxCameraSize.a) < 30)) {
                optimalPreviewSizeDiff = size;
            }

        }


        if (CameraLog.isEnabled()) {
            CameraLog.log(LOG_TAG, "getPreviewSize optPreviewSize=" + optimalPreviewSize + " optPreviewSizeDiff=" + optimalPreviewSizeDiff);
        }

        if (optimalPreviewSize != null) {
            // 判断尺寸是否不小于640x480，是的，返回它，不是，默认返回一个能接受的
            if (isValidPreviewSize(optimalPreviewSize)) {
                return optimalPreviewSize;
            } else {
                return new MTCamera.PreviewSize(640, 480);
            }
        } else if (optimalPreviewSizeDiff != null) {
            if (isValidPreviewSize(optimalPreviewSizeDiff)) {
                return optimalPreviewSizeDiff;
            } else {
                return new MTCamera.PreviewSize(640, 480);
            }
        } else { // 如果获取不到合法的尺寸，用一个默认尺寸填充
            return new MTCamera.PreviewSize(640, 480);
        }
    }

    /**
     * Delegates to selectPreviewSize, which applies its own 1920-wide caps.
     */
    public static MTCamera.PreviewSize selectPreviewSizeDefault(List<MTCamera.PreviewSize> supportedPreviewSizes, float currentRatio) {
        return selectPreviewSize(supportedPreviewSizes, currentRatio, 1920);
    }

    /**
     * 宽高比例是否相等
     */
    public static boolean isSameRatio(float ratio, float newRatio) {
        // Symmetric check within RATIO_TOLERANCE: 16/9 (1.778) and 1.75 differ by 0.028 and count
        // as the same, while 16/9 and 4/3 differ by 0.444 and do not.
        return Math.abs(ratio - newRatio) < RATIO_TOLERANCE;
    }
}
