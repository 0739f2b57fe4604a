/*
 * Chooses camera preview and picture sizes from the sizes a camera offers. Both pickers bound
 * candidate areas by an upper tier from previewSizeFor and a lower tier from defaultSizeFor, each
 * chosen by ratio mode and by device memory read from /proc/meminfo (below 1024 MB selects smaller
 * tiers), and also by screen area. chooseBestPreview removes out-of-range entries from the
 * caller's picture list, sorts previews largest first, then widens a ratio tolerance round by
 * round until a preview matches both the target ratio and a remaining picture's aspect.
 * pickPictureSize scans the list from its end, first with strict rules and then with looser ones.
 */
package app.camera.util;

import com.renvozo.library.camera.MTCamera;

import app.util2.GeometryUtils;
import com.renvozo.hwbusinesskit.core.utils.DimensionUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 拍照相关工具方法：预览/拍照尺寸策略。
 */
public class CameraSizeUtils {


    public static final String EMPTY = "";
   /**
    * Any mode value other than MODE_4_3 takes the 16:9 branches in previewSizeFor and
    * defaultSizeFor.
    */
   public static final int MODE_4_3 = 0;
    public static final int MODE_16_9 = 1;

    public @interface CameraRatioMode {
    }

    /**
     * 选择最佳预览尺寸：先按面积上下限过滤拍照尺寸，再逐步放宽比例阈值，
     * 直到找到与某个拍照尺寸比例一致的预览尺寸。
     */
    public static MTCamera.PreviewSize chooseBestPreview(List<MTCamera.PreviewSize> previewSizes,
                                               List<MTCamera.PictureSize> pictureSizes,
                                               float threshold169,
                                               float threshold43,
                                               @CameraRatioMode int mode) {
        // pictureSizes must be non-null, since it is iterated without a check.
        if(previewSizes == null || previewSizes.isEmpty()){
            return null;
        }
        MTCamera.Size maxSize = previewSizeFor(threshold169,mode);
        MTCamera.Size minSize = defaultSizeFor(mode);

        List<MTCamera.PictureSize> removeList = new ArrayList<>();
        for (MTCamera.PictureSize pictureSize : pictureSizes) {
            int area = pictureSize.width * pictureSize.height;
             // E.g. with 1024 MB or more in 4:3 mode near 4/3, the bounds are 960x720 (691200) and
             // 640x480 (307200): 1280x960 (1228800) is dropped, 800x600 (480000) kept.
             boolean remove = area > DimensionUtils.getScreenWidth() * DimensionUtils.getScreenHeight()  // 高于屏幕分辨率
                    || area > maxSize.height * maxSize.width // 大于 maxSize
                    || area < minSize.height * minSize.width; // 小于 minSize
            if(remove){
                removeList.add(pictureSize);
            }
        }

        if(!removeList.isEmpty()){
            // Modifies the caller's list in place, so later callers see the filtered sizes.
            pictureSizes.removeAll(removeList);
        }


        // Largest-first order means the first match found in a round is the largest qualifying
        // preview.
        sortByAreaDesc(previewSizes,threshold169,threshold43);


        MTCamera.PreviewSize bestPreview = null;
        // Tolerance against the target ratio threshold169; starts at 0.0001 and grows by 0.0005
        // each round.
        float threshold16_9 = 0.0001f;
        // 每轮放宽一次比例阈值，直到找到匹配的预览尺寸
        do {
            for (MTCamera.PreviewSize size : previewSizes) {
                float previewThreshold = threshold169;
                // Preview ratio is width/height, e.g. 1280x720 gives 1.7778, matching a 16/9
                // target in the first round.
                if (Math.abs((previewThreshold - (float) size.width / size.height)) < threshold16_9) {
                    boolean typeMatched = false;
                    for (MTCamera.Size pictureSize : pictureSizes) {
                        // Picture and preview are compared as height/width with the fixed 0.001
                        // tolerance, independent of the widening one.
                        if (approxEquals((float) pictureSize.height / pictureSize.width, (float) size.height / size.width)) {
                            typeMatched = true;
                            break;
                        }
                    }
                    if(typeMatched){
                        bestPreview = size;
                        break;
                    }

                }
            }

            threshold16_9 += 0.0005;
            // Ends once every ratio has been allowed: with no picture size left after the area
            // filter (a screen smaller than every picture size), no preview can match and null is
            // returned.
        } while (bestPreview == null && threshold16_9 < threshold169 + 1f);
        return bestPreview;
    }

    private static void sortByAreaDesc(List<MTCamera.PreviewSize> sizes,
                                       float threshold169,
                                       float threshold43) {
        // Larger area sorts first; the comparator never returns 0, so equal areas or null entries
        // compare as 1, and the threshold arguments do not affect order.
        Collections.sort(sizes, (lhs, rhs) -> (lhs != null && rhs != null)
                && (lhs.width * lhs.height > rhs.width * rhs.height) ? -1 : 1);
    }

