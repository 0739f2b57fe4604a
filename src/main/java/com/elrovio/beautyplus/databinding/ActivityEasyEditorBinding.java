package com.elrovio.beautyplus.databinding;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.FrameLayout;

import androidx.databinding.ViewDataBinding;

import com.elrovio.easyeditor.widget.ConnectLineView;
import com.elrovio.easyeditor.widget.EasyEditorGLSurfaceView;
import com.elrovio.easyeditor.widget.EasyEditorGuideView;
import com.elrovio.easyeditor.widget.EditEffectsRecyclerView;
import com.elrovio.easyeditor.widget.FacePointTipsView;
import com.renvozo.beautyplusme.R;

/**
 * Binding of layout activity_easy_editor: the easy editor's picture, face tips, guide and line
 * overlays, top bar, bottom panels and the result and share containers.
 */
public class ActivityEasyEditorBinding extends ViewDataBinding {

    public final EasyEditorGLSurfaceView glSurfaceView;
    public final FacePointTipsView faceSelectView;
    public final EasyEditorGuideView overlayView;
    public final ConnectLineView arrowView;
    public final View topBar;
    public final View btnBack;
    public final View btnUndo;
    public final View btnRedo;
    public final View btnSave;
    public final FrameLayout btnSwitchFace;
    public final View switchFaceTip;
    public final View bottomPanel;
    public final View faceBar;
    public final SeekBar effectSeekBar;
    public final View defaultPanel;
    public final EditEffectsRecyclerView editEffects;
    public final View bottomMenu;
    public final View btnSwitchMode;
    public final TextView tvModeIcon;
    public final TextView tvMode;
    public final View btnCompare;
    public final FrameLayout resultContainer;
    public final FrameLayout shareContainer;

    private ActivityEasyEditorBinding(View root) {
        super(root);
        glSurfaceView = root.findViewById(R.id.gl_surface_view);
        faceSelectView = root.findViewById(R.id.face_select_view);
        overlayView = root.findViewById(R.id.overlay_view);
        arrowView = root.findViewById(R.id.arrow_view);
        topBar = root.findViewById(R.id.top_bar);
        btnBack = root.findViewById(R.id.btn_back);
        btnUndo = root.findViewById(R.id.btn_undo);
        btnRedo = root.findViewById(R.id.btn_redo);
        btnSave = root.findViewById(R.id.btn_save);
        btnSwitchFace = root.findViewById(R.id.btn_switch_face);
        switchFaceTip = root.findViewById(R.id.switch_face_tip);
        bottomPanel = root.findViewById(R.id.bottom_panel);
        faceBar = root.findViewById(R.id.face_bar);
        effectSeekBar = root.findViewById(R.id.effect_seek_bar);
        defaultPanel = root.findViewById(R.id.default_panel);
        editEffects = root.findViewById(R.id.edit_effects);
        bottomMenu = root.findViewById(R.id.bottom_menu);
        btnSwitchMode = root.findViewById(R.id.btn_switch_mode);
        tvModeIcon = root.findViewById(R.id.tv_mode_icon);
        tvMode = root.findViewById(R.id.tv_mode);
        btnCompare = root.findViewById(R.id.btn_compare);
        resultContainer = root.findViewById(R.id.result_container);
        shareContainer = root.findViewById(R.id.fl_share_container);
    }

    public static ActivityEasyEditorBinding bind(View root) {
        return new ActivityEasyEditorBinding(root);
    }
}
