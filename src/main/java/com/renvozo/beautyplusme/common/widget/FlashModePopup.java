/*
 * A popup that lists only the flash modes the camera supports and records the mode the user taps.
 * The constructor hides each option whose mode is not in the given list and wires the rest to this
 * popup's own click handler. A click saves the chosen mode through CameraConfig and then passes it
 * to the optional listener. The caller supplies the supported list and sets the listener before
 * showing the popup.
 */
package com.renvozo.beautyplusme.common.widget;

import android.content.Context;
import android.hardware.Camera;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.renvozo.beautyplusme.R;
import app.settings.CameraConfig;

import java.util.List;

public class FlashModePopup extends PopupWindow implements View.OnClickListener {
    
    /**
     * The listener is optional; when it is null a click still saves the mode but notifies no one.
     */
    private FlashModeListener listener = null;
    private View offView;
    private View onView;
    private View autoView;
    private View torchView;

    /**
     * Kept so that onClick can save the chosen mode and the constructor can load the background.
     */
    private Context context;

    
    public FlashModePopup(final Context context, List<String> modes) {
        super(context);

        this.context = context;
        final LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout content = (LinearLayout) inflater.inflate(R.layout.camera_flash_setting, null);

        offView = content.findViewById(R.id.flashOff);
        onView = content.findViewById(R.id.flashOn);
        autoView = content.findViewById(R.id.flashAuto);
        torchView = content.findViewById(R.id.flashLight);

        // Each of the four options follows the same rule. For example, the list ["off", "torch"]
        // leaves only the off and torch rows visible and clickable.
        if (modes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
            offView.setOnClickListener(this);
        } else {
            offView.setVisibility(View.GONE);
        }
        if (modes.contains(Camera.Parameters.FLASH_MODE_ON)) {
            onView.setOnClickListener(this);
        } else {
            onView.setVisibility(View.GONE);
        }
        if (modes.contains(Camera.Parameters.FLASH_MODE_AUTO)) {
            autoView.setOnClickListener(this);
        } else {
            autoView.setVisibility(View.GONE);
        }
        if (modes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
            torchView.setOnClickListener(this);
        } else {
            torchView.setVisibility(View.GONE);
        }

        // no popup animation on this model
        if (!Build.MODEL.equals("LT22i")) {
            this.setAnimationStyle(R.style.flash_pop_anim);
        }

        // With wrap_content the popup is sized to fit however many rows are still visible.
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(content);
        // A background drawable is set so the popup has the transparent look that the resource
        // gives.
        this.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.transparent));
    }

    public FlashModeListener getListener() {
        return listener;
    }

    public void setListener(FlashModeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Every switch branch overwrites this starting value, so it is only a placeholder.
        String mode = Camera.Parameters.FLASH_MODE_AUTO;
        switch (v.getId()) {
            case R.id.flashOn:
                mode = Camera.Parameters.FLASH_MODE_ON;
                CameraConfig.setCameraFlashMode(context, Camera.Parameters.FLASH_MODE_ON);
                break;
            case R.id.flashLight:
                mode = Camera.Parameters.FLASH_MODE_TORCH;
                CameraConfig.setCameraFlashMode(context, Camera.Parameters.FLASH_MODE_TORCH);
                break;
            case R.id.flashOff:
                mode = Camera.Parameters.FLASH_MODE_OFF;
                CameraConfig.setCameraFlashMode(context, Camera.Parameters.FLASH_MODE_OFF);
                break;
            // Any view other than the on, torch and off rows lands here. In practice that is the
            // auto row, so it selects auto.
            default:
                mode = Camera.Parameters.FLASH_MODE_AUTO;
                CameraConfig.setCameraFlashMode(context, Camera.Parameters.FLASH_MODE_AUTO);
                break;
        }
        // The mode is saved before the listener is told, so the listener can read the new setting
        // straight away.
        if (null != listener) {
            listener.onFlashModeSelected(mode);
        }

    }

    public interface FlashModeListener {
        
        public void onFlashModeSelected(String mode);
    }

}
