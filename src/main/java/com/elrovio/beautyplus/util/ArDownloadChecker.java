package com.elrovio.beautyplus.util;

import android.content.Context;

import com.renvozo.template.bean.ArMaterial;

import java.io.File;

import core.framework.app.AppContextHolder;

/**
 * Where AR materials are unpacked, and whether a material's files are there yet.
 */
public class ArDownloadChecker {

    public static String getMaterialDirectory(Context context) {
        return context.getFilesDir().getAbsolutePath() + File.separator + "ar_material" + File.separator;
    }

    /** A material needs a download while its folder is not on the device. */
    public static boolean needDownload(ArMaterial material) {
        return !new File(getMaterialDirectory(AppContextHolder.getContext()) + material.getNumber()).isDirectory();
    }

    /** The name an AR group number is reported by ("ar_group_" and the number). */
    public static String getGroupName(int groupNumber) {
        return "ar_group_" + groupNumber;
    }

    /** An applied material is loaded again after its unlock ends when its files are here. */
    public static boolean isReloadRequired(ArMaterial material) {
        return material != null && !needDownload(material);
    }
}
