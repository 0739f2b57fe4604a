/*
 * Resets the one-key processor, asks uiHandler2 to refresh the image, then runs onResetFinished on
 * the UI thread through FilterUiRunnable when activity2 exists.
 */
package app.beauty.panel;

class FilterResetRunnable implements Runnable {
    final OneKeyBeautyFragment owner;

    FilterResetRunnable(OneKeyBeautyFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.processor.reset();
        owner.uiHandler2.obtainMessage(2).sendToTarget();
        if (owner.activity2 != null) {
            owner.activity2.runOnUiThread(new FilterUiRunnable(this));
        }
    }
}
