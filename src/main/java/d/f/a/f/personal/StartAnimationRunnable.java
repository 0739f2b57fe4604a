/*
 * Restarts the guide animation on the fragment's guideLayer, using the Animation instance held by
 * the owning GuideAnimationListener.
 */
package d.f.a.f.personal;

/**
 * 重新播放指引动画
 */

class StartAnimationRunnable implements Runnable {

    final GuideAnimationListener owner;

    StartAnimationRunnable(GuideAnimationListener guideAnimationListener) {
        owner = guideAnimationListener;
    }

    @Override
    public void run() {

        owner.fragment.guideLayer.startAnimation(owner.animation);
    }
}
