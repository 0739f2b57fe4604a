package com.elrovio.camera.beauty;

/**
 * Hands a shot to the confirm screen: get() makes the processor that becomes the current one,
 * prepare() gives it the photo data.
 */
public class SelfieCaptureManager {

    /**
     * @param fromAlbum whether the shot is a picture from the album (read from its path)
     */
    public static EffectProcessor get(boolean fromAlbum) {
        EffectProcessor processor = new EffectProcessor(fromAlbum);
        BaseEffectProcessor.setInstance(processor);
        return processor;
    }
}
