/*
 * Wraps native media routines: the class initializer loads the ffmpeg and engine libraries and
 * runs native_init once, before any concatenation or audio-removal call reaches native code.
 */
package com.renvozo.video.lib.player;

public final class MediaEncoder {
    private static final String TAG = MediaEncoder.class.getName();

    static {
        System.loadLibrary("ffmpeg");
        System.loadLibrary("engine");
        // Called only after both loads, since a native method cannot link until its library is
        // loaded.
        native_init();
    }

    private native static final void native_init();

    private native static final boolean native_ConcatFile2(String[] files, String output_path,
            String preset);

    public static boolean concatFiles(String[] files, String output_path, String preset) {
        return native_ConcatFile2(files, output_path, preset);
    }

    public native static boolean removeMP4Sound(String inputFile, String outputFile);
}
