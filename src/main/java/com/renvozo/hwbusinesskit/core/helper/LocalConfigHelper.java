/*
 * Loads and saves the ad Business configuration as JSON with Gson. It reads either a bundled asset
 * or a cached copy in the app's files directory, and both streams go through parse.
 * writeLocalConfig serializes a Business into that cached file. Every load returns null when the
 * stream cannot be opened, the content is empty or the JSON is malformed, so callers must handle
 * null.
 */
package com.renvozo.hwbusinesskit.core.helper;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.renvozo.hwbusinesskit.core.bean.Business;
import com.renvozo.hwbusinesskit.core.utils.TestLog;

import lib.common.util.tools.file.FileUtil;
import common.library.util.io.files.StreamUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class LocalConfigHelper {

    private static final String LOCAL_CONFIG_NAME = "hw-business-data";
    private static final String DEFAULT_LOCAL_CONFIG_NAME = "hw-business-config.json";

    private static String getLocalConfigFilePath(Context context) {
        // Prefers getFilesDir. If that is null, it builds the /data/data/<package>/files/ path by
        // hand, then appends the file name.
        return (context.getFilesDir() != null ? (context.getFilesDir() + File.separator) :
                ("/data/data/" + context.getApplicationInfo().packageName + "/files/")) + LOCAL_CONFIG_NAME;
    }

    /**
     * 加载默认配置
     *
     * @param context 上下文
     */
    public static Business loadDefaultLocalConfig(Context context, Gson gson) {
        InputStream in = null;
        AssetManager assets = context.getAssets();
        if (assets != null) {
            try {
                in = StreamUtil.openAsset(assets, DEFAULT_LOCAL_CONFIG_NAME);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return parse(gson, in);
    }

    /**
     * 加载本地配置信息
     *
     * @param context 上下文
     */
    public static synchronized Business loadLocalConfig(Context context, Gson gson) {
        // Static synchronized, like writeLocalConfig, so both lock on the class and a read never
        // overlaps a write of the same file.
        InputStream in = null;
        try {
            in = StreamUtil.openFile(getLocalConfigFilePath(context));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return parse(gson, in);
    }

    /**
     * 解析数据
     *
     * @param gson Gson对象
     * @param in   文件输入流
     */
    private static Business parse(Gson gson, InputStream in) {
        if (in == null) {
            return null;
        }

        String configData = null;
        try {
            configData = StreamUtil.readString(in);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed here whatever the outcome of the read, so callers of parse do
            // not close it.
            StreamUtil.close(in);
        }

        if (TextUtils.isEmpty(configData)) {
            return null;
        }

        Business business = null;
        try {
            business = gson.fromJson(configData, Business.class);
        } catch (JsonSyntaxException e) {
            // Only JsonSyntaxException is caught, and on that path null is returned.
            TestLog.log("本地配置解析失败");
            e.printStackTrace();
        }
        return business;
    }

    /**
     * 写入数据
     *
     * @param context  上下文
     * @param business 广告对象
     */
    public static synchronized void writeLocalConfig(Context context, Gson gson, Business business) {
        // A null Business leaves the existing file untouched.
        if (business == null) {
            return;
        }
        String businessJsonData = gson.toJson(business);
        FileUtil.writeString(businessJsonData, getLocalConfigFilePath(context));
    }
}
