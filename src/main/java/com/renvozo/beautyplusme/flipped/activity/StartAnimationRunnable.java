/*
 * Posted by PostAnimationListener; it starts that listener's stored animation on the activity's
 * guide stories layout.
 */
package com.renvozo.beautyplusme.flipped.activity;

class StartAnimationRunnable implements Runnable{
    final PostAnimationListener listener;
    StartAnimationRunnable(PostAnimationListener l){
        this.listener = l;
    }

    @Override
    public void run() {
        listener.activity.guideStoriesLayout.startAnimation(listener.animation);
    }
}
