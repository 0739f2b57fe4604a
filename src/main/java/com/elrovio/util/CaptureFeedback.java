package com.elrovio.util;

import android.content.Context;
import android.media.MediaActionSound;
import android.os.Vibrator;

import core.framework.app.AppContextHolder;

/**
 * What the user feels and hears when a picture is taken: a short vibration and the shutter sound.
 */
public class CaptureFeedback {

    private static final long CAPTURE_VIBRATE_MS = 20;

    private static MediaActionSound sound;

    public static void perform() {
        vibrate(CAPTURE_VIBRATE_MS);
    }

    public static void vibrate(long millis) {
        Context context = AppContextHolder.getContext();
        Vibrator vibrator = context == null ? null : (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(millis);
        }
    }

    public static synchronized void play() {
        if (sound == null) {
            sound = new MediaActionSound();
        }
        sound.play(MediaActionSound.SHUTTER_CLICK);
    }
}
