package com.elrovio.beautyplus.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.elrovio.aieditor.AiEditorEffectView;
import com.renvozo.beautyplusme.R;

/**
 * Binding of layout activity_ai_editor: the AI editor's mode page (sample compare, mode texts,
 * try button).
 */
public class AiEditorBinding extends ViewDataBinding {

    public final ImageView backButton;
    public final AiEditorEffectView effectView;
    public final FrameLayout previewContainer;
    public final ImageView placeholderView;
    public final View loadingView;
    public final View loadFailedView;
    public final ImageView iconView;
    public final TextView titleView;
    public final TextView descriptionView;
    public final View tryButtonBackground;
    public final Button tryButton;

    private AiEditorBinding(View root) {
        super(root);
        backButton = root.findViewById(R.id.back_button);
        effectView = root.findViewById(R.id.effect_view);
        previewContainer = root.findViewById(R.id.preview_container);
        placeholderView = root.findViewById(R.id.placeholder_view);
        loadingView = root.findViewById(R.id.loading_view);
        loadFailedView = root.findViewById(R.id.load_failed_view);
        iconView = root.findViewById(R.id.icon_view);
        titleView = root.findViewById(R.id.title_view);
        descriptionView = root.findViewById(R.id.description_view);
        tryButtonBackground = root.findViewById(R.id.try_button_background);
        tryButton = root.findViewById(R.id.try_button);
    }

    public static AiEditorBinding bind(View root) {
        return new AiEditorBinding(root);
    }
}
