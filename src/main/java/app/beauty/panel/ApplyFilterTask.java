/*
 * Rebuilds the filter fragment's effect parameters from its current selection and buttons, runs
 * the native filter on them, then signals the fragment's handler and waits. As a Runnable its
 * steps run in a fixed order: build the parameters, run the native pass, send the message, call
 * awaitReady, then make the final owner call.
 */
package app.beauty.panel;

import com.renvozo.beautyplusme.beautify.nativecontroller.FilterEffectController.FilterParams;

class ApplyFilterTask implements Runnable {
    final BeautyFilterFragment owner;

    ApplyFilterTask(final BeautyFilterFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // A fresh FilterParams replaces the old one on each run. The defaults below (no beauty, no
        // dark corner, full intensity) stand when no filter is selected.
        owner.effectParams = new FilterParams();
        owner.effectParams.beautyLevel = 0;
        owner.effectParams.darkCornerLevel = 0;
        owner.effectParams.darkCornerRadius = 0;
        owner.effectParams.blurEnabled = owner.blurButton.isSelected();
        owner.effectParams.filterId = owner.selectedFilterId;
        owner.effectParams.intensity = 1;
        if (owner.selectedFilter != null) {
            // Dark-corner values are set only while the dark button is selected; otherwise the
            // zeros above remain.
            if (owner.darkButton.isSelected()) {
                owner.effectParams.darkCornerLevel = owner.selectedFilter.getIntensity();
                // Strength and color are percentages turned into fractions, e.g. strength 60 gives
                // radius 0.6.
                owner.effectParams.darkCornerRadius = owner.selectedFilter.getStrength() / 100.0f;
            }
            owner.effectParams.beautyLevel = owner.selectedFilter.getColor() / 100.0f;
            // Alpha 80 becomes intensity 0.8.
            owner.effectParams.intensity = owner.selectedFilter.getAlpha() / 100.0f;
            owner.effectParams.filterName = owner.selectedFilter.getResourcePath();
        }
        // The native pass is skipped when the controller has no result bitmap yet, but the message
        // below is still sent.
        if (owner.nativeController.getResultBitmap() != null) {
            owner.nativeController.run(new FilterParams[]{owner.effectParams});
        }
        // Sends what 2 once preload is done, otherwise what 3.
        owner.filterHandler.obtainMessage(owner.isPreloadDone() ? 2 : 3).sendToTarget();
        owner.awaitReady();
        BeautyFilterFragment.access$3700(owner, false, true);
    }
}
