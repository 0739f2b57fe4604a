package com.elrovio.widget.dialog.alert;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.renvozo.beautyplusme.R;
import com.renvozo.template.bean.ArMaterial;

/**
 * Offers an AR material's video guide: "maybe later" or "try now". When it shows, the load
 * listener is told so the caller can request the guide video.
 */
public class ArVideoGuideDialog {

    public interface OnLoadListener {
        void onLoad();
    }

    private final Activity activity;
    private final ArMaterial material;
    private Dialog dialog;
    private View.OnClickListener laterListener;
    private View.OnClickListener tryListener;
    private OnLoadListener loadListener;

    public ArVideoGuideDialog(Activity activity, ArMaterial material) {
        this.activity = activity;
        this.material = material;
    }

    public void setOnLaterClickListener(View.OnClickListener listener) {
        laterListener = listener;
    }

    public void setOnTryClickListener(View.OnClickListener listener) {
        tryListener = listener;
    }

    public void setOnLoadListener(OnLoadListener listener) {
        loadListener = listener;
    }

    public void showGuide() {
        if (activity.isFinishing()) {
            return;
        }
        dialog = new Dialog(activity);
        dialog.setContentView(R.layout.ar_video_guide_dialog);
        TextView title = dialog.findViewById(R.id.tv_guide_title);
        title.setText(material.getTitle());
        dialog.findViewById(R.id.tv_guide_later).setOnClickListener(laterListener);
        dialog.findViewById(R.id.tv_guide_try).setOnClickListener(tryListener);
        dialog.show();
        if (loadListener != null) {
            loadListener.onLoad();
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
