package app.beauty.panel;

import com.renvozo.beautyplusme.beautify.nativecontroller.ImageStackModel;

/**
 * Apply, off the main thread: the chosen filter is rendered into the editor's image at its
 * strength, then the panel closes on the UI thread.
 */
class ImageStackSetupTask implements Runnable {
    final BeautyFilterFragment owner;

    ImageStackSetupTask(BeautyFilterFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        new ImageStackModel(-1).setClazz(BeautyFilterFragment.class);
        owner.nativeController.setParams(owner.effectParams);
        owner.nativeController.commit(true);
        if (owner.activity != null) {
            owner.activity.runOnUiThread(new CloseRunnable(owner, true));
        }
    }

    static class CloseRunnable implements Runnable {
        final BeautyFilterFragment owner;
        final boolean applied;

        CloseRunnable(BeautyFilterFragment owner, boolean applied) {
            this.owner = owner;
            this.applied = applied;
        }

        @Override
        public void run() {
            owner.dismissWaitingDialog();
            if (applied) {
                BeautyFilterFragment.access$5000(owner);
            } else {
                BeautyFilterFragment.access$4700(owner);
            }
        }
    }
}
