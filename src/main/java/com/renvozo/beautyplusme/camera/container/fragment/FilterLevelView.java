package com.renvozo.beautyplusme.camera.container.fragment;

import android.view.MotionEvent;

import com.android.component.mvp.fragment.Behavior;

/**
 * The filter intensity slider as its siblings reach it.
 */
public interface FilterLevelView extends Behavior {
    void onDismissSeekbarAdjustTip();

    boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

    boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

    void showFilterNameAnimation(String filterName);

    void cancelHideSeekBarTask();

    int getProgress();

    void setProgress(int progress);

    void checkHideSeekBar(int id);

    void postHideSeekBarTask(int id);

    float getFilterAlpha();

    void setFilterAlpha(float alpha);
}
