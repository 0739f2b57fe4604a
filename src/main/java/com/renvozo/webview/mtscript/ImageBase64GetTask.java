/*
 * Resolves the requested picture path, either as given or relative to the page loader's temp save
 * folder. It replies with an image script only when the resolved file exists inside that folder,
 * and otherwise replies with code message 110.
 */
package com.renvozo.webview.mtscript;

import android.text.TextUtils;

import com.renvozo.webview.utils.PageLoader;

import java.io.File;
import java.io.IOException;

import lib.common.util.tools.file.FileUtil;

class ImageBase64GetTask implements Runnable {
    final MTCommandImageBase64GetScript script;
    final MTCommandImageBase64GetScript.Model model;

    ImageBase64GetTask(MTCommandImageBase64GetScript script, MTCommandImageBase64GetScript.Model model) {
        this.script = script;
        this.model = model;
    }

    @Override
    public void run() {
        // The error reply is built first, so an empty pic, a path outside the folder, or any
        // exception still sends a reply.
        String codeMessage = WebScripts.postCodeMessage(script.getHandler(), 110);
        try {
            String pic = model.pic;
            if (!TextUtils.isEmpty(pic)) {
                String tempSavePath = PageLoader.getTempSavePath("");
                if (!FileUtil.isFileExist(pic)) {
                    pic = tempSavePath + "/" + pic;
                }
                if (isInsideFolder(tempSavePath, pic) && FileUtil.isFileExist(pic)) {
                    codeMessage = WebScripts.buildImageScript(script.getHandler(), pic);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        script.evaluateScript(codeMessage);
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links, so "temp/../x.jpg" lands
     * outside the folder and fails. The added separator keeps "/a/temp2/x" from matching the base
     * "/a/temp".
     */
    private static boolean isInsideFolder(String folder, String path) throws IOException {
        String base = new File(folder).getCanonicalPath();
        String target = new File(path).getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.equals(base) || target.startsWith(prefix);
    }
}
