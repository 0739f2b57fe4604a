package com.renvozo.template.feedback;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.renvozo.beautyplusme.R;

import java.io.File;

/**
 * A chat picture shown full screen; a tap closes it.
 */
public class BigPicFragment extends Fragment {
    public static final String TAG = "BigPicFragment";

    public interface BigPicListener {
        void onBigPicClosed();
    }

    private String path;
    private boolean isLocal;
    private BigPicListener listener;

    /** path is a local file when isLocal, else the picture's url. */
    public void setData(String path, boolean isLocal, BigPicListener listener) {
        this.path = path;
        this.isLocal = isLocal;
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.feedback_big_pic, container, false);
        ImageView image = root.findViewById(R.id.iv_big_pic);
        if (path != null) {
            if (isLocal) {
                Glide.with(image).load(new File(path)).into(image);
            } else {
                Glide.with(image).load(path).into(image);
            }
        }
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBigPicClosed();
                }
            }
        });
        return root;
    }
}
