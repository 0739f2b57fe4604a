package app.beauty.panel;

import android.view.View;
import android.view.animation.Animation;

/**
 * The filter name fades out and is then hidden.
 */
class HideAnimationListener implements Animation.AnimationListener {
    final BeautyFilterFragment owner;

    HideAnimationListener(BeautyFilterFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        owner.filterNameView.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
