/*
 * Reads and rewrites EXIF tags of image files on disk through ExifInterface. Each writer opens the
 * file, sets tags and calls saveAttributes, so the change is on disk once the method returns.
 * Failures are logged rather than reported to callers. toExifGpsCoordinate and the two reference
 * helpers turn a signed decimal degree into an unsigned rational string plus a hemisphere letter.
 * getExifRotation and mirrorExifOrientation translate orientation tag values into degrees or into
 * their mirrored variants.
 */
package com.renvozo.beautyplusme.common.utils;

import android.location.Location;
import android.media.ExifInterface;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;

/**
 * 关于exif的一些工具类.
 */
public class ExifUtils {

    public static final String SOFTWARE_NAME = "BeautyPlus Me for Android";
    public static final String SOFTWARE_TAG = "Software";
    public static final String LOG_TAG = "EXIF";

    /**
     * Location.convert gives degrees:minutes:seconds, and each part goes into one comma-separated
     * field. The sign of the input is dropped; the hemisphere is written
     * separately through getLatitudeRef or getLongitudeRef.
     */
    public static String toExifGpsCoordinate(double l) {
        // Location.convert with FORMAT_SECONDS yields degrees:minutes:seconds. abs is taken first,
        // so -37.5 converts exactly like 37.5.
        final String inString = Location.convert(Math.abs(l), Location.FORMAT_SECONDS);
        final String[] inStringValues = inString.split(":");

        StringBuilder str = new StringBuilder();
        str.append(inStringValues[0]).append("/1,");
        str.append(inStringValues[1]).append("/1,");
        // Seconds are kept to thousandths as a rational, and the comma swap handles locales that
        // print a decimal comma. For example, 37.7749 converts to "37:46:29.64", giving
        // "37/1,46/1,29640/1000".
        str.append(Math.round(Double.parseDouble(inStringValues[2].replace(',', '.')) * 1000)).append("/1000");

        return str.toString();
    }


