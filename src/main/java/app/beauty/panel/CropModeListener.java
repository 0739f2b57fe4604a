/*
 * Reacts to the crop ratio radio group. When the crop view is unlocked, it switches the view to
 * the chosen aspect mode and records a label for that mode in the fragment's pendingTag; when the
 * view is locked, it changes nothing.
 */
package app.beauty.panel;

import android.widget.RadioGroup;

import com.elrovio.utils.ToastUtils;
import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.app.BeautyPlusMeApplication;
import com.renvozo.beautyplusme.beautify.widget.EditCropView;

class CropModeListener implements RadioGroup.OnCheckedChangeListener {
    final CropFragment fragment;

    CropModeListener(CropFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // A locked view keeps its current mode; the toast appears only when the crop has also
        // reached its minimum size, otherwise the change is silently ignored.
        if(this.fragment.cropView.isLocked()) {
            if(this.fragment.cropView.isMinSizeReached()) {
                ToastUtils.show(BeautyPlusMeApplication.getInstance(), R.string.beauty_main_edit_image_so_small_or_cut_more);
            }
        }
        else {
            // Each of the six ratio buttons maps to one CutMode and one tag string, e.g. the 3:4
            // button sets MOED_3_4 and tag "3:4"; any other id leaves mode and tag unchanged.
            switch(checkedId) {
                case R.id.rbtn_beauty_16_9_mode: {
                    this.fragment.cropView.switchCropMode(EditCropView.CutMode.MOED_16_9);
                    this.fragment.pendingTag = "16:9";
                    break;
                }
                case R.id.rbtn_beauty_1_1_mode: {
                    this.fragment.cropView.switchCropMode(EditCropView.CutMode.MOED_1_1);
                    this.fragment.pendingTag = "1:1";
                    break;
                }
                case R.id.rbtn_beauty_3_4_mode: {
                    this.fragment.cropView.switchCropMode(EditCropView.CutMode.MOED_3_4);
                    this.fragment.pendingTag = "3:4";
                    break;
                }
                case R.id.rbtn_beauty_4_3_mode: {
                    this.fragment.cropView.switchCropMode(EditCropView.CutMode.MOED_4_3);
                    this.fragment.pendingTag = "4:3";
                    break;
                }
                case R.id.rbtn_beauty_9_16_mode: {
                    this.fragment.cropView.switchCropMode(EditCropView.CutMode.MOED_9_16);
                    this.fragment.pendingTag = "9:16";
                    break;
                }
                // Free mode stores its own tag string instead of a width:height label.
                case R.id.rbtn_beauty_free_mode: {
                    this.fragment.cropView.switchCropMode(EditCropView.CutMode.MOED_FREE_CUT);
                    this.fragment.pendingTag = "自由";
                    break;
                }
            }

            return;
        }
    }
}
