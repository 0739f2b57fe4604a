/*
 * Stores the chosen picture quality level and turns it into a pixel size that depends on the
 * device's total memory as read by MemInfoReader. The stored level is read through a lazily built
 * singleton. getSizeForLevel maps a level plus a memory bucket to a size, and getScreenLimitedSize
 * caps a size by screen height. Memory is re-read on every call, and the thresholds 512, 1024 and
 * 3072 are in whatever unit readTotalMemory returns.
 */
package app.settings;

import android.content.Context;

import com.elrovio.utils.PrefsHelper;
import com.renvozo.beautyplusme.common.utils.MemInfoReader;

import com.renvozo.hwbusinesskit.core.utils.DimensionUtils;

/**
 * 记录画质相关的设置参数。
 */

public class PictureQualitySettings extends PrefsHelper {
    public static final String SETTINGS_FILE = "SETTING_INFO";
    /**
     * 图片的质量
     */
    public static final String PICTURE_QUALITY_KEY = "PICTURE_QUALITY";
    /**
     * 图片质量：低画质
     */
    public static final int QUALITY_LOW = 0;
    /**
     * 图片质量：中画质
     */
    public static final int QUALITY_MEDIUM = 1;
    /**
     * 未知画质时的默认尺寸
     */
    private static final int MEDIUM_SIZE_960 = 960;

    /**
     * 尺寸：640
     */
    public static final int SIZE_640 = 640;

    /**
     * 尺寸：854
     */
    public static final int SIZE_854 = 854;

    /**
     * 尺寸：1280
     */
    public static final int SIZE_1280 = 1280;
    public static final int SIZE_854_ALT = 854;
    public static final int SIZE_1280_ALT = 1280;

    /**
     * 尺寸：1600
     */
    public static final int SIZE_1600 = 1600;
    public static final int SIZE_1280_WIDE = 1280;
    public static final int SIZE_1600_WIDE = 1600;

    /**
     * 尺寸：1920
     */
    public static final int SIZE_1920 = 1920;
    public static final int SIZE_960 = 960;

    /**
     * 受屏幕限制时的最大尺寸
     */
    public static final int SIZE_1280_MAX = 1280;
    /**
     * 图片质量：高画质
     */
    public static final int QUALITY_HIGH = 2;

    private static PictureQualitySettings instance;


    public PictureQualitySettings(Context context, String settingsFile) {
        super(context, settingsFile);
    }


    /**
     * Buckets are: at most 512, at most 1024, at most 3072, and above 3072. For example, memory
     * 2048 with QUALITY_HIGH gives 1600, memory 4096 with QUALITY_LOW gives 1280, and level 7
     * gives 960 in any bucket.
     */
    public static int getSizeForLevel(int quality) {
        long totalMemory = MemInfoReader.readTotalMemory();
        if (totalMemory <= 512) {
            switch (quality) {
                case QUALITY_LOW:
                    return SIZE_640;
                case QUALITY_MEDIUM:
                    return SIZE_854;
                case QUALITY_HIGH:
                    return SIZE_1280;
                default:
                    return MEDIUM_SIZE_960;
            }
        } else if (totalMemory <= 1024) {
            switch (quality) {
                case QUALITY_LOW:
                    return SIZE_640;
                case QUALITY_MEDIUM:
                    return SIZE_854;
                case QUALITY_HIGH:
                    return SIZE_1280;
                default:
                    return MEDIUM_SIZE_960;
            }
        } else if (totalMemory <= 3072) {
            switch (quality) {
                case QUALITY_LOW:
                    return SIZE_854_ALT;
                case QUALITY_MEDIUM:
                    return SIZE_1280_ALT;
                case QUALITY_HIGH:
                    return SIZE_1600;
                default:
                    return MEDIUM_SIZE_960;
            }
        } else {
            switch (quality) {
                case QUALITY_LOW:
                    return SIZE_1280_WIDE;
                case QUALITY_MEDIUM:
                    return SIZE_1600_WIDE;
                case QUALITY_HIGH:
                    return SIZE_1920;
                default:
                    return MEDIUM_SIZE_960;
            }
        }
    }

    public static int getPictureSize(Context context) {
        // An unset level reads as QUALITY_MEDIUM here.
        int quality = getInstance(context).getInt(PICTURE_QUALITY_KEY, QUALITY_MEDIUM);
        long totalMemory = MemInfoReader.readTotalMemory();
        // In the lowest bucket HIGH is lowered to MEDIUM, so memory 512 with a stored level of 2
        // yields 854 rather than 1280.
        if (totalMemory <= 512) {
            if (quality == QUALITY_HIGH) {
                quality = QUALITY_MEDIUM;
            }
        }
        return getSizeForLevel(quality);
    }

    public static int getScreenLimitedSize() {
        int limitedSize = 0;

        long totalMemory = MemInfoReader.readTotalMemory();
        // The larger cap needs both memory above 1024 and a screen height of at least 1080.
        if (totalMemory > 1024 && DimensionUtils.getScreenHeight() >= 1080) {
            limitedSize = SIZE_1280_MAX;
        } else {
            limitedSize = SIZE_960;
        }

        // The result never exceeds the screen height. Height 2340 with memory 4096 gives 1280, and
        // height 800 gives 800 under the 960 cap.
        return Math.min(DimensionUtils.getScreenHeight(), limitedSize);
    }

    public static int getPictureQuality(Context context) {

        if (context == null) {
            // A null Context reports QUALITY_MEDIUM without touching storage.
            return QUALITY_MEDIUM;
        }

        int ramSize = 0;
        long totalMemory = MemInfoReader.readTotalMemory();
        // A stored value always wins. The memory bucket only picks the default for an unset key:
        // LOW (0) at or below 512, and MEDIUM (1) above that.
        if (totalMemory <= 512) {
            ramSize = 0;
            return getInstance(context).getInt(PICTURE_QUALITY_KEY, ramSize);
        } else if (totalMemory <= 1024) {
            ramSize = 1;
        } else if (totalMemory <= 3072) {
            ramSize = 1;
        } else {
            ramSize = 1;
        }

        return getInstance(context).getInt(PICTURE_QUALITY_KEY, ramSize);
    }

    public static void setPictureQuality(Context context, int quality) {
        if (context == null) {
            return;
        }
        // No range check is made. A level outside 0..2 is stored and later maps to 960 through
        // getSizeForLevel.
        getInstance(context).putInt(PICTURE_QUALITY_KEY, quality);
    }

    /**
     * Synchronized lazy singleton. The first caller's Context is the one passed to the
     * constructor.
     */
    private static synchronized PrefsHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PictureQualitySettings(context, SETTINGS_FILE);
        }
        return instance;
    }
}
