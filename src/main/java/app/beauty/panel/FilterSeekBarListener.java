/*
 * Handles drags on the filter fragment's level seek bar. While the user moves it, the tip shows
 * the value, compare is enabled unless everything is neutral, and the value becomes the selected
 * filter's alpha, the preview alpha and the native intensity. currentFilterName is set at touch
 * start and cleared at stop; FilterTouchListener repeats the same update for vertical drags.
 */
package app.beauty.panel;

import android.widget.SeekBar;

import com.renvozo.beautyplusme.R;

class FilterSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final BeautyFilterFragment owner;

    FilterSeekBarListener(BeautyFilterFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
        if (fromUser) {
            // Positive values show as "+ 35"; zero shows as a plain number.
            owner.showAdjustTip(owner.currentFilterName, progress > 0 ? "+ " + progress : String.valueOf(progress));
            // Compare stays on while any effect is active: a non-zero level, blur or dark corner.
            owner.setContrastEnabled(progress != 0 || owner.blurButton.isSelected() || owner.darkButton.isSelected());
            switch (seekBar.getId()) {
                case R.id.sb_beauty_filter_level:
                    if (owner.selectedFilter != null) {
                        owner.selectedFilter.setAlpha(progress);
                    }
                    // Progress 35 becomes alpha and intensity 0.35, applied to the preview and the
                    // native result together.
                    owner.filterImageView.setFilterAlpha(progress / 100.0f);
                    owner.effectParams.intensity = progress / 100.0f;
                    owner.nativeController.applyResult(owner.effectParams);
                    break;
            }
        }
    }

    @Override
    public void onStartTrackingTouch(final SeekBar seekBar) {
        owner.currentFilterName = owner.getString(R.string.beauty_main_filter_alpha);
        final int progress = seekBar.getProgress();
        owner.showAdjustTip(owner.currentFilterName, progress > 0 ? "+ " + progress : String.valueOf(progress));
        owner.onAdjusting();
    }

    @Override
    public void onStopTrackingTouch(final SeekBar seekBar) {
        owner.onDismissSeekbarAdjustTip();
        owner.currentFilterName = "";
    }
}
