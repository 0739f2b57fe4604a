package com.elrovio.beautyplus.databinding;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

import com.elrovio.widget.MTVideoView;
import com.renvozo.beautyplusme.R;

/**
 * Binding of layout activity_help_selfie: the help-selfie camera screen.
 */
public class HelpSelfieActivityBinding extends ViewDataBinding {

    public final ViewGroup rootLayout;
    public final View bottomSpace;
    public final View albumLayout;
    public final ImageView albumThumb;
    public final TextView photoCount;
    public final View captureButton;
    public final View helpCaptureButton;
    public final TextView closeButton;
    public final View helpButton;
    public final View hintCloseButton;
    public final TextView hintLabel;
    public final MTVideoView guideAnimView;
    public final View introLayout;
    public final View introMask;
    public final HelpSelfieIntroBinding introInclude;
    public final View loadingView;
    public final View promptEntry;
    public final View startTip;
    public final ViewStubProxy anchorStub;
    public final ViewStubProxy rotateHintStub;

    private HelpSelfieActivityBinding(View root) {
        super(root);
        rootLayout = root.findViewById(R.id.root_layout);
        bottomSpace = root.findViewById(R.id.bottom_space);
        albumLayout = root.findViewById(R.id.album_layout);
        albumThumb = root.findViewById(R.id.album_thumb);
        photoCount = root.findViewById(R.id.photo_count);
        captureButton = root.findViewById(R.id.capture_button);
        helpCaptureButton = root.findViewById(R.id.help_capture_button);
        closeButton = root.findViewById(R.id.close_button);
        helpButton = root.findViewById(R.id.help_button);
        hintCloseButton = root.findViewById(R.id.hint_close_button);
        hintLabel = root.findViewById(R.id.hint_label);
        guideAnimView = root.findViewById(R.id.guide_anim_view);
        introLayout = root.findViewById(R.id.intro_layout);
        introMask = root.findViewById(R.id.intro_mask);
        introInclude = HelpSelfieIntroBinding.bind(root.findViewById(R.id.intro_include));
        loadingView = root.findViewById(R.id.loading_view);
        promptEntry = root.findViewById(R.id.prompt_entry);
        startTip = root.findViewById(R.id.start_tip);
        anchorStub = new ViewStubProxy((ViewStub) root.findViewById(R.id.anchor_stub));
        rotateHintStub = new ViewStubProxy((ViewStub) root.findViewById(R.id.rotate_hint_stub));
    }

    public static HelpSelfieActivityBinding bind(View root) {
        return new HelpSelfieActivityBinding(root);
    }
}
