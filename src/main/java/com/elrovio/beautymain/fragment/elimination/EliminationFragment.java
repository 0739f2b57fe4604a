package com.elrovio.beautymain.fragment.elimination;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elrovio.beautymain.nativecontroller.ImageStackHelper;
import com.elrovio.beautymain.nativecontroller.ImageStackModel;
import com.elrovio.beautymain.widget.gesturewidget.DrawMaskImageView;
import com.renvozo.core.processor.RemoveSpotsProcessor;
import com.renvozo.core.types.NativeBitmap;
import com.renvozo.library.util.display.DensityUtil;

import core.beauty.module.edit.BeautySubmoduleFragment;
import core.beauty.module.edit.ToolPanel;

/**
 * Elimination pen: what the finger brushes over the picture is removed by the engine's spot
 * removal under the brushed mask; each stroke adds to the mask.
 */
public class EliminationFragment extends BeautySubmoduleFragment {

    private DrawMaskImageView penView;
    private volatile Bitmap brushed;

    @Override
    protected String getFunctionName() {
        return ImageStackModel.FUNCTION_ELIMINATION;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View bar = super.onCreateView(inflater, container, savedInstanceState);
        penView = new DrawMaskImageView(inflater.getContext());
        NativeBitmap current = ImageStackHelper.getInstance().getCurrentBitmap();
        if (current != null) {
            penView.setImageBitmap(current.getImage());
        }
        penView.setPaintRadius(DensityUtil.dip2px(16f));
        penView.setPaintColor(0xFFFFFFFF);
        penView.setShowPaint(true);
        penView.setPathColor(0xFFFB5986);
        penView.setPathAlpha(0.5f);
        penView.setMaskColor(0xFFFFFFFF);
        penView.setMaskAlpha(1f);
        penView.setDrawEnabled(true);
        penView.setOnDrawMaskListener(new DrawMaskImageView.OnDrawMaskListener() {
            @Override
            public void onMaskGenerated(@Nullable Bitmap mask) {
                if (mask != null) {
                    brushed = mask.copy(Bitmap.Config.ARGB_8888, false);
                    preview(1f);
                }
            }

            @Override
            public void onMaskRefresh() {
            }

            @Override
            public void onMaskStart() {
            }
        });
        return ToolPanel.inflate(inflater, container, penView, bar, getArguments());
    }

    @Override
    protected boolean process(NativeBitmap bitmap, float strength) {
        Bitmap mask = brushed;
        if (mask == null || !RemoveSpotsProcessor.removeSpotsOptimize(bitmap, mask)) {
            return false;
        }
        // The pen shows the picture as it is now.
        Bitmap done = bitmap.getImage();
        penView.post(() -> penView.setImageBitmap(done));
        return true;
    }
}
