/*
 * Presents one AI editing mode: its icon, title and description, a before/after comparison, and a
 * button that opens the album picker for that mode. onCreate first maps the deep-link mode string
 * to the integer editMode, which every later step reads. initViews builds the UI for that mode,
 * and observeViewModel asks AiEditorViewModel to load the effect and reacts to its loading and
 * result LiveData. On success the two effect image paths go to AiEditorEffectView, which
 * auto-plays only the first time per mode. Statistics events are logged for impressions, tries,
 * compare touches and back presses.
 */
package com.elrovio.aieditor;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.elrovio.beautyplus.BaseActivity;
import com.elrovio.beautyplus.databinding.AiEditorBinding;
import com.renvozo.beautyplusme.web.WebEntity;
import com.elrovio.camera.widget.CornerOutlineProvider;
import com.elrovio.statistics.StatisticsAgent;
import com.elrovio.util.ImageLoader;
import com.elrovio.util.common.ClickThrottle;
import com.elrovio.widget.dialog.alert.AlertDialogUtils;
import com.renvozo.beautyplusme.R;

/**
 * AI编辑小程序
 */
public class AiEditorActivity extends BaseActivity {


    /**
     * Set from the deep link: 1 image restore, 2 the fallback for unknown strings, 3 remove
     * background, 4 remove people, 6 color plus; stays 0 when the intent has no deep-link extra.
     */
    private int                   editMode;
    private AiEditorViewModel viewModel;
    private AiEditorBinding binding;
    /**
     * Deep-link payload, null without the extra; handed unchanged to the album screen.
     */
    private WebEntity             webEntity;

    public static final String EXTRA_DEEP_LINK         = "DEEP_LINK"; // deep link 参数

    public static final String MODE_REMOVE_PEOPLE      = "rmvPeople"; // 删除路人照
    public static final String MODE_REMOVE_BACKGROUND  = "rmvBackground"; // 一键抠图
    public static final String MODE_IMG_RESTORE        = "imgRestore"; // 照片修复
    public static final String MODE_COLOR_PLUS         = "colorPlus"; // 照片上色

    /**
     * 打开相册选择照片
     */
    private void openAlbum() {
        // Started by a class name string, so the album screen's name must match exactly; it
        // receives the mode as an int extra along with the deep-link entity.
        Intent selectIntent = new Intent().setClassName(this, "com.elrovio.mypage.MyPageAlbumActivity");
        selectIntent.putExtra("EXTRA_AI_EDIT_MODE", editMode);
        selectIntent.putExtra("KEY_WEB_ENTITY", webEntity);
        startActivity(selectIntent);
    }

    private void initViews() {
        binding   = DataBindingUtil.setContentView(this, R.layout.activity_ai_editor);
        int corner = 15;
        // Outline clipping needs API 21, so older devices keep square corners.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setRoundedCorners(corner);
        }
        binding.tryButton.setOnClickListener(v -> {
            if (ClickThrottle.isFastClick()) {
                return;
            }
            StatisticsAgent.logEvent("ai_editor_try_clk", "miniapp_feature", AiEditorModes.getStatisticsName(editMode));
            // Stops the comparison slide before the dialog or album screen takes over.
            binding.effectView.stopAnimation();
            // Mode 6 skips the first-use consent dialog; other modes show it until the user agrees
            // once, and only agreeing opens the album.
            if (editMode != 6 && AiEditorModes.isFirstUse()) {
                AlertDialogUtils.showConfirmDialog(getString(R.string.ai_editor_first_use),
                        getString(R.string.ai_editor_start_process), dialog -> {
                            AiEditorModes.setFirstUse(false);
                            viewModel.setAgreed(true);
                            openAlbum();
                            dialog.dismiss();
                        }, getString(R.string.ai_editor_cancel), dialog -> {
                            viewModel.setAgreed(false);
                            dialog.dismiss();
                        });
            } else {
                openAlbum();
            }

        });
        // Posted so it runs after layout, when the button has a real width to copy onto its
        // background.
        binding.tryButton.post(new Runnable() {
            @Override
            public void run() {
                binding.tryButtonBackground.getLayoutParams().width = binding.tryButton.getWidth();
                binding.tryButtonBackground.requestLayout();
            }
        });

