/*
 * Shows the animated emoji view while one comment animation runs. When the animation ends, it
 * hides the view and tells the adapter's dataSource, if one is set, that the comment is confirmed.
 */
package flipped.adapter;

import android.view.View;
import android.view.animation.Animation;

class FlippedAnimationListener implements Animation.AnimationListener {
    final FlippedCardAdapter adapter;
    final View view;

    FlippedAnimationListener(FlippedCardAdapter adapter, View view) {
        this.adapter = adapter;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // onConfirm fires when the animation ends, whether or not the network request has
        // succeeded.
        if (adapter.dataSource != null)
            adapter.dataSource.onConfirm();
        view.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
