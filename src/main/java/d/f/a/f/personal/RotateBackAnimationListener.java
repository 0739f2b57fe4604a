/*
 * Chains the guide animation: when the first rotate animation on the fragment's container ends, it
 * loads personal_rotate_back_anim and starts it on that same container. It reads the fragment's
 * activity and its package-visible mContainer only at that moment.
 */
package d.f.a.f.personal;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.renvozo.beautyplusme.R;

/**
 * 撤回动画
 */
class RotateBackAnimationListener implements Animation.AnimationListener {
    final PersonalFragment fragment;

    RotateBackAnimationListener(PersonalFragment personalFragment) {
        fragment = personalFragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // getActivity is called when the animation ends, so the fragment must still be attached
        // then.
        Animation backAnimation = AnimationUtils.loadAnimation(fragment.getActivity(), R.anim.personal_rotate_back_anim);
        fragment.mContainer.startAnimation(backAnimation);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