        binding.effectView.setOnTouchHotListener(() -> StatisticsAgent.logEvent("ai_editor_compare_clk", "miniapp_feature", AiEditorModes.getStatisticsName(editMode)));
        binding.backButton.setOnClickListener(v -> onBackPressed());
        // 初始化UI
        updateModeUi(editMode);
    }

    private void observeViewModel() {
        viewModel = ViewModelProviders.of(this).get(AiEditorViewModel.class);
        viewModel.getLoadingState().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean loading) {
                // Any change of loading state shows the preview container again and hides the
                // failure view; the flag itself only toggles the spinner.
                binding.previewContainer.setVisibility(View.VISIBLE);
                binding.loadFailedView.setVisibility(View.GONE);
                binding.loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
            }
        });
        viewModel.getLoadResult().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean success) {
                // A null result counts as failure.
                if (success != null && success) {
                    binding.previewContainer.setVisibility(View.GONE);
                    binding.effectView.setImagePaths(AiEditorModes.getEffectImagePath(editMode,true),
                            AiEditorModes.getEffectImagePath(editMode,false));
                    // Auto-play runs once per mode: the first success marks the mode, and later
                    // visits start with the slider already centred.
                    if(AiEditorModes.isAutoPlayed(editMode)) {
                        binding.effectView.setAutoPlay(false);
                    } else {
                        AiEditorModes.markAutoPlayed(editMode);
                        binding.effectView.setAutoPlay(true);
                    }
                } else {
                    binding.previewContainer.setVisibility(View.VISIBLE);
                    binding.loadingView.setVisibility(View.GONE);
                    // Color plus shows a transparent container with a placeholder banner instead
                    // of the failure view.
                    if(editMode == 6) {
                        binding.placeholderView.setVisibility(View.VISIBLE);
                        binding.previewContainer.setBackgroundColor(Color.TRANSPARENT);
                        ImageLoader
                                .with(AiEditorActivity.this)
                                .load(R.drawable.home_banner_loading_bg)
                                .into(binding.placeholderView);
                    } else {
                        binding.loadFailedView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // Needs editMode already set by parseDeepLink, because the mode picks which effect is
        // loaded.
        viewModel.loadEffect(editMode);
    }

    /**
     * 解析 deeplink 跳转带来的参数
     */
    private void parseDeepLink() {
        // Without the extra nothing changes and editMode stays 0; any mode string not listed below
        // falls back to 2.
        webEntity = (WebEntity) getIntent().getSerializableExtra(EXTRA_DEEP_LINK);
        if(null != webEntity){
            switch (webEntity.getMode()) {
                case AiEditorActivity.MODE_REMOVE_PEOPLE:
                    editMode = 4;
                    break;
                case AiEditorActivity.MODE_REMOVE_BACKGROUND:
                    editMode = 3;
                    break;
                case AiEditorActivity.MODE_IMG_RESTORE:
                    editMode = 1;
                    break;
                case AiEditorActivity.MODE_COLOR_PLUS:
                    editMode = 6;
                    break;
                default:
                    editMode = 2;
            }
        }
    }

    /**
     * Mode 0 or any unlisted value leaves the icon unset but still fills title and description.
     */
    private void updateModeUi(int mode) {
        switch (mode) {
            case 1:
                ImageLoader.with(this).load(R.drawable.restore_ic).into(binding.iconView);
                break;
            case 3:
                ImageLoader.with(this).load(R.drawable.remove_bg_ic).into(binding.iconView);
                break;
            case 4:
                ImageLoader.with(this).load(R.drawable.removepeople_ic).into(binding.iconView);
                break;
            case 2:
                ImageLoader.with(this).load(R.drawable.nightphoto_ic).into(binding.iconView);
                break;
            case 6:
                ImageLoader.with(this).load(R.drawable.color_plus_ic).into(binding.iconView);
                break;
        }
        binding.titleView.setText(AiEditorModes.getTitle(mode));
        binding.descriptionView.setText(AiEditorModes.getDescription(mode));
    }

    private void setRoundedCorners(int corner) {
        binding.effectView.setRadius(corner);
        binding.previewContainer.setClipToOutline(true);
        binding.previewContainer.setOutlineProvider(new CornerOutlineProvider(corner));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        StatisticsAgent.logEvent("ai_editor_back_clk", "miniapp_feature", AiEditorModes.getStatisticsName(editMode));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: editMode must be parsed before initViews draws the mode UI and before
        // observeViewModel loads its effect. viewModel is only assigned in observeViewModel, and
        // the try-button callback reads it only when clicked.
        super.onCreate(savedInstanceState);
        parseDeepLink(); // 取要处理的编辑方式
        initViews(); // 初始化
        observeViewModel(); // 监听ViewModel
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a running slide animation and blocks one still waiting to start.
        if(null != binding.effectView) {
            binding.effectView.stopAnimation();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logged on every resume, including returns from the album screen, so it counts visits
        // rather than launches.
        StatisticsAgent.logEvent("ai_editor_imp", "miniapp_feature", AiEditorModes.getStatisticsName(editMode));
    }
}
