package com.elrovio.materialmanager.download;

/**
 * The download of a DIY AR material, told on the event bus.
 */
public class DiyMaterialDownloader {

    /**
     * A step of a DIY material download: 0 done, 1 failed, 2 progress, 3 cancelled.
     */
    public static class DownloadEvent {
        private final int state;
        private final Object material;

        public DownloadEvent(int state, Object material) {
            this.state = state;
            this.material = material;
        }

        /** An event names its material. */
        public boolean isValid() {
            return material != null;
        }

        public Object getMaterial() {
            return material;
        }

        public int getState() {
            return state;
        }
    }
}
