package com.elrovio.aieditor;

import java.io.File;

import core.framework.app.AppContextHolder;

/**
 * Removes the AI editor's working files (the uploaded copy and the unsaved result).
 */
public class AiEditorCleaner {

    public static File getWorkDir() {
        return new File(AppContextHolder.getContext().getCacheDir(), "ai_editor");
    }

    public static void clear() {
        File[] files = getWorkDir().listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
