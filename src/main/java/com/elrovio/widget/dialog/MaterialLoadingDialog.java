package com.elrovio.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renvozo.beautyplusme.R;
import com.renvozo.template.bean.ArMaterial;

/**
 * Asks to download the AR material a photo was taken with: it shows the photo and a download
 * button that hands the material to the listener.
 */
public class MaterialLoadingDialog extends Dialog {

    private final ImageView preview;
    private ArMaterial material;
    private OnDownloadListener onDownloadListener;

    public MaterialLoadingDialog(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        preview = new ImageView(context);
        root.addView(preview, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        Button download = new Button(context);
        download.setText(R.string.material_download);
        download.setOnClickListener(v -> {
            if (onDownloadListener != null) {
                onDownloadListener.onDownload(this, material);
            }
        });
        root.addView(download);
        setContentView(root);
    }

    public void setOnDownloadListener(OnDownloadListener listener) {
        this.onDownloadListener = listener;
    }

    public void setMaterial(ArMaterial material) {
        this.material = material;
    }

    public void setPreview(Bitmap bitmap, boolean withWaterMark) {
        preview.setImageBitmap(bitmap);
    }

    public interface OnDownloadListener {
        void onDownload(Dialog dialog);

        default void onDownload(Dialog dialog, ArMaterial material) {
            onDownload(dialog);
        }
    }
}