    //获取手机内存信息
    public static long getMemoryMb() {
        // The first line of /proc/meminfo is the MemTotal line, e.g. "MemTotal: 3789052 kB".
        String memInfoPath = "/proc/meminfo";
        String line = null;
        BufferedReader reader = null;
        try {
            FileInputStream fs = new FileInputStream(memInfoPath);
            reader = new BufferedReader(new InputStreamReader(fs, Charset.defaultCharset()), 8);
            line = reader.readLine();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Parses the digits between ':' and 'k' and converts kB to MB: 3789052 / 1024 = 3700.
        return Integer.parseInt(line.substring(line.indexOf(":") + 1, line.indexOf("k")).trim()) / 1024;
    }

    /**
     * Crops to ratio1, then to ratio2, returning the longer side; e.g. 1920x1080 cropped to 4/3 is
     * 1440x1080, then to 16/9 is 1440x810, giving 1440.
     */
    private static int pickScale(MTCamera.Size size, float ratio1, float ratio2) {
        int width = size.width;
        int height = size.height;
        if (!GeometryUtils.isNearlyEqual(((float) width) / ((float) height), ratio1)) {
            float croppedWidth = (float) height * ratio1;
            if (((float) width) > croppedWidth) {
                width = Math.round(croppedWidth);
            } else {
                height = Math.round((float) width / ratio1);
            }
        }
        int resultWidth = width;
        int resultHeight = height;
        if (!GeometryUtils.isNearlyEqual(((float) resultWidth) / ((float) resultHeight), ratio2)) {
            float croppedWidth = (float) resultHeight * ratio2;
            if (((float) resultWidth) > croppedWidth) {
                resultWidth = Math.round(croppedWidth);
            } else {
                resultHeight = Math.round((float) resultWidth / ratio2);
            }
        }
        return Math.max(resultWidth, resultHeight);
    }

    private static boolean approxEquals(float a, float b) {
        // Absolute tolerance of 0.001, used for all aspect comparisons here.
        return Math.abs(a - b) < 0.001;
    }


    /**
     * 根据目标比例、模式与内存大小返回尺寸上限
     */
    public static MTCamera.PictureSize previewSizeFor(float ratio169, @CameraRatioMode int mode) {
        // Only 4:3 mode looks at the ratio, choosing the nearer of 4/3 and 16/9; e.g. 1.7 is 0.078
        // from 16/9 versus 0.367 from 4/3, giving 960x540 with 1024 MB or more.
        if(mode == MODE_4_3){
            if(Math.abs(ratio169 - 4f / 3) < Math.abs(ratio169 - 16f / 9)){// 更接近 4/3
                return getMemoryMb() < 1024 ? new MTCamera.PictureSize(800, 600) : new MTCamera.PictureSize(960, 720);
            }else {// 更接近 16/9
                return getMemoryMb() < 1024 ? new MTCamera.PictureSize(864, 480) : new MTCamera.PictureSize(960, 540);
            }
        }else {
            return getMemoryMb() < 1024 ? new MTCamera.PictureSize(960, 720) : new MTCamera.PictureSize(1440, 1080);
        }
    }

    /**
     * 1、满足档位大小，也满足尺寸比例，且宽高都是 16 的倍数
     * 2、找不到时，查找满足比例且不超过上限的尺寸
     * */
    public static MTCamera.PictureSize pickPictureSize(List<MTCamera.PictureSize> pictureSizes,float ratio169,@CameraRatioMode int mode) {
        MTCamera.Size previewSize = previewSizeFor(ratio169, mode);
        MTCamera.Size minSize = defaultSizeFor(mode);

        boolean match = false;
        MTCamera.PictureSize bestPreview = null;
        // Scans from the last entry backward, so the last qualifying size in list order wins.
        for (int i = pictureSizes.size() - 1; i >= 0; i--) {
            MTCamera.PictureSize mtPreviewSize = pictureSizes.get(i);
            // Strict pass: area within both tiers and the screen area, width/height ratio within
            // 0.001, both sides multiples of 16; e.g. 1440x1080 fails because 1080 % 16 = 8.
            if(mtPreviewSize.height * mtPreviewSize.width <= previewSize.height * previewSize.width
                    && mtPreviewSize.height * mtPreviewSize.width >= minSize.height * minSize.width
                    && mtPreviewSize.height * mtPreviewSize.width <= DimensionUtils.getScreenWidth() * DimensionUtils.getScreenHeight()
                    && approxEquals((float) mtPreviewSize.width / mtPreviewSize.height,ratio169)
                    && isAligned16(mtPreviewSize)
            ){ // 找到第一个符合所需要求的分辨率
                match = true;
                bestPreview = mtPreviewSize;
                break;
            }
        }

        if(!match){
            // 没有找到合适的，则找不超过上限且满足比例的尺寸
            for (int i = pictureSizes.size() - 1; i >= 0; i--) {
                MTCamera.PictureSize mtPreviewSize = pictureSizes.get(i);
                // Loose pass keeps only the upper tier and the ratio test.
                if(mtPreviewSize.height * mtPreviewSize.width <= previewSize.height * previewSize.width
                        && approxEquals((float) mtPreviewSize.width / mtPreviewSize.height,ratio169)
                ){ // 找到第一个符合所需要求的分辨率
                    match = true;
                    bestPreview = mtPreviewSize;
                    break;
                }
            }
        }

        if (bestPreview == null || !match) {
            // Falls back to the first entry, so the list must be non-empty.
            bestPreview = pictureSizes.get(0);
        }
        return bestPreview;
    }

    /**
     * 返回指定模式下的尺寸下限
     */
    public static MTCamera.PictureSize defaultSizeFor(@CameraRatioMode int mode) {
        if(mode == MODE_4_3){
            // Lower area tier; memory below 1024 MB gives 480x360 in 4:3 mode and 540x420
            // otherwise.
            return getMemoryMb() < 1024 ? new MTCamera.PictureSize(480, 360) : new MTCamera.PictureSize(640, 480);
        }else {
            return getMemoryMb() < 1024 ? new MTCamera.PictureSize(540, 420) : new MTCamera.PictureSize(640, 480);
        }
    }

    private static boolean isAligned16(MTCamera.Size size) {
        // A null size counts as unaligned.
        if (size == null) {
            return false;
        }
        return size.width % 16 == 0 && size.height % 16 == 0;
    }
}
