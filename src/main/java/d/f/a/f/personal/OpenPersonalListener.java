/*
 * Listener for the fade at the end of the personal-page intro. When the fade animator ends, the
 * intro layer is hidden and FlippedPersonalActivity is started from the fragment.
 */
package d.f.a.f.personal;

import android.animation.Animator;
import android.content.Intent;
import android.view.View;

import com.renvozo.beautyplusme.flipped.activity.FlippedPersonalActivity;

class OpenPersonalListener implements Animator.AnimatorListener {

    final FlippedCommentFragment fragment;

    OpenPersonalListener(FlippedCommentFragment owner) {
        fragment = owner;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {

        fragment.personalLayer.setVisibility(View.GONE);
        Intent intent = new Intent(fragment.getActivity(), FlippedPersonalActivity.class);
        fragment.startActivity(intent);
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
