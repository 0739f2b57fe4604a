package com.elrovio.beautyplus.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.elrovio.aieditor.AiEditorSaveView;
import com.elrovio.aieditor.EffectContactView;
import com.elrovio.beautymain.widget.gesturewidget.RealtimeFilterImageView;
import com.renvozo.beautyplusme.R;

/**
 * Binding of layout activity_ai_editor_process: the AI edit's result page (picture, compare,
 * save, loading overlay).
 */
public class ActivityAiEditorProcessBinding extends ViewDataBinding {

    public final RealtimeFilterImageView processImageView;
    public final EffectContactView effectContactView;
    public final TextView modeTip;
    public final ImageView resultBack;
    public final View resultBar;
    public final View compareButton;
    public final AiEditorSaveView saveView;
    public final View processingProgress;
    public final View loadingBackground;
    public final View loadingAnimation;
    public final TextView loadingTitle;
    public final TextView loadingTip;
    public final ImageView loadingBack;
    public final View savingMask;

    private ActivityAiEditorProcessBinding(View root) {
        super(root);
        processImageView = root.findViewById(R.id.process_image_view);
        effectContactView = root.findViewById(R.id.effect_contact_view);
        modeTip = root.findViewById(R.id.mode_tip);
        resultBack = root.findViewById(R.id.result_back);
        resultBar = root.findViewById(R.id.result_bar);
        compareButton = root.findViewById(R.id.compare_button);
        saveView = root.findViewById(R.id.save_view);
        processingProgress = root.findViewById(R.id.processing_progress);
        loadingBackground = root.findViewById(R.id.loading_background);
        loadingAnimation = root.findViewById(R.id.loading_animation);
        loadingTitle = root.findViewById(R.id.loading_title);
        loadingTip = root.findViewById(R.id.loading_tip);
        loadingBack = root.findViewById(R.id.loading_back);
        savingMask = root.findViewById(R.id.saving_mask);
    }

    public static ActivityAiEditorProcessBinding bind(View root) {
        return new ActivityAiEditorProcessBinding(root);
    }
}
