/*
 * Entry point for saving a base64 image. It ignores null or empty input, and otherwise starts a
 * named thread running ImageBase64SaveTask and returns before the save finishes.
 */
package com.renvozo.webview.mtscript;

import android.text.TextUtils;

public class ImageSaver {
    public static final String SAVE_EVENT = "MTJs:saveToClient";

    /**
     * 保存Base64编码的图片
     *
     * @param base64 图片
     */
    public static void saveBase64Image(final String base64) {
        if (TextUtils.isEmpty(base64)) {
            return;
        }
        Thread thread = new Thread(new ImageBase64SaveTask(base64), "CommonWebView-MTCommandImageBase64SaveScript");
        thread.start();
    }
}
