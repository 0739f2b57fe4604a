/*
 * Second step of PostLoadRunnable; on the UI thread, it starts the activity's guide shake
 * animation.
 */
package com.renvozo.beautyplusme.flipped.activity;

class LoadDataRunnable implements Runnable{
    final PostLoadRunnable holder;
    LoadDataRunnable(PostLoadRunnable h){
        this.holder = h;
    }
    @Override
    public void run() {
        holder.activity.animateGuideShake();
    }
}
