package app.beauty.panel;

import android.widget.SeekBar;

import com.renvozo.beautyplusme.R;

/**
 * The tone strength slider: the selected tone keeps the value and the mask follows it.
 */
class ToneSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final TonesFragment fragment;

    ToneSeekBarListener(TonesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (!fromUser || fragment.selectedTones == null) {
            return;
        }
        fragment.selectedTones.mTonesAlpha = progress;
        if (fragment.filterController != null) {
            fragment.filterController.setMaskStrength(progress / 100f);
        }
        fragment.applyAlpha(progress);
        fragment.showValue(fragment.getString(R.string.beauty_main_tones), progress, false);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        fragment.logSlideOnce();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        fragment.onDismissSeekbarAdjustTip();
    }
}