    public static void logExifAttributes(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            String attrMake = exif.getAttribute(ExifInterface.TAG_MAKE);
            String attrModel = exif.getAttribute(ExifInterface.TAG_MODEL);
            String attrSoftware = exif.getAttribute(ExifInterface.TAG_SOFTWARE);
            String attrOrient = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
            String attrFlash = exif.getAttribute(ExifInterface.TAG_FLASH);

            // Logs under the tag "cpy" rather than LOG_TAG, and tags that are absent print as
            // null.
            Log.i("cpy", "make:" + attrMake + "model:" + attrModel + "software:" + attrSoftware + "orientation:" + attrOrient + "flash:" + attrFlash);
        } catch (Exception e) {
            //$ 这就不告诉用户了吧
            Log.w(LOG_TAG, e);
            Log.d(LOG_TAG, "无法保存EXIF");
        }
    }

    public static void setExifOrientation(String pathName, int orientation) {


        ExifInterface oldexif = null;

        try {
            oldexif = new ExifInterface(pathName);

            Log.d("cpy", "new exif:" + orientation);
            // The integer is written verbatim as the tag value with no conversion from degrees;
            // getExifRotation translates tag constants back into degrees.
            oldexif.setAttribute(ExifInterface.TAG_ORIENTATION, Integer.toString(orientation));
            oldexif.saveAttributes();

        } catch (IOException ex) {
            Log.e(LOG_TAG, "cannot read exif", ex);
        }


    }

    public static void setExifIntAttribute(String pathName, String attribute, int value) {

        // The number is stored as its decimal string, e.g. 6 becomes "6".
        setExifAttribute(pathName, attribute, Integer.toString(value));

    }

    public static void setExifAttribute(String pathName, String attribute, String value) {

        try {
            final ExifInterface exif = new ExifInterface(pathName);
            // The attribute must be an ExifInterface tag name. The file is rewritten on each call,
            // so setting several tags this way saves once per tag.
            exif.setAttribute(attribute, value);
            exif.saveAttributes();
        } catch (IOException e) {
            //$ 这就不告诉用户了吧
            Log.w(LOG_TAG, e);
            Log.d(LOG_TAG, "无法保存EXIF");
        }
    }


    public static int getExifRotation(String pathName) {
        ExifInterface oldexif = null;

        try {
            oldexif = new ExifInterface(pathName);

        } catch (IOException ex) {
            Log.e(LOG_TAG, "cannot read exif", ex);
        }

        if (oldexif != null) {
            int orientation = oldexif
                    .getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            // A missing tag reads as -1 and returns 0, as do normal, flipped or transposed values.
            // Only the three pure rotations map to 90, 180 and 270.
            if (orientation != -1) {
                // We only recognize a subset of orientation tag values.
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        return 90;

                    case ExifInterface.ORIENTATION_ROTATE_180:
                        return 180;

                    case ExifInterface.ORIENTATION_ROTATE_270:
                        return 270;
                    default:
                        break;

                }
            }
            return 0;

        }


        return 0;
    }

    public static String getLatitudeRef(double latitude) {
        // Zero and positive values give "N", including -0.0, which is not less than 0.0.
        return latitude < 0.0d ? "S" : "N";
    }

    public static String getLongitudeRef(double longitude) {
        // As with latitude, zero and -0.0 give "E".
        return longitude < 0.0d ? "W" : "E";
    }

    /**
     * 在EXIF中写入软件标记
     */
    public static void markSoftware(String path) {

        try {
            ExifInterface oldexif = new ExifInterface(path);
            // SOFTWARE_TAG equals ExifInterface.TAG_SOFTWARE, so this writes the same tag as
            // mirrorExifOrientation.
            oldexif.setAttribute(SOFTWARE_TAG, SOFTWARE_NAME);
            oldexif.saveAttributes();

        } catch (Exception e) {
            //$ 这就不告诉用户了吧
            Log.w(LOG_TAG, e);
            Log.d(LOG_TAG, "无法保存EXIF");
        }
    }

    public static void writeDeviceInfo(String path) {
        try {
            ExifInterface oldexif = new ExifInterface(path);
            oldexif.setAttribute(ExifInterface.TAG_MAKE, Build.MANUFACTURER.toString());
            oldexif.setAttribute(ExifInterface.TAG_MODEL, Build.MODEL.toString());
            // Orientation is reset to 1, the normal value, which discards any earlier rotation or
            // mirror tag.
            oldexif.setAttribute(ExifInterface.TAG_ORIENTATION, "1");
            oldexif.saveAttributes();
        } catch (Exception e) {
            //$ 这就不告诉用户了吧
            Log.w(LOG_TAG, e);
            Log.d(LOG_TAG, "无法保存EXIF");
        }

    }

    public static void mirrorExifOrientation(String path) {
        ExifInterface oldexif;
        try {
            oldexif = new ExifInterface(path);
            oldexif.setAttribute(ExifInterface.TAG_SOFTWARE, SOFTWARE_NAME);

            final int defaultOrientation = -1;
            int exif_orientation = oldexif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    defaultOrientation);
            Log.d("cpy", "exif:" + exif_orientation);
            // Each case maps an orientation to its horizontally mirrored counterpart, and each
            // pair swaps both ways. For example, ROTATE_90 becomes TRANSVERSE and TRANSVERSE
            // becomes ROTATE_90, so mirroring twice restores the value. UNDEFINED is treated like
            // NORMAL and becomes FLIP_HORIZONTAL.
            switch (exif_orientation) {
                case ExifInterface.ORIENTATION_UNDEFINED:
                case ExifInterface.ORIENTATION_NORMAL:
                    exif_orientation = ExifInterface.ORIENTATION_FLIP_HORIZONTAL;
                    break;
                case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                    exif_orientation = ExifInterface.ORIENTATION_NORMAL;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    exif_orientation = ExifInterface.ORIENTATION_TRANSPOSE;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    exif_orientation = ExifInterface.ORIENTATION_FLIP_VERTICAL;
                    break;
                case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                    exif_orientation = ExifInterface.ORIENTATION_ROTATE_180;
                    break;
                case ExifInterface.ORIENTATION_TRANSPOSE:
                    exif_orientation = ExifInterface.ORIENTATION_ROTATE_270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    exif_orientation = ExifInterface.ORIENTATION_TRANSVERSE;
                    break;
                case ExifInterface.ORIENTATION_TRANSVERSE:
                    exif_orientation = ExifInterface.ORIENTATION_ROTATE_90;
                    break;
                // Any other value is written back unchanged.
                default:
                    break;
            }

            Log.d("cpy", "after exif:" + exif_orientation);
            oldexif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(exif_orientation));
            oldexif.saveAttributes();
        } catch (Exception e) {
            //$ 这就不告诉用户了吧
            Log.w(LOG_TAG, e);
            Log.d(LOG_TAG, "无法保存EXIF");
        }

    }

    /**
     * 写入软件标记；有经纬度时同时写入GPS信息
     */
    public static void writeGpsLocation(String path) {
        try {
            ExifInterface oldexif = new ExifInterface(path);
            // The software tag is written and saved whether or not a coordinate is set.
            oldexif.setAttribute(SOFTWARE_TAG, SOFTWARE_NAME);

            String latitude = null;
            String longitude = null;
            double latitudeNum;
            double longitudeNum;

            // Each coordinate is written only when its string is non-empty. It is parsed to a
            // double, encoded unsigned by toExifGpsCoordinate, and given the hemisphere letter
            // from its sign, e.g. -33.9 gives "S".
            if (!TextUtils.isEmpty(latitude)) {
                latitudeNum = Double.valueOf(latitude);
                oldexif.setAttribute(ExifInterface.TAG_GPS_LATITUDE,
                        toExifGpsCoordinate(latitudeNum));
                oldexif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF,
                        getLatitudeRef(latitudeNum));
            }

            if (!TextUtils.isEmpty(longitude)) {
                longitudeNum = Double.valueOf(longitude);
                oldexif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE,
                        toExifGpsCoordinate(longitudeNum));
                oldexif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF,
                        getLongitudeRef(longitudeNum));
            }

            oldexif.saveAttributes();
        } catch (Exception e) {
            //$ 这就不告诉用户了吧
            Log.w(LOG_TAG, e);
            Log.d(LOG_TAG, "无法保存EXIF");
        }


    }
}
