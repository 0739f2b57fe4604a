package com.elrovio.beautyplus.databinding;

import android.view.View;
import android.widget.CheckBox;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.elrovio.beautymain.widget.AimingChooseView;
import com.elrovio.beautyplus.magic.MagicPenGLSurfaceView;
import com.elrovio.widget.ChooseThumbView;
import com.renvozo.beautyplusme.R;

/**
 * Binding of layout mosaic_activity: the mosaic screen's pen view, size choosers, eraser, material
 * list, undo/redo/compare and cancel/apply.
 */
public class MosaicActivityBinding extends ViewDataBinding {

    public final View topBar;
    public final View ibtnUndo;
    public final View ibtnRedo;
    public final View ibtnCompare;
    public final MagicPenGLSurfaceView penView;
    public final ChooseThumbView chooseThumbView;
    public final AimingChooseView aimingChooseView;
    public final CheckBox cbEraser;
    public final RecyclerView rvMosaic;
    public final View ibtnBeautyCancel;
    public final View ibtnBeautyApply;

    private MosaicActivityBinding(View root) {
        super(root);
        topBar = root.findViewById(R.id.top_bar);
        ibtnUndo = root.findViewById(R.id.ibtn_undo);
        ibtnRedo = root.findViewById(R.id.ibtn_redo);
        ibtnCompare = root.findViewById(R.id.ibtn_compare);
        penView = root.findViewById(R.id.pen_view);
        chooseThumbView = root.findViewById(R.id.choose_thumb_view);
        aimingChooseView = root.findViewById(R.id.aiming_choose_view);
        cbEraser = root.findViewById(R.id.cb_eraser);
        rvMosaic = root.findViewById(R.id.rv_mosaic);
        ibtnBeautyCancel = root.findViewById(R.id.ibtn_beauty_cancel);
        ibtnBeautyApply = root.findViewById(R.id.ibtn_beauty_apply);
    }

    public static MosaicActivityBinding bind(View root) {
        return new MosaicActivityBinding(root);
    }
}
