/*
 * Keeps the guide animation looping. When the animation ends, a StartAnimationRunnable is posted
 * to the fragment's handler, so the restart happens after this end callback has returned.
 */
package d.f.a.f.personal;

import android.view.animation.Animation;

class GuideAnimationListener implements Animation.AnimationListener {

    final FlippedCommentFragment fragment;
    final Animation animation;

    GuideAnimationListener(FlippedCommentFragment owner
            , Animation a) {
        fragment = owner;
        animation = a;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

        fragment.handler.post(new StartAnimationRunnable(this));
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
