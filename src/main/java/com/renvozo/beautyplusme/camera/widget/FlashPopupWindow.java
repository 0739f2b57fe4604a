/*
 * Shows a popup menu of camera flash modes. The constructor shows only the icons whose mode
 * strings appear in the supported list and makes itself the click handler of those. onClick turns
 * the clicked icon back into its mode string and passes it to the FlashListener. The popup keeps
 * no current mode; the listener decides what to do with each choice.
 */
package com.renvozo.beautyplusme.camera.widget;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.renvozo.beautyplusme.R;

import java.util.List;

public class FlashPopupWindow extends PopupWindow implements View.OnClickListener {

    private ImageView flashOff;
    private ImageView flashOn;
    private ImageView flashAuto;
    private ImageView flashLight;

    private Context context;

    /**
     * Optional. When null, clicks still run but no mode is reported.
     */
    private FlashListener listener = null;

    public interface FlashListener{
        void onFlashModeChanged(String flashMode);
    }

    /**
     * supportFlashModeList must not be null. It is read only here, so later changes to the list do
     * not update the icons.
     */
    public FlashPopupWindow(Context context, List<String> supportFlashModeList) {
        super(context);
        this.context = context;

        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout contentView = (LinearLayout) inflater.inflate(R.layout.camera_flash_setting, null);
        flashOff = (ImageView) contentView.findViewById(R.id.flashOff);
        flashOn = (ImageView) contentView.findViewById(R.id.flashOn);
        flashAuto = (ImageView) contentView.findViewById(R.id.flashAuto);
        flashLight = (ImageView) contentView.findViewById(R.id.flashLight);

        // Each mode is matched by its exact string. An unsupported mode's icon is set to GONE and
        // gets no click handler, so it takes no space and can never report that mode. An empty
        // list hides all four icons.
        if (supportFlashModeList.contains("off")) {
            flashOff.setOnClickListener(this);
        } else {
            flashOff.setVisibility(View.GONE);
        }
        if (supportFlashModeList.contains("on")) {
            flashOn.setOnClickListener(this);
        } else {
            flashOn.setVisibility(View.GONE);
        }
        if (supportFlashModeList.contains("auto")) {
            flashAuto.setOnClickListener(this);
        } else {
            flashAuto.setVisibility(View.GONE);
        }
        if (supportFlashModeList.contains("torch")) {
            flashLight.setOnClickListener(this);
        } else {
            flashLight.setVisibility(View.GONE);
        }

        // The show/hide animation is skipped on one specific device model, matched by Build.MODEL.
        if (!Build.MODEL.equals("LT22i")){
            setAnimationStyle(R.style.flash_pop_anim); // 设置显示隐藏动画
        }
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(contentView);
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.transparent));
    }

    /**
     * @return the listener
     */
    public FlashListener getListener() {
        return listener;
    }

    /**
     * @param listener the listener to set
     */
    public void setListener(FlashListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // Maps the clicked view id to its mode string; for example, a click on flashLight reports
        // "torch". Any other id falls to the default case and reports "auto".
        String flashMode = null;
        switch (view.getId()){
            case R.id.flashOff:
                flashMode = "off";
                break;
            case R.id.flashOn:
                flashMode = "on";
                break;
            case R.id.flashAuto:
                flashMode = "auto";
                break;
            case R.id.flashLight:
                flashMode = "torch";
                break;
            default:
                flashMode = "auto";
                break;
        }
        if (null != listener){
            listener.onFlashModeChanged(flashMode);
        }
    }
}
