package com.elrovio.camera.face;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;
import android.widget.LinearLayout;

import com.renvozo.core.types.FaceData;

/**
 * Asks which of the faces found in a picture is meant: one button per face, in the order they
 * were found; cancelling picks none.
 */
public class FaceSelectDialog extends Dialog {

    public interface Listener {
        void onFaceSelected(int faceIndex);

        void onCancel();
    }

    private final LinearLayout faces;
    private Listener listener;
    private FaceData faceData;
    // size of the picture the faces were found in
    private int width;
    private int height;

    public FaceSelectDialog(Activity activity) {
        super(activity);
        faces = new LinearLayout(activity);
        faces.setOrientation(LinearLayout.HORIZONTAL);
        setContentView(faces);
        setOnCancelListener(dialog -> {
            if (listener != null) {
                listener.onCancel();
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setData(String path, FaceData faceData) {
        this.faceData = faceData;
    }

    public void setPosition(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public void show() {
        faces.removeAllViews();
        int count = faceData == null ? 0 : faceData.getFaceCount();
        for (int i = 0; i < count; i++) {
            final int index = i;
            Button face = new Button(getContext());
            face.setText(String.valueOf(i + 1));
            face.setOnClickListener(v -> {
                dismiss();
                if (listener != null) {
                    listener.onFaceSelected(index);
                }
            });
            faces.addView(face);
        }
        super.show();
    }
}
