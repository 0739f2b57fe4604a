/*
 * Turns mostly vertical drags on a view into changes of the filter level seek bar, applying the
 * same updates as FilterSeekBarListener through applyProgress. Down records the anchor point, each
 * vertical move converts the distance since the anchor into a progress step and moves the anchor,
 * and up dismisses the tip. A second finger sets dragging, after which only out-of-range targets
 * still take effect, clamped. onTouch always returns false.
 */
package app.beauty.panel;

import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.renvozo.beautyplusme.R;

class FilterTouchListener implements View.OnTouchListener {
    final BeautyFilterFragment owner;
    /**
     * Set when a second pointer goes down, and cleared only on the next first-finger down.
     */
    boolean dragging = false;
    /**
     * Anchor of the current step and the latest offsets from it.
     */
    float downY = 0f, downX = 0f, deltaY = 0f, deltaX = 0f, scaledDelta = 0f;
    int targetProgress = 0;

    FilterTouchListener(BeautyFilterFragment owner) {
        this.owner = owner;
    }

    /**
     * Same tip, compare, alpha and intensity update as the seek bar listener, plus moving the bar
     * and calling onAdjusting.
     */
    private void applyProgress(final SeekBar seekBar, final int progress) {
        owner.currentFilterName = owner.getString(R.string.beauty_main_filter_alpha);
        owner.showAdjustTip(owner.currentFilterName, progress > 0 ? "+ " + progress : String.valueOf(progress));
        owner.setContrastEnabled(progress != 0 || owner.blurButton.isSelected() || owner.darkButton.isSelected());
        seekBar.setProgress(progress);
        switch (seekBar.getId()) {
            case R.id.sb_beauty_filter_level:
                if (owner.selectedFilter != null) {
                    owner.selectedFilter.setAlpha(progress);
                }
                owner.filterImageView.setFilterAlpha(progress / 100.0f);
                owner.effectParams.intensity = progress / 100.0f;
                owner.nativeController.applyResult(owner.effectParams);
                break;
        }
        owner.onAdjusting();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event != null) {
            final int action = event.getAction() & MotionEvent.ACTION_MASK;
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    downY = event.getY();
                    downX = event.getX();
                    dragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // No filter is selected (id 0), so drags change nothing.
                    if (owner.selectedFilterId == 0) {
                        break;
                    }
                    // Offsets are measured from the last anchor. Horizontal moves do not reset it,
                    // so they accumulate. A zero deltaX gives an infinite ratio and counts as
                    // vertical; no movement at all gives NaN, which fails the test.
                    deltaY = event.getY() - downY;
                    deltaX = event.getX() - downX;
                    // Mostly vertical drags adjust the filter level
                    if (Math.abs(deltaY / deltaX) > 1f) {
                        downY = event.getY();
                        downX = event.getX();
                        // Upward movement raises the level, scaled so a drag over the bar's full
                        // height covers 100 steps; e.g. 20 px up on a 200 px bar gives +10. The
                        // int cast truncates, so a move worth under one step changes nothing and
                        // is not carried over, because the anchor has already moved.
                        scaledDelta = -(100f * deltaY) / owner.levelSeekBar.getHeight();
                        targetProgress = owner.levelSeekBar.getProgress() + (int) scaledDelta;
                        // Out-of-range targets clamp to 100 or 0 even while dragging; in-range
                        // targets are ignored while dragging.
                        if (dragging || targetProgress < 0 || targetProgress > 100) {
                            if (targetProgress > 100) {
                                applyProgress(owner.levelSeekBar, 100);
                                break;
                            }
                            if (targetProgress < 0) {
                                applyProgress(owner.levelSeekBar, 0);
                            }
                            break;
                        }
                        applyProgress(owner.levelSeekBar, targetProgress);
                        break;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    owner.onDismissSeekbarAdjustTip();
                    owner.currentFilterName = "";
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    dragging = true;
                    break;
            }
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // receives it.
        return false;
    }
}
