/*
 * Runs after the guide tips animation ends. It hides the tips layout, then opens
 * FlippedCommentActivity when the screen was entered from source 1, or closes the activity for any
 * other source.
 */
package com.renvozo.beautyplusme.flipped.activity;

import android.animation.Animator;
import android.content.Intent;
import android.view.View;

class FinishOrOpenCommentListener implements Animator.AnimatorListener {
    final FlippedPersonalActivity activity;
    FinishOrOpenCommentListener(FlippedPersonalActivity activity){
        this.activity = activity;
    }
    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.guideTipsLayout.setVisibility(View.GONE);
        // With entrySource 1 this activity is not finished, so it stays beneath the comment
        // screen.
        if (activity.entrySource == 1) {
            Intent intent = new Intent(activity, FlippedCommentActivity.class);
            activity.startActivity(intent);
        }
        else{
            activity.finish();
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
