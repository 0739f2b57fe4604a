/*
 * Plays the shutter sample once SoundPool finishes loading it, if it is the one the ShutterSound
 * is waiting for.
 */
package com.renvozo.library.renderarch.arch.input.camerainput;

import android.media.SoundPool;

import com.renvozo.library.camera.util.Logger;

class ShutterSoundLoadListener implements SoundPool.OnLoadCompleteListener {
    final ShutterSound sound;

    ShutterSoundLoadListener(ShutterSound sound) {
        this.sound = sound;
    }
    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        final String TAG = "MediaActionSoundCompat";
        // Status 0 means the load succeeded. The sample plays only if its id matches
        // soundIdToPlay, at full volume on both channels, priority 0, no loop and normal rate. The
        // id is then reset to -1 so a later load does not replay it. Failed loads are only logged.
        if (status == 0) {
            if (sound.soundIdToPlay == sampleId) {
                soundPool.play(sampleId, 1f , 1f ,
                        0 , 0 , 1f );
                sound.soundIdToPlay = -1;
            }
        } else {
            if (Logger.isEnabled()) {
                Logger.e(TAG, "Unable to load sound for playback (status: " + status + ")");
            }
        }
    }
}
