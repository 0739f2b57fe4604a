package com.elrovio.camera;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.renvozo.library.camera.component.fdmanager.c_2;

import java.util.List;

/**
 * Keeps the latest face rects and forwards each update to the callback.
 */
public class SimpleFaceView extends RelativeLayout implements c_2.c_3 {

    protected List<RectF> faceRects;

    private boolean showFaceRect = true;

    private FaceCallback callback;

    public SimpleFaceView(Context context) {
        this(context, null);
    }

    public SimpleFaceView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleFaceView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A ViewGroup skips onDraw by default. Clearing this flag lets drawing run.
        setWillNotDraw(false);
    }

    @Override
    public void a(@Nullable List<RectF> list) {
        // The list is kept by reference and may be null.
        this.faceRects = list;
        postInvalidate();
        if (callback != null) {
            callback.onFaceRectsChanged(list);
        }
    }

    public void setCallback(FaceCallback callback) {
        this.callback = callback;
    }

    public void setShouldShowFaceRect(boolean yes) {
        // Setting the same value again does not trigger a redraw.
        if (this.showFaceRect == yes) {
            return;
        }
        this.showFaceRect = yes;
        postInvalidate();
    }

    public interface FaceCallback {
        void onFaceRectsChanged(List<RectF> faceRects);
    }
}
