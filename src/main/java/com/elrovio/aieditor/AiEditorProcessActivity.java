/*
 * Runs one AI photo edit on an image passed in by intent. A loading screen shows while the view
 * model processes the image, then a result screen offers compare and save controls. onCreate reads
 * the extras, builds the views and then subscribes to the view model, whose LiveData streams drive
 * the screen changes: original and result bitmaps, error codes, save results and exit requests.
 * Errors and back presses during processing go through showStatusDialog, which keeps one status
 * dialog open at a time and remembers the latest status that arrives meanwhile. The mode extra
 * picks per-feature layout tweaks, dialog icons and the feature name sent with statistics events.
 */
package com.elrovio.aieditor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.elrovio.utils.ToastUtils;

import com.elrovio.beautyplus.BaseActivity;
import com.elrovio.beautyplus.home.HomeDataCache;
import com.elrovio.beautyplus.databinding.ActivityAiEditorProcessBinding;
import com.renvozo.beautyplusme.web.WebEntity;
import com.elrovio.statistics.StatisticsAgent;
import com.elrovio.util.ActivityUtils;
import com.elrovio.util.ResourceUtils;
import com.elrovio.widget.dialog.DialogListener;
import com.elrovio.widget.dialog.alert.AlertDialogUtils;
import com.elrovio.widget.dialog.alert.DialogCancelListener;
import com.elrovio.widget.dialog.alert.DialogClickListener;
import com.renvozo.beautyplusme.R;
import com.renvozo.library.util.bitmap.BitmapChecker;

import java.util.HashMap;
import java.util.Map;

public class AiEditorProcessActivity extends BaseActivity {

    /**
     * Intent extra keys read by readIntentExtras. Callers put the image path and the int mode
     * under these names; a missing mode falls back to 0.
     */
    public static final String IMAGE_PATH_EXTRA_KEY = "EXTRA_AI_EDIT_IMAGE_PATH";
    public static final String MODE_EXTRA_KEY = "EXTRA_AI_EDIT_MODE";

    private ActivityAiEditorProcessBinding binding;
    AiEditorViewModel viewModel;

    private String imagePath;
    int mode;

    /**
     * Set when showStatusDialog opens a dialog. Cleared when that dialog is cancelled, or when the
     * wait dialog's confirm hands over to a queued status. While it is true, new statuses are only
     * stored in pendingStatus.
     */
    private boolean dialogShowing;
    /**
     * Latest status requested while a dialog was open, or -1 for none. A newer request overwrites
     * an older one, so at most one status waits.
     */
    private int pendingStatus = -1;
    /**
     * Wall-clock time of the last impression accepted by shouldTrackImpression; starts at 0, so
     * the first check always passes.
     */
    private long lastImpressionTime;

    /**
     * Status codes passed to showStatusDialog. Any value its switch does not match, DEFAULT_STATUS
     * included, gets the retryable processing-failure dialog.
     */
    public static final int DEFAULT_STATUS = 0;

    public static final int WAIT_ERROR = 1;
    public static final int PHOTO_ERROR = 2;
    public static final int NETWORK_ERROR = 3;
    public static final int UNKNOWN_ERROR = 7;
    private WebEntity webEntity;


    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        // initViews branches on mode, so it must run after readIntentExtras. The binding created
        // here is used by every later callback.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_ai_editor_process);

        // The screen starts in the loading state; the result observer hides it once a usable
        // bitmap arrives.
        setLoadingVisible(true);

        if (mode == 6) {
            binding.processImageView.setBackgroundColor(0xFFF2F6F9);
        }

