package com.elrovio.easyeditor.area;

import com.elrovio.util.ResourceUtils;
import com.renvozo.beautyplusme.R;

/**
 * The label of a face area (see FaceAreaIndex); empty for an unknown area.
 */
public class AreaTextFormatter {

    public static String format(int area) {
        switch (area) {
            case 0:
                return ResourceUtils.getString(R.string.ee_area_brows);
            case 1:
                return ResourceUtils.getString(R.string.ee_area_eyes);
            case 2:
                return ResourceUtils.getString(R.string.ee_area_shape);
            case 3:
                return ResourceUtils.getString(R.string.ee_area_nose);
            case 4:
                return ResourceUtils.getString(R.string.ee_area_mouth);
            case 5:
                return ResourceUtils.getString(R.string.ee_area_skin);
            case 6:
                return ResourceUtils.getString(R.string.ee_area_face);
            case 7:
                return ResourceUtils.getString(R.string.ee_area_hair);
            default:
                return "";
        }
    }
}
