/*
 * Turns a tap on one of seven level buttons into a zero-based level on the owning fragment. It
 * then refreshes the fragment's highlighted child and reports the new level to the fragment's
 * listener, if one is set.
 */
package app.beautylevel;

import android.view.View;

import com.elrovio.utils.ClickThrottle;
import com.renvozo.beautyplusme.R;

/**
 * 美颜等级切换的点击
 */

class BeautyLevelClickListener implements View.OnClickListener {
    /**
     * Shared with the fragment: this listener writes the fragment's package-private level field
     * and reads its listener field.
     */
    final BeautyLevelFragment fragment;

    BeautyLevelClickListener(BeautyLevelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // When the throttle check returns true, the tap is dropped, so level, selection and
        // listener all stay unchanged.
        if (ClickThrottle.checkThrottle(500L)) {
            return;
        }
        // Button ids map to levels 0 through 6 in order, so rb_beauty_level_three gives 2. An
        // unknown id leaves level as it was but still refreshes and notifies below.
        switch (v.getId()) {
            case R.id.rb_beauty_level_one:
                fragment.level = 0;
                break;
            case R.id.rb_beauty_level_two:
                fragment.level = 1;
                break;
            case R.id.rb_beauty_level_three:
                fragment.level = 2;
                break;
            case R.id.rb_beauty_level_four:
                fragment.level = 3;
                break;
            case R.id.rb_beauty_level_five:
                fragment.level = 4;
                break;
            case R.id.rb_beauty_level_six:
                fragment.level = 5;
                break;
            case R.id.rb_beauty_level_seven:
                fragment.level = 6;
                break;
        }
        // The highlight is refreshed before notifying, so it already matches the value the
        // listener receives.
        fragment.updateSelection();
        if (fragment.listener != null) {
            fragment.listener.onLevelChanged(fragment.level);
        }
    }
}
