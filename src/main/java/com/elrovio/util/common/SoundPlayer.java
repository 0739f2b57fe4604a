package com.elrovio.util.common;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

/**
 * Plays one short sound (loaded from res/raw) on a sound pool of the given number of streams.
 */
public class SoundPlayer {

    private final Context context;
    private final SoundPool soundPool;
    private int soundId;
    private boolean loaded;

    public SoundPlayer(Context context, int maxStreams) {
        this.context = context.getApplicationContext();
        soundPool = new SoundPool.Builder().setMaxStreams(maxStreams)
                .setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION).build())
                .build();
        soundPool.setOnLoadCompleteListener((pool, sampleId, status) -> loaded = status == 0);
    }

    public void load(int rawRes) {
        soundId = soundPool.load(context, rawRes, 1);
    }

    /**
     * Plays the loaded sound once; nothing while it is still loading.
     */
    public void play() {
        if (loaded) {
            soundPool.play(soundId, 1f, 1f, 1, 0, 1f);
        }
    }

    public void release() {
        soundPool.release();
        loaded = false;
    }
}
