package com.elrovio.camera.beauty;

import android.graphics.Bitmap;

import com.elrovio.comic.entity.WaterEntity;

/**
 * The processor of the shot that the confirm screen shows. The last one prepared is the current
 * one (getInstance); release() clears it.
 */
public abstract class BaseEffectProcessor {

    private static BaseEffectProcessor sInstance;

    public static synchronized BaseEffectProcessor getInstance() {
        return sInstance;
    }

    static synchronized void setInstance(BaseEffectProcessor processor) {
        sInstance = processor;
    }

    public void release() {
        synchronized (BaseEffectProcessor.class) {
            if (sInstance == this) {
                sInstance = null;
            }
        }
    }

    /**
     * What the shown result was made with; the confirm screen re-applies a copy with another
     * watermark.
     */
    public static class EffectState implements Cloneable {
        private WaterEntity waterEntity;

        public WaterEntity getWaterEntity() {
            return waterEntity;
        }

        public void setWaterEntity(WaterEntity waterEntity) {
            this.waterEntity = waterEntity;
        }

        @Override
        public EffectState clone() {
            try {
                return (EffectState) super.clone();
            } catch (CloneNotSupportedException e) {
                return new EffectState();
            }
        }
    }

    public interface EffectListener {
        void onEffectReady(Bitmap originalBitmap, Bitmap processBitmap, EffectState state);

        void onLoadFailed();

        void onBitmapUpdated(Bitmap b);
    }
}