        binding.resultBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While processing is still running, this routes through onBackPressed so the wait
                // dialog appears instead of the screen closing.
                if (viewModel.isProcessing()) {
                    onBackPressed();
                } else {
                    finish();
                }
            }
        });

        binding.loadingBack.setOnClickListener(v -> onBackPressed());

        binding.saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the unsaved state starts a save, so taps while saving or after saving do
                // nothing. The mask shown here is hidden again when the tick animation ends or the
                // save fails.
                if (binding.saveView.getSaveStatus() == AiEditorSaveView.SaveStatus.STATUS_UNSAVED) {
                    binding.savingMask.setVisibility(View.VISIBLE);
                    StatisticsAgent.logEvent("ai_editor_save_clk", "miniapp_feature", AiEditorModes.getFeatureName(mode));
                    binding.saveView.setSaveStatus(AiEditorSaveView.SaveStatus.STATUS_SAVING);
                    viewModel.save();
                }
            }
        });

        // Runs once the saved-tick animation reaches full scale: it confirms the save to the user,
        // notifies the view model and removes the mask that covered the screen during saving.
        binding.saveView.setOnSaveAniEndListener(new AiEditorSaveView.OnSaveAniEndListener() {
            @Override
            public void onAnimationEnd() {
                ToastUtils.showShort(R.string.ai_editor_saved);

                viewModel.onSaveAnimationEnd(mode);

                binding.savingMask.setVisibility(View.GONE);
            }
        });

        // 对比原图
        binding.compareButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Hold-to-compare: ACTION_DOWN shows the original bitmap and hides the mode tip.
                // ACTION_UP restores the result and shows the tip again only for mode 3, matching
                // the result observer. Returning true consumes the whole gesture, so the UP event
                // is delivered here as well.
                int action = event.getAction();

                if (action == MotionEvent.ACTION_DOWN) {
                    StatisticsAgent.logEvent("ai_editor_save_compare", "miniapp_feature", AiEditorModes.getFeatureName(mode));
                    binding.compareButton.setAlpha(0.5f);
                    binding.processImageView.setShowOriginalBitmap(true);
                    binding.modeTip.setVisibility(View.GONE);
                } else if (action == MotionEvent.ACTION_UP) {
                    if (mode == 3) {
                        binding.modeTip.setVisibility(View.VISIBLE);
                    }

                    binding.compareButton.setAlpha(1f);
                    binding.processImageView.setShowOriginalBitmap(false);
                }

                return true;
            }
        });

        // In mode 6 the plain image view and the compare button are replaced by effectContactView,
        // which handles comparison itself; this listener only logs its handle touches.
        if (mode == 6) {
            binding.processImageView.setVisibility(View.INVISIBLE);
            binding.compareButton.setVisibility(View.GONE);
            binding.effectContactView.setVisibility(View.VISIBLE);
            binding.effectContactView.setOnTouchHotListener(new EffectContactView.OnTouchHotListener() {
                @Override
                public void onHandleTouched() {
                    StatisticsAgent.logEvent("ai_editor_save_compare", "miniapp_feature", AiEditorModes.getFeatureName(mode));
                }
            });
        }
    }

    private void observeViewModel() {
        // The view model is scoped to this activity. startProcess runs before the observers are
        // attached, but LiveData hands each observer its latest value once the activity is at
        // least started, so a value set in between is not lost.
        viewModel = ViewModelProviders.of(this).get(AiEditorViewModel.class);

        viewModel.startProcess(imagePath, mode);

        viewModel.getOriginalBitmap().observe(this, new Observer<Bitmap>() {
            @Override
            public void onChanged(@Nullable Bitmap bitmap) {
                // The original bitmap is shown behind the loading overlay. Mode 6 puts it into
                // effectContactView in show mode 0; other modes show it in processImageView.
                if (BitmapChecker.isAvailable(bitmap)) {
                    if (mode == 6) {
                        binding.effectContactView.setShowMode(0);
                        binding.effectContactView.setOriBitmap(bitmap);
                    } else {
                        binding.processImageView.setShowOriginalBitmap(true);
                        binding.processImageView.setImageBitmap(bitmap);
                    }
                }
            }
        });

        viewModel.getResultBitmap().observe(this, new Observer<Bitmap>() {
            @Override
            public void onChanged(@Nullable Bitmap bitmap) {
                // A usable result switches the loading screen to the result screen: loading views
                // and progress are hidden, the save button gets its background, and the back
                // button and result bar appear. An unusable bitmap opens the default
                // processing-failure dialog instead.
                if (BitmapChecker.isAvailable(bitmap)) {
                    if (mode == 3) {
                        binding.modeTip.setVisibility(View.VISIBLE);
                    }

                    binding.processImageView.setShowOriginalBitmap(false);
                    binding.processImageView.setBlurDarkBitmap(bitmap);

                    setLoadingVisible(false);

                    binding.saveView.setBackground(ResourceUtils.getDrawable(R.drawable.radius_25_fb5986));
                    binding.processingProgress.setVisibility(View.GONE);

                    binding.resultBack.setVisibility(View.VISIBLE);
                    binding.resultBar.setVisibility(View.VISIBLE);

                    // Mode 6 switches to show mode 1 and passes the contact bitmap along with the
                    // result. Without a contact bitmap, setBitmaps is skipped but animateToFit
                    // still runs.
                    if (mode == 6) {
                        binding.effectContactView.setShowMode(1);
                        if (viewModel.getContactBitmap() != null) {
                            binding.effectContactView.setBitmaps(viewModel.getContactBitmap(), bitmap);
                        }
                        binding.effectContactView.animateToFit();
                    } else {
                        binding.compareButton.setVisibility(View.VISIBLE);
                    }

                    // shouldTrackImpression keeps this event and the one logged in onResume from
                    // both counting when they fire within 100 ms of each other.
                    if (shouldTrackImpression()) {
                        StatisticsAgent.logEvent("ai_editor_save_imp", "miniapp_feature", AiEditorModes.getFeatureName(mode));
                    }
                } else {
                    showStatusDialog(DEFAULT_STATUS);
                }
            }
        });

        viewModel.getProcessCode().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer integer) {
                // Code 2 is ignored, 4 opens the photo dialog, 3 opens the default failure dialog,
                // and any other code opens the network dialog; for example, code 5 shows the
                // network dialog.
                if (integer == 2) {
                    return;
                }
                if (integer == 4) {
                    showStatusDialog(PHOTO_ERROR);
                } else {
                    if (integer == 3) {
                        showStatusDialog(DEFAULT_STATUS);
                    } else {
                        showStatusDialog(NETWORK_ERROR);
                    }
                }
            }
        });

        viewModel.getWaitEvent().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                // Every wait event opens the wait dialog, whatever its value, null included.
                showStatusDialog(WAIT_ERROR);
            }
        });

        viewModel.getPhotoErrorEvent().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                if (aBoolean != null && aBoolean) {
                    showStatusDialog(PHOTO_ERROR);
                }
            }
        });

        viewModel.getNetworkErrorEvent().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                if (aBoolean != null && aBoolean) {
                    showStatusDialog(NETWORK_ERROR);
                }
            }
        });

        viewModel.getExitEvent().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                // Returns to AiEditorActivity. If that activity is in the task, CLEAR_TOP finishes
                // the activities above it, this one included, and SINGLE_TOP delivers the intent
                // to that instance instead of creating a new one.
                startActivity(new Intent(AiEditorProcessActivity.this, AiEditorActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP));

                ActivityUtils.setTransitionAnimation(AiEditorProcessActivity.this);
            }
        });


        // On true, the saved status starts the tick animation, whose end listener clears the mask.
        // On false or null, the button resets to unsaved and the mask is hidden, so the user can
        // tap save again after the failure toast.
        viewModel.getSaveResult().observe(this, aBoolean -> {
            if (aBoolean != null && aBoolean) {
                StatisticsAgent.logEvent("ai_editor_save_suc", "miniapp_feature", AiEditorModes.getFeatureName(mode));
                binding.saveView.setSaveStatus(AiEditorSaveView.SaveStatus.STATUS_SAVED);
            } else {
                binding.saveView.setSaveStatus(AiEditorSaveView.SaveStatus.STATUS_UNSAVED);
                binding.savingMask.setVisibility(View.GONE);
                ToastUtils.show(ResourceUtils.getString(R.string.save_share_save_fail));
            }
        });

        // Mode 6 with a non-null code shows the shortcut dialog through showRetryDialog. Every
        // other case, including mode 6 with a null code, shows a per-mode dialog and logs an
        // impression. Modes 1, 2 and 4 have their own icons; all other modes use the
        // background-removal icon.
        viewModel.getAbCode().observe(this, integer -> {
            if (mode == 6 && integer != null) {
                showRetryDialog(integer);
            } else {
                int iconRes;
                switch (mode) {
                    case 1:
                        iconRes = R.drawable.restore_ic;
                        break;
                    case 2:
                        iconRes = R.drawable.nightphoto_ic;
                        break;
                    case 4:
                        iconRes = R.drawable.removepeople_ic;
                        break;
                    default:
                        iconRes = R.drawable.remove_bg_ic;
                        break;
                }

                new DialogListener.Builder()
                        .setTitle(AiEditorModes.getDialogTitle(mode))
                        .setContent(AiEditorModes.getDialogContent(mode))
                        .setIcon(iconRes)
                        .setListener(new AiEditorDialogListener(this, integer))
                        .build(this)
                        .show();

                // The code is stored through String.valueOf, so a null code is logged as the text
                // "null".
                Map<String, String> map = new HashMap<>(8);
                map.put("\u5b9e\u9a8cabcode", String.valueOf(integer));
                map.put("\u529f\u80fd", AiEditorModes.getFeatureName(mode));
                StatisticsAgent.logEventWithMap("Sscore_imp", map);
            }
        });
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        imagePath = intent.getStringExtra(IMAGE_PATH_EXTRA_KEY);
        mode = intent.getIntExtra(MODE_EXTRA_KEY, 0);
        // A missing image path stays null and is passed to startProcess unchanged. The web entity
        // is cast from the serializable extra under its own key.
        webEntity = ((WebEntity) intent.getSerializableExtra("KEY_WEB_ENTITY"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // mode must be read before initViews branches on it, and the binding must exist before the
        // observers touch it.
        readIntentExtras();
        initViews();
        observeViewModel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, including one caused by a configuration change, not only when the
        // user leaves.
        AiEditorCleaner.clear();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // resultBack becomes visible only in the result observer, so its visibility tells whether
        // the result screen or the loading screen is being resumed.
        if (binding.resultBack.getVisibility() == View.VISIBLE) {
            if (shouldTrackImpression()) {
                StatisticsAgent.logEvent("ai_editor_save_imp", "miniapp_feature", AiEditorModes.getFeatureName(mode));
            }
        } else {
            StatisticsAgent.logEvent("ai_editor_processing_imp", "miniapp_feature", AiEditorModes.getFeatureName(mode));
        }
    }

    /**
     * Ignores impressions reported within 100 ms of the previous one.
     */
    private boolean shouldTrackImpression() {
        long time = System.currentTimeMillis();
        // Example: after a call accepted at 1000 ms, a call at 1060 is rejected and leaves the
        // stamp at 1000; a call at 1100 is accepted.
        if (time - lastImpressionTime < 100) {
            return false;
        }
        lastImpressionTime = time;
        return true;
    }

    private void showRetryDialog(int creativeId) {
        // Confirm, cancel and close all post true to the exit event, so each choice returns to
        // AiEditorActivity through the exit observer.
        HomeDataCache.getInstance().showShortcutDialog(this, creativeId, new DialogListener.ShortcutDialogListener() {
            @Override
            public void onConfirm(Context context, int creativeId) {
                viewModel.getExitEvent().setValue(true);
            }

            @Override
            public void onCancel() {
                viewModel.getExitEvent().setValue(true);
            }

            @Override
            public void onClose() {
                viewModel.getExitEvent().setValue(true);
            }
        }, false);
    }

    private void showStatusDialog(int status) {
        // No dialog is shown once the activity is finishing.
        if (isFinishing()) {
            return;
        }

        // Only one status dialog is shown at a time. A later request is queued, replacing any
        // earlier queued one.
        if (dialogShowing) {
            pendingStatus = status;
            return;
        }

        String type;
        int message;
        int positive = R.string.ai_editor_retry;
        int negative = R.string.ai_editor_cancel;
        DialogClickListener positiveListener = null;
        DialogCancelListener negativeListener = null;
        // Cancelling any status dialog clears the flag so the next status can be shown. Only the
        // wait dialog's confirm replays a queued status.
        DialogCancelListener onCancelListener = dialog -> dialogShowing = false;

        // Photo and unknown errors show an acknowledge button that closes the screen. Network and
        // default errors retry startProcess on confirm and finish on cancel. The wait dialog keeps
        // processing on confirm and leaves on cancel.
        switch (status) {
            case PHOTO_ERROR:
                type = "photo_error";
                message = R.string.ai_editor_need_people;
                positive = R.string.ai_editor_i_know;
                // A negative label of 0 makes the call below pass null, so the photo error dialog
                // has no second button.
                negative = 0;
                positiveListener = dialog -> {
                    viewModel.logPopupClick("photo_error", true);
                    dialog.dismiss();
                    finish();
                };
                break;
            case NETWORK_ERROR:
                type = "network_error";
                message = R.string.ai_editor_need_network;
                positiveListener = dialog -> {
                    viewModel.logPopupClick("network_error", true);
                    viewModel.startProcess(imagePath, mode);
                    dialog.dismiss();
                };
                negativeListener = dialog -> {
                    viewModel.logPopupClick("network_error", false);
                    dialog.dismiss();
                    finish();
                };
                break;
            case WAIT_ERROR:
                type = "wait_error";
                message = R.string.ai_editor_remain_prompt;
                positive = R.string.ai_editor_remain_confirm;
                positiveListener = dialog -> {
                    // A status queued while the wait dialog was open is shown now. The flag is
                    // reset first; otherwise the recursive call would only queue it again.
                    if (pendingStatus != -1) {
                        int queued = pendingStatus;
                        pendingStatus = -1;
                        dialogShowing = false;
                        showStatusDialog(queued);
                    }
                    viewModel.logPopupClick("wait_error", true);
                    dialog.dismiss();
                };
                negativeListener = dialog -> {
                    viewModel.logPopupClick("wait_error", false);
                    dialog.dismiss();
                    finish();
                };
                break;
            case UNKNOWN_ERROR:
                type = "unknown_error";
                message = R.string.ai_editor_unkown_error;
                positive = R.string.ai_editor_i_know;
                positiveListener = dialog -> {
                    viewModel.logPopupClick("unknown_error", true);
                    dialog.dismiss();
                    finish();
                };
                break;
            default:
                type = "sever_error";
                message = R.string.ai_editor_process_fail;
                positiveListener = dialog -> {
                    viewModel.logPopupClick("sever_error", true);
                    viewModel.startProcess(imagePath, mode);
                    dialog.dismiss();
                };
                negativeListener = dialog -> {
                    viewModel.logPopupClick("sever_error", false);
                    dialog.dismiss();
                    finish();
                };
                break;
        }

        // The flag is set before the dialog opens, so any status arriving while it is up is queued
        // instead of opening a second dialog.
        dialogShowing = true;
        AlertDialogUtils.showAlertDialog(getString(message), getString(positive), positiveListener, negative == 0 ? null : getString(negative), negativeListener, onCancelListener);
        StatisticsAgent.logEvent("ai_editor_popup_imp", "type", type);
    }

    /**
     * Shows or hides the five loading-screen views together.
     */
    private void setLoadingVisible(boolean visible) {
        binding.loadingTitle.setVisibility(visible ? View.VISIBLE : View.GONE);
        binding.loadingBack.setVisibility(visible ? View.VISIBLE : View.GONE);
        binding.loadingBackground.setVisibility(visible ? View.VISIBLE : View.GONE);
        binding.loadingAnimation.setVisibility(visible ? View.VISIBLE : View.GONE);
        binding.loadingTip.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBackPressed() {
        // The null check covers a back press that arrives before observeViewModel has assigned the
        // view model.
        if (viewModel != null && viewModel.isProcessing()) {
            StatisticsAgent.logEvent("ai_editor_processing_back", "miniapp_feature", AiEditorModes.getFeatureName(mode));
            showStatusDialog(WAIT_ERROR);
        } else {
            super.onBackPressed();
        }
    }
}
