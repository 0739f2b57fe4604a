/*
 * Copies the one-key beauty processor's blurred-dark and current images into the fragment's image
 * view, then sets whether the original is shown; it is meant to run as a posted Runnable.
 */
package app.beauty.panel;

class BlurBitmapRunnable implements Runnable {

    final OneKeyBeautyFragment owner;
    final boolean showOriginal;

    BlurBitmapRunnable(OneKeyBeautyFragment owner, boolean showOriginal) {
        this.owner = owner;
        this.showOriginal = showOriginal;
    }

    @Override
    public void run() {
        // Each image is pushed only when present. With no processor both are skipped, but the
        // show-original flag below is still applied.
        if (owner.processor != null) {
            if (owner.processor.getBlurDarkImage() != null) {
                owner.beautyImageView.setBlurDarkBitmap(owner.processor.getBlurDarkImage().getImage());
            }
            if (owner.processor.getCurrentImage() != null) {
                // The effect bitmap is set at alpha 1, fully applied.
                owner.beautyImageView.setEffectBitmap(owner.processor.getCurrentImage().getImage(), 1f);
            }
        }
        owner.beautyImageView.setShowOriginalBitmap(showOriginal);
    }
}
