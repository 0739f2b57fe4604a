/*
 * Posted from TeethAutoTask when saved steps exist: puts the panel in manual-mode display at the
 * default teeth strength and briefly shows that value.
 */
package app.beauty.panel;

import com.renvozo.beautyplusme.beautify.data.BeautyConstants;

class TeethAutoLevelRunnable implements Runnable {
    final TeethAutoTask owner;

    TeethAutoLevelRunnable(TeethAutoTask task) {
        this.owner = task;
    }

    @Override
    public void run() {
        int defaultStrength = BeautyConstants.getDefaultTeethStrength();
        owner.owner.showManualMode(defaultStrength);
        owner.owner.showSmoothValue(defaultStrength, true);
    }

}
