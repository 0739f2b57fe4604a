/*
 * Reapplies one-key beauty at owner.strength with every other filter setting neutral and asks the
 * handler to refresh. It shows the loading animation only on the first run after creation, then
 * waits and hides progress.
 */
package app.beauty.panel;

import com.renvozo.beautyplusme.beautify.nativecontroller.FilterEffectController.FilterParams;

class FilterRefreshRunnable implements Runnable {
    final OneKeyBeautyFragment owner;

    FilterRefreshRunnable(OneKeyBeautyFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.filterBitmaps = new FilterParams();
        owner.filterBitmaps.beautyLevel = owner.strength;
        owner.filterBitmaps.darkCornerLevel = 0;
        owner.filterBitmaps.darkCornerRadius = 0;
        owner.filterBitmaps.blurEnabled = false;
        // Filter id 0 and intensity 1 leave only the beauty level active.
        owner.filterBitmaps.filterId = 0;
        owner.filterBitmaps.intensity = 1;
        // The native pass is skipped when the processor has no current image, but the refresh
        // message is still sent.
        if (owner.processor.getCurrentImage() != null) {
            owner.processor.run(new FilterParams[]{owner.filterBitmaps});
        }
        owner.uiHandler2.obtainMessage(2).sendToTarget();
        // created is cleared so message 3 goes out only once.
        if (owner.created) {
            owner.uiHandler2.obtainMessage(3).sendToTarget();
            owner.created = false;
        }
        owner.awaitReady();
        owner.setProgressVisible(false);
    }
}
