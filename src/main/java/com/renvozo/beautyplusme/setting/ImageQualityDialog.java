/*
 * Dialog that lets the user pick picture quality level 0, 1 or 2 and saves it through
 * PictureQualitySettings. The constructor inflates the layout and wires the buttons. It also hides
 * the third option on devices reporting 512 or less total memory and highlights the current level.
 * A click saves the chosen level, recolors the buttons and dismisses the dialog, which lets
 * CameraSettingActivity refresh its label through its dismiss listener.
 */
package com.renvozo.beautyplusme.setting;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.common.utils.MemInfoReader;

import app.settings.PictureQualitySettings;

public class ImageQualityDialog extends Dialog implements View.OnClickListener {
    /**
     * Indexed by quality level: 0 standard, 1 normal, 2 HD. Slot 2 stays null on low-memory
     * devices.
     */
    private TextView[] qualityButtons = new TextView[3];
    private Context context;

    public ImageQualityDialog(Context context, int theme) {
        super(context, theme);
        // Kept for the resource lookups and preference writes in onClick.
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.image_quality_dialog, null);
        setContentView(view);
        // The back key cancels the dialog, but touching outside it does not.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        qualityButtons[0] = (TextView) view.findViewById(R.id.tv_btn_standard);
        qualityButtons[0].setOnClickListener(this);
        qualityButtons[1] = (TextView) view.findViewById(R.id.tv_btn_normal);
        qualityButtons[1].setOnClickListener(this);
        int level = PictureQualitySettings.getPictureQuality(context);
        if (MemInfoReader.readTotalMemory() > 512) {
            qualityButtons[2] = (TextView) view.findViewById(R.id.tv_btn_hd);
            qualityButtons[2].setOnClickListener(this);
        } else {
            view.findViewById(R.id.divide_line_02).setVisibility(View.GONE);
            view.findViewById(R.id.tv_btn_hd).setVisibility(View.GONE);
            // HD is not offered on low-memory devices
            if (level == 2) {
                level = 1;
                PictureQualitySettings.setPictureQuality(this.context, level);
            }
        }
        if (qualityButtons[level] != null) {
            qualityButtons[level].setTextColor(context.getResources().getColor(R.color.image_quality_dialog_text_pressed));
        }
    }

    @Override
    public void onClick(View v) {
        // The unselected buttons get this selector color list, and the chosen button gets the
        // fixed highlight color.
        ColorStateList tvTextColor = context.getResources().getColorStateList(R.color.image_quality_dialog_text_color_sel);
        switch (v.getId()) {
            case R.id.tv_btn_standard:
                PictureQualitySettings.setPictureQuality(context, 0);
                qualityButtons[0].setTextColor(context.getResources().getColor(R.color.color_ff6400));
                qualityButtons[1].setTextColor(tvTextColor);
                // Slot 2 is null when the HD button was never wired, so it is checked before
                // recoloring.
                if (qualityButtons[2] != null && qualityButtons[2].getVisibility() == View.VISIBLE) {
                    qualityButtons[2].setTextColor(tvTextColor);
                }
                break;
            case R.id.tv_btn_normal:
                PictureQualitySettings.setPictureQuality(context, 1);
                qualityButtons[0].setTextColor(tvTextColor);
                qualityButtons[1].setTextColor(context.getResources().getColor(R.color.color_ff6400));
                if (qualityButtons[2] != null && qualityButtons[2].getVisibility() == View.VISIBLE) {
                    qualityButtons[2].setTextColor(tvTextColor);
                }
                break;
            case R.id.tv_btn_hd:
                PictureQualitySettings.setPictureQuality(context, 2);
                qualityButtons[0].setTextColor(tvTextColor);
                qualityButtons[1].setTextColor(tvTextColor);
                if (qualityButtons[2] != null && qualityButtons[2].getVisibility() == View.VISIBLE) {
                    qualityButtons[2].setTextColor(context.getResources().getColor(R.color.color_ff6400));
                }
                break;
            // Other ids return without saving and leave the dialog open.
            default:
                return;
        }
        dismiss();
    }
}
