package d.f.a.f.personal;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Listens to a slideOut animation: the left card, once off screen, is hidden.
 */
class SlideOutListener extends AnimatorListenerAdapter {

    final FlippedCommentFragment fragment;

    SlideOutListener(FlippedCommentFragment owner) {
        fragment = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (fragment.leftCard != null) {
            fragment.leftCard.setVisibility(View.INVISIBLE);
        }
    }
}
