package com.elrovio.camera.ui;

import android.content.Context;
import android.graphics.Color;
import android.hardware.Camera;
import android.view.View;
import android.widget.TextView;

import com.elrovio.camera.mvp.CameraParamsModel;
import com.elrovio.camera.mvp.FilterParamsModel;
import com.elrovio.camera.mvp.helper.TipHelper;
import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.common.widget.FlashModePopup;

import java.util.Arrays;

/**
 * The camera's flash popup under the top bar: off, on, auto and torch. A pick becomes the camera
 * params' flash mode (which the capture uses) and is kept as the camera's flash setting; the
 * picked mode is marked and told by a tip.
 */
public class CameraFlashPanel extends FlashModePopup {

    public interface Callback {
        void onSwitchChanged(boolean enabled);

        void onMoreClick();

        void onFlashClick();
    }

    public interface PrimaryPopupListener {
        void onAlphaChanged(boolean alpha);

        void onPanelDismissed();

        void onOpenRequested();
    }

    private static final int SELECTED_COLOR = Color.YELLOW;

    protected CameraParamsModel params;
    private final TipHelper tipHelper;
    private final View contentView;
    private PrimaryPopupListener primaryListener;
    private boolean lightImageMode;

    public CameraFlashPanel(Context context, CameraParamsModel params, TipHelper tipHelper, View refView) {
        super(context, Arrays.asList(Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_ON,
                Camera.Parameters.FLASH_MODE_AUTO, Camera.Parameters.FLASH_MODE_TORCH));
        this.params = params;
        this.tipHelper = tipHelper;
        this.contentView = getContentView();
        setOutsideTouchable(true);
        setListener((FlashModeListener) mode -> {
            this.params.setFlashMode(mode);
            bindParams(this.params, false);
            onFlashModePicked(mode);
        });
        setOnDismissListener(() -> {
            if (primaryListener != null) {
                primaryListener.onAlphaChanged(false);
                primaryListener.onPanelDismissed();
            }
        });
    }

    public void setListener(PrimaryPopupListener listener) {
        primaryListener = listener;
    }

    /** A flash mode was picked: the tip tells it. */
    protected void onFlashModePicked(String mode) {
        if (tipHelper != null) {
            String tip;
            if (Camera.Parameters.FLASH_MODE_AUTO.equals(mode)) {
                tip = ((TextView) contentView.findViewById(R.id.flashAuto)).getText().toString();
            } else if (Camera.Parameters.FLASH_MODE_TORCH.equals(mode)) {
                tip = ((TextView) contentView.findViewById(R.id.flashLight)).getText().toString();
            } else {
                tip = contentView.getContext().getString(Camera.Parameters.FLASH_MODE_OFF.equals(mode)
                        ? R.string.camera_flash_off : R.string.camera_flash_on);
            }
            tipHelper.show(tip, 0, 0, 1500);
        }
    }

    /** Shows the panel below refView, marking the params' flash mode. */
    public void show(View refView, int x, int y, int gravity, CameraParamsModel cameraParams,
                     FilterParamsModel filterParams) {
        bindParams(cameraParams, false);
        showAsDropDown(refView, x, y, gravity);
        if (primaryListener != null) {
            primaryListener.onAlphaChanged(true);
            primaryListener.onOpenRequested();
        }
    }

    /** Marks the params' flash mode. */
    public void bindParams(CameraParamsModel cameraParams, boolean animate) {
        if (cameraParams != null) {
            params = cameraParams;
        }
        String mode = params.getFlashMode();
        mark(R.id.flashOff, Camera.Parameters.FLASH_MODE_OFF.equals(mode));
        mark(R.id.flashOn, Camera.Parameters.FLASH_MODE_ON.equals(mode));
        mark(R.id.flashAuto, Camera.Parameters.FLASH_MODE_AUTO.equals(mode));
        mark(R.id.flashLight, Camera.Parameters.FLASH_MODE_TORCH.equals(mode));
    }

    private void mark(int id, boolean selected) {
        TextView view = contentView.findViewById(id);
        view.setSelected(selected);
        view.setTextColor(selected ? SELECTED_COLOR : (lightImageMode ? Color.BLACK : Color.WHITE));
    }

    public void update(CameraParamsModel cameraParams, boolean animate) {
        bindParams(cameraParams, animate);
    }

    public void updateFlash(CameraParamsModel cameraParams, boolean animate) {
        bindParams(cameraParams, animate);
    }

    public void refresh() {
        bindParams(params, false);
    }

    public void refresh(CameraParamsModel cameraParams, boolean animate) {
        bindParams(cameraParams, animate);
    }

    /** The light look (dark text on white) of the movie mode. */
    public void setLightImageMode(boolean light) {
        lightImageMode = light;
        contentView.setBackgroundColor(light ? Color.WHITE : 0x80000000);
        refresh();
    }
}
