/*
 * Listens to the slide-in animator of the fragment's personal-page intro. The animated view is
 * made visible when the animation starts. When it ends, the listener may chain a second slide and
 * may record that the intro has been shown.
 */
package d.f.a.f.personal;

import android.animation.Animator;
import android.view.View;

class CardAnimatorListener implements Animator.AnimatorListener {

    final FlippedCommentFragment fragment;
    final View view;
    final boolean slideBack;
    final boolean markShown;

    CardAnimatorListener(FlippedCommentFragment owner, View v
            , boolean sb
            , boolean ms) {
        fragment = owner;
        view = v;
        slideBack = sb;
        markShown = ms;
    }

    @Override
    public void onAnimationStart(Animator animation) {

        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {

        // Holds slideIn's isGuide value: when set, slides the left card out and the right card in
        // after 1000 ms. The chained slideIn passes false here and true for markShown, so the
        // chain stops after one step and that second slide sets personalShown.
        if (slideBack) {

            fragment.slideOut(fragment.leftCard, 1000);
            fragment.slideIn(fragment.rightCard, 1000, false, true);
        }

        if (markShown) {
            fragment.personalShown = true;
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
