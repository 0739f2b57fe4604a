/*
 * Runs a two-person assisted selfie camera in two stages. First the user captures a background
 * frame, the view model analyzes it, and a confirm fragment shows the result; confirming emits
 * true on the detected-flag LiveData, which switches the screen into handover mode, where a helper
 * shoots with an anchor overlay that reflects two match flags. The LiveData observers registered
 * in initData drive every transition, and isHandoverApproved selects the behavior of key presses,
 * back presses, frame results and hint text. Hardware keys and back presses go through
 * performClick, so they reuse the same listeners and throttles, and three Handlers run delayed UI
 * resets.
 */
package com.elrovio.helpcapture;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.elrovio.autocamera.SimpleCameraActivity;
import com.elrovio.beautyplus.databinding.HelpSelfieActivityBinding;
import com.elrovio.beautyplus.databinding.HelpSelfieCameraBinding;
import com.elrovio.camera.montage.SubmissionFailedDialog;
import com.elrovio.camera.mvp.helper.ViewAnimator;
import com.elrovio.mypage.MyPageAlbumActivity;
import com.elrovio.statistics.StatisticsAgent;
import com.elrovio.util.ImageLoader;
import com.elrovio.util.CaptureFeedback;
import com.elrovio.util.ViewUtils;
import com.elrovio.util.ResourceUtils;
import com.elrovio.util.common.ClickThrottle;
import com.renvozo.beautyplusme.R;
import com.renvozo.library.util.bitmap.BitmapChecker;
import com.renvozo.library.util.device.DeviceChecker;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The generic arguments fix the types of binding and viewModel, which the base class supplies and
 * this class uses throughout.
 */
public class HelpSelfieActivity extends SimpleCameraActivity<HelpSelfieActivityBinding, HelpSelfieViewModel>
{
    private static final String TAG_CONFIRM_FRAGMENT = "HelpSelfieConfirmFragment";

    /**
     * Upper bound for sCaptureCount. Once the count reaches 2, the first back press in the
     * pre-handover stage shows a prompt instead of leaving, and HelpSelfieConfig remembers that
     * this happened.
     */
    private static final int MAX_RETRY_COUNT = 2;
    // Saved shots, shared by all instances of this activity
    private static int sCaptureCount = 0;

    /**
     * Read from the IS_SHORTCUT extra in initViews and onNewIntent, cleared by onResume unless
     * skipResumeReset is set, and reported as the is_shotcut statistics parameter.
     */
    private boolean fromShortcut;
    /**
     * Becomes true only when the detected-flag LiveData emits true and becomes false again in
     * resetToCamera. Most branches in this class depend on it.
     */
    private boolean isHandoverApproved;
    /**
     * True for the 5 seconds after a handover shot, so that updateHint shows the take-again text
     * instead of the match level.
     */
    private boolean isRetake;
    /**
     * Marks the 5-second retake window as open. Shots taken inside the window neither restart its
     * timer nor extend it.
     */
    private boolean hintShowing;
    /**
     * Set by the capture button so that the next valid frame result is treated as the background
     * to analyze. It is cleared as soon as that frame is consumed.
     */
    private boolean waitingForCapture;
    /**
     * Latest device orientation. resetToCamera uses it to re-orient the UI after handover mode,
     * which had been fixed at anchorAngle.
     */
    private int rotationDegree;
    /**
     * Two match flags from the segment detector. The number of true entries (0, 1 or 2) selects
     * the hint text and the statistics value.
     */
    private boolean[] checkedResults;
    /**
     * Rotation of the captured background frame. In handover mode the hint and controls keep this
     * angle instead of following later orientation changes.
     */
    private int anchorAngle;
    /**
     * Match level from the previous updateHint call, so feedback plays only when the level rises.
     */
    private int lastHintLevel = 0;
    /**
     * True while the start tip still has to be shown. scheduleIntroHint consumes it after its
     * 3-second timer.
     */
    private boolean pendingIntro;
    /**
     * Lets the first onResume after initViews or onNewIntent keep the fromShortcut value that was
     * just read.
     */
    private boolean skipResumeReset;
    /**
     * Allows the photo-count badge to show. A saved path sets it, and the 3-second timer or
     * hideCountdown clears it.
     */
    private boolean hintVisible;

    /**
     * Cached confirm fragment. It is set in showConfirmResult and nulled only when
     * removeConfirmFragment actually removes a visible one.
     */
    private HelpSelfieConfirmFragment confirmFragment;
    /**
     * One span instance, reused on every updateHint call to color the bracketed part of the hint.
     */
    private ForegroundColorSpan highlightSpan = new ForegroundColorSpan(ResourceUtils.getColor(com.renvozo.effects.R.color.color_fb5986));
    /**
     * Reused builder, cleared and refilled for each hint update.
     */
    private SpannableStringBuilder hintText = new SpannableStringBuilder();
    /**
     * Timer for hiding the photo-count badge, cleared by hideCountdown.
     */
    private Handler countdownHandler = new Handler();
    /**
     * Timer for the start tip, cleared in onDestroy.
     */
    private Handler hintHandler = new Handler();
    /**
     * Timer that ends the retake window, cleared in onDestroy.
     */
    private Handler anchorHandler = new Handler();
    private HelpSelfieTouchHandler touchHandler;
    /**
     * Looked up from the anchor stub the first time showAnchor runs, and null before that.
     */
    private HelpSelfieAnchorView anchorView;
    /**
     * Bitmap of the latest analysis result. The saved-path observer compares it by identity to
     * decide whether a save counts toward sCaptureCount.
     */
    private Bitmap resultBitmap;

    /**
     * Reports fromShortcut to the base camera activity.
     */
    @Override
    protected boolean isShortcutMode()
    {
        return fromShortcut;
    }

    /**
     * Consumes both the down and up events of the volume and camera keys, but acts only on
     * ACTION_UP, so each press triggers one action. Priority: accept a visible confirm result,
     * swallow the key while loading, dismiss the intro, close the rotated hint, and otherwise
     * capture with the button for the current mode.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        int keyCode = event.getKeyCode();
        if (keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN && keyCode != KeyEvent.KEYCODE_CAMERA)
        {
            return super.dispatchKeyEvent(event);
        }
        if (event.getAction() == KeyEvent.ACTION_UP)
        {
            if (confirmFragment != null && confirmFragment.isVisible())
            {
                StatisticsAgent.logEvent("handover_pre_confirm_cont");
                // Confirming through the LiveData takes the same path as other confirmations: the
                // observer removes the fragment, restarts the preview and enters handover mode.
                viewModel.getDetectedFlagLiveData().setValue(true);
            }
            else if (binding.loadingView.getVisibility() == View.VISIBLE)
            {
                // A background capture is still being processed, so the key is swallowed rather
                // than starting another capture.
                return true;
            }
            else if (binding.introLayout.getVisibility() == View.VISIBLE)
            {
                binding.introLayout.performClick();
            }
            else if (binding.rotateHintStub.getRoot() != null && binding.rotateHintStub.getRoot().getVisibility() == View.VISIBLE)
            {
                binding.hintCloseButton.performClick();
            }
            else if (confirmFragment == null || !confirmFragment.isVisible())
            {
                if (isHandoverApproved)
                {
                    // performClick runs the button's own listener, so its click throttle also
                    // applies to key presses.
                    binding.helpCaptureButton.performClick();
                }
                else
                {
                    binding.captureButton.performClick();
                }
            }
        }
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        if (touchHandler != null)
        {
            touchHandler.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Sets skipResumeReset so that the onResume following creation keeps the shortcut flag read
     * here.
     */
    @Override
    protected void initViews()
    {
        super.initViews();
        fromShortcut = getIntent().getBooleanExtra("IS_SHORTCUT", false);
        skipResumeReset = true;
    }

    /**
     * Keeps the camera preview paused while the confirm fragment is visible, so the frozen
     * background stays on screen after returning from another screen.
     */
    @Override
    public boolean shouldResumeCamera()
    {
        return confirmFragment == null || !confirmFragment.isVisible();
    }

    /**
     * Registers every click listener and LiveData observer, then starts either the intro overlay
     * or the start tip.
     */
    @Override
    public void initData()
    {
        binding.closeButton.setOnClickListener(view -> onBackPressed());
        binding.albumThumb.setOnClickListener(view ->
        {
            if (ClickThrottle.isFastClick())
            {
                return;
            }
            StatisticsAgent.logEventWithParam("handover_inputpic", "mode", isHandoverApproved ? "帮拍页" : "拍摄取景页");
            // Clears the count badge and its timer before leaving for the album.
            hideCountdown();

            Intent intent = new Intent(this, MyPageAlbumActivity.class);
            intent.putExtra("EXTRA_FROM", 9);
            intent.putExtra("HELP_END_ANCHOR_PATH", viewModel.getSavedPath());
            startActivity(intent);
        });
        binding.captureButton.setOnClickListener(view ->
        {
            if (ClickThrottle.isFastClick())
            {
                return;
            }
            // When the camera is not ready the tap is ignored and no state changes.
            if (viewModel.isCameraReady())
            {
                // The loading overlay blocks only the background capture. Handover shots keep the
                // UI usable.
                if (!isHandoverApproved)
                {
                    binding.loadingView.setVisibility(View.VISIBLE);
                }
                // Must be set before capture so that the frame-result observer routes the
                // resulting frame to background analysis.
                waitingForCapture = true;
                viewModel.capture(true);
            }
        });
        binding.helpCaptureButton.setOnClickListener(view ->
        {
            // Passes 100 to the throttle, unlike the argument-less calls used by the other
            // buttons.
            if (ClickThrottle.isFastClick(100))
            {
                return;
            }
            viewModel.capture(true);
        });
        binding.helpButton.setOnClickListener(view ->
        {
            if (ClickThrottle.isFastClick())
            {
                return;
            }
            playTransition(false);
        });
        binding.introLayout.setOnClickListener(view ->
        {
            if (ClickThrottle.isFastClick())
            {
                return;
            }
            binding.introLayout.setVisibility(View.GONE);
            // Collapses the intro toward the help button. When the animation ends it continues
            // with maybeShowIntro.
            playTransition(true);
        });
        binding.hintCloseButton.setOnClickListener(view ->
        {
            binding.hintCloseButton.setVisibility(View.GONE);
            // Records the dismissal in HelpSelfieConfig, hides the stub and restores the hint
            // label that showRotatedHint hid.
            HelpSelfieConfig.markHintShown();
            ViewAnimator.hide(binding.rotateHintStub);
            binding.hintLabel.setVisibility(View.VISIBLE);
        });

        // An invalid result only hides the loading overlay. In handover mode every valid frame is
        // saved as a photo, and otherwise the frame is analyzed as the background only when
        // waitingForCapture is set. All other frames are ignored.
        viewModel.getFrameResultLiveData().observe(this, result ->
        {
            if (result == null || !BitmapChecker.isAvailable(result.getProcessed()))
            {
                binding.loadingView.setVisibility(View.GONE);
                return;
            }
            if (isHandoverApproved)
            {
                if (!hintShowing)
                {
                    hintShowing = true;
                    isRetake = true;
                    updateHint(anchorAngle);
                    binding.albumLayout.setVisibility(View.VISIBLE);
                    // Drops any pending end-of-window runnable so only one timer is ever
                    // outstanding.
                    anchorHandler.removeCallbacksAndMessages(null);
                    anchorHandler.postDelayed(() ->
                    {
                        isRetake = false;
                        updateHint(anchorAngle);
                        hintShowing = false;
                    }, 5000);
                }
                // Counts matched anchors for statistics. For example, flags {true, false} give 1
                // and {true, true} give 2; missing or wrong-length flags give 0.
                int passed = 0;
                if (checkedResults != null && checkedResults.length == 2)
                {
                    if (checkedResults[0] && checkedResults[1])
                    {
                        passed = 2;
                    }
                    else if (checkedResults[0] || checkedResults[1])
                    {
                        passed = 1;
                    }
                }
                Map<String, String> map = new HashMap<>(2);
                map.put("对准瞄点", String.valueOf(passed));
                map.put("is_shotcut", fromShortcut ? "yes" : "no");
                StatisticsAgent.logEventWithParams("handover_appr_shoot_clk", map);
                viewModel.savePhoto(result.getProcessed());
                // Handover frames never reach the background path, even if waitingForCapture is
                // still set.
                return;
            }
            if (waitingForCapture)
            {
                waitingForCapture = false;
                // The frame's rotation becomes the fixed orientation for the handover UI.
                anchorAngle = result.getRotation();
                // Freezes the preview while analysis runs. The detected-flag, saved-flag and
                // failure paths call startPreview again.
                viewModel.pausePreview();
                viewModel.analyzeBackground(result);
            }
        });
        // Animations started while no frames arrived are restarted here, once for each visible
        // view.
        viewModel.getFirstFrameLiveData().observe(this, state ->
        {
            if (binding.guideAnimView.getVisibility() == View.VISIBLE)
            {
                binding.guideAnimView.play();
            }
            if (anchorView != null && anchorView.getVisibility() == View.VISIBLE)
            {
                anchorView.startAnimation();
            }
        });
        viewModel.getOrientationLiveData().observe(this, rotate ->
        {
            if (rotate == null)
            {
                return;
            }
            // Cached even in handover mode, so resetToCamera can restore the current orientation.
            rotationDegree = rotate;
            if (binding.startTip.getVisibility() == View.VISIBLE)
            {
                viewModel.applyRotation(binding.startTip, rotate);
            }
            // In handover mode the hint and controls stay at anchorAngle, so orientation changes
            // are ignored here.
            if (!isHandoverApproved)
            {
                updateHint(rotate);
                applyRotation(rotate);
                showRotatedHint(rotate);
            }
        });
        // Every emission removes the confirm fragment, resumes the preview and hides the loading
        // overlay. Only true switches into handover mode, replacing the capture button with the
        // help-capture button and showing the anchor overlay.
        viewModel.getDetectedFlagLiveData().observe(this, handover ->
        {
            removeConfirmFragment();
            viewModel.startPreview();
            binding.loadingView.setVisibility(View.GONE);
            if (handover != null && handover)
            {
                isHandoverApproved = true;
                StatisticsAgent.logEvent("handover_appr");
                // The close button now reads differently; a back press in this mode returns to the
                // capture stage through resetToCamera.
                binding.closeButton.setText(R.string.if_left_camera);
                binding.helpButton.setVisibility(View.GONE);
                binding.guideAnimView.stop();
                binding.guideAnimView.setVisibility(View.GONE);
                binding.captureButton.setVisibility(View.INVISIBLE);
                binding.helpCaptureButton.setVisibility(View.VISIBLE);
                viewModel.setDetecting(true);
                updateHint(anchorAngle);
                applyRotation(anchorAngle);
                if (!HelpSelfieConfig.isHintDismissed())
                {
                    showRotatedHint(anchorAngle);
                }
                showAnchor();
            }
        });
        // A non-null item is an analyzed background shown for confirmation. A null item means
        // analysis failed: the failure dialog appears and the preview resumes.
        viewModel.createVideoRecorder().observe(this, item ->
        {
            if (item != null)
            {
                showConfirmResult(item);
                // Stored after the result is shown. The saved-path observer compares against this
                // bitmap so that only the first save per analysis counts.
                resultBitmap = item.getBitmap();
            }
            else
            {
                showSubmissionFailed();
                removeConfirmFragment();
                viewModel.startPreview();
            }
        });
        viewModel.getSavedPathLiveData().observe(this, path ->
        {
            // Empty or null paths are ignored.
            if (TextUtils.isEmpty(path))
            {
                return;
            }
            HelpSelfieViewModel.AnchorResult result = viewModel.createVideoRecorder().getValue();
            // Counts a capture only when the result that produced resultBitmap is still current.
            // For example, after analysis sets B, the first save sees B == resultBitmap and raises
            // 0 to 1, then clearing resultBitmap below stops later saves from counting until the
            // next analysis.
            if (result != null && result.getBitmap() == resultBitmap)
            {
                if (sCaptureCount < MAX_RETRY_COUNT)
                {
                    sCaptureCount++;
                }
            }
            // Lets the count observer show the badge for this save.
            hintVisible = true;
            binding.albumThumb.setVisibility(View.VISIBLE);
            // Advances the stored stage only from 1 to 2. Other stages are left unchanged.
            if (HelpSelfieConfig.getStage() == 1)
            {
                HelpSelfieConfig.setStage(2);
            }
            ImageLoader.with(this).load(path).into(binding.albumThumb);
            viewModel.countPhotos(viewModel.getSavedPath(), false);
            resultBitmap = null;
        });
        // Shows the album area by default and hides it with a placeholder thumbnail when no photos
        // remain. The badge appears for 3000 ms only after a save, so recounts triggered by
        // onResume do not flash it.
        viewModel.getCountLiveData().observe(this, count ->
        {
            binding.albumLayout.setVisibility(View.VISIBLE);
            if (count != null && count <= 0)
            {
                binding.albumThumb.setImageResource(R.drawable.gray_bg_radius_30);
                binding.albumLayout.setVisibility(View.GONE);
            }
            else if (hintVisible)
            {
                binding.photoCount.setVisibility(View.VISIBLE);
                binding.photoCount.setText(String.valueOf(count));
                countdownHandler.removeCallbacksAndMessages(null);
                countdownHandler.postDelayed(() ->
                {
                    hintVisible = false;
                    binding.photoCount.setVisibility(View.GONE);
                }, 3000);
            }
        });
        // Refreshes the thumbnail only while the album area is visible and the file still exists
        // on disk.
        viewModel.getPathLiveData().observe(this, path ->
        {
            if (binding.albumLayout.getVisibility() == View.VISIBLE && new File(path).exists())
            {
                ImageLoader.with(this).load(path).into(binding.albumThumb);
            }
        });
        // Stores the match flags and forwards them to the anchor view. The hint text is refreshed
        // only in handover mode, because the pre-handover hint does not depend on them.
        viewModel.createSegmentDetector().observe(this, flags ->
        {
            if (flags == null)
            {
                return;
            }
            checkedResults = flags;
            if (anchorView != null)
            {
                anchorView.setCheckedResult(flags);
            }
            if (isHandoverApproved)
            {
                updateHint(anchorAngle);
            }
        });
        // true means the user rejected the confirm result, for example by pressing back. The
        // preview resumes, the guide animation returns and the fragment is removed. Any value
        // hides the loading overlay.
        viewModel.getSavedFlagLiveData().observe(this, saved ->
        {
            binding.loadingView.setVisibility(View.GONE);
            if (saved != null && saved)
            {
                StatisticsAgent.logEvent("handover_pre_confirm_back");
                StatisticsAgent.logEventWithParam("handover_pre_appr", "is_shotcut", fromShortcut ? "yes" : "no");
                viewModel.startPreview();
                binding.guideAnimView.setVisibility(View.VISIBLE);
                removeConfirmFragment();
            }
        });
        // After the first launch, the start tip shows directly. On the first launch the intro
        // overlay shows and is marked as shown; its tap handler later reaches maybeShowIntro
        // through the collapse animation.
        if (HelpSelfieConfig.isIntroShown())
        {
            pendingIntro = true;
            maybeShowIntro();
        }
        else
        {
            binding.introLayout.setVisibility(View.VISIBLE);
            binding.introInclude.introBackground.setVisibility(View.VISIBLE);
            pendingIntro = true;
            HelpSelfieConfig.markIntroShown();
        }
    }

    /**
     * Checked in priority order: the intro overlay, then the confirm fragment (treated as
     * rejection), then the rotated hint. Handover mode returns to the capture stage instead of
     * finishing. In the pre-handover stage, once sCaptureCount reaches the limit, one prompt is
     * shown before leaving.
     */
    @Override
    public void onBackPressed()
    {
        if (binding.introLayout.getVisibility() == View.VISIBLE)
        {
            binding.introLayout.performClick();
            return;
        }
        if (confirmFragment != null && confirmFragment.isVisible())
        {
            viewModel.getSavedFlagLiveData().setValue(true);
            return;
        }
        if (binding.rotateHintStub.getRoot() != null && binding.rotateHintStub.getRoot().getVisibility() == View.VISIBLE)
        {
            binding.hintCloseButton.performClick();
            return;
        }
        if (isHandoverApproved)
        {
            StatisticsAgent.logEvent("handover_appr_back");
            resetToCamera();
        }
        else
        {
            StatisticsAgent.logEvent("handover_pre_clk_home");
            if (sCaptureCount >= MAX_RETRY_COUNT && !HelpSelfieConfig.isRetakeLimited() && touchHandler != null)
            {
                touchHandler.showPrompt();
                HelpSelfieConfig.setRetakeLimited(true);
                return;
            }
            super.onBackPressed();
        }
    }

    /**
     * Pending runnables for the start tip and the retake window are dropped so they cannot touch
     * views after destruction. The count timer is already cleared in onStop.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (hintHandler != null)
        {
            hintHandler.removeCallbacksAndMessages(null);
        }
        if (anchorHandler != null)
        {
            anchorHandler.removeCallbacksAndMessages(null);
        }
        if (anchorView != null)
        {
            anchorView.stopAnimation();
        }
        binding.guideAnimView.stop();
    }

    /**
     * Re-reads the shortcut extra and protects it from the reset in the next onResume.
     */
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        fromShortcut = intent.getBooleanExtra("IS_SHORTCUT", false);
        skipResumeReset = true;
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        if (anchorView != null)
        {
            anchorView.stopAnimation();
        }
        binding.guideAnimView.stop();
    }

    /**
     * The shortcut flag is cleared before super.onResume and before the statistics call. For
     * example, after launch from a shortcut, the first resume keeps true, while resuming after the
     * album sets false.
     */
    @Override
    protected void onResume()
    {
        if (!skipResumeReset)
        {
            fromShortcut = false;
        }
        skipResumeReset = false;
        super.onResume();
        // Recounts the saved photos, since they may have changed while the activity was in the
        // background.
        viewModel.countPhotos(viewModel.getSavedPath(), true);
        // Logs the page view only when the confirm fragment is not covering the camera.
        if (confirmFragment == null || !confirmFragment.isVisible())
        {
            if (isHandoverApproved)
            {
                StatisticsAgent.logEvent("handover_appr");
            }
            else
            {
                StatisticsAgent.logEventWithParam("handover_pre_appr", "is_shotcut", fromShortcut ? "yes" : "no");
            }
        }
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        hideCountdown();
    }

    /**
     * Gives the bottom spacer the preview's height.
     */
    @Override
    public void onPreviewSizeChanged(int previewWidth, int previewHeight) {
        ViewUtils.setHeight(binding.bottomSpace, previewHeight);
    }

    /**
     * Cancels the badge timer and hides the badge immediately, leaving no pending runnable.
     */
    private void hideCountdown()
    {
        countdownHandler.removeCallbacksAndMessages(null);
        hintVisible = false;
        binding.photoCount.setVisibility(View.GONE);
    }

    /**
     * Picks the hint for the current stage. Before approval it is the background-capture text;
     * during the retake window it is the retake text; otherwise it is the match-level text. For
     * example, flags {true, true} give level 2, and a visible label whose previous level was 1
     * plays feedback. The level is stored even when the label is hidden.
     */
    private void updateHint(int angle)
    {
        int resourceId;
        int level = 0;
        if (!isHandoverApproved)
        {
            resourceId = R.string.help_to_take_bg;
        }
        else if (isRetake)
        {
            resourceId = R.string.pls_take_again;
        }
        else
        {
            resourceId = R.string.pls_check_bg_0;
            if (checkedResults != null && checkedResults.length == 2)
            {
                if (checkedResults[0] && checkedResults[1])
                {
                    resourceId = R.string.pls_check_bg_2;
                    level = 2;
                }
                else if (checkedResults[0] || checkedResults[1])
                {
                    resourceId = R.string.pls_check_bg_1;
                    level = 1;
                }
            }
            // Feedback only when more anchors got matched than before
            if (binding.hintLabel.getVisibility() == View.VISIBLE && lastHintLevel < level)
            {
                CaptureFeedback.play();
            }
            lastHintLevel = level;
        }
        // The level bookkeeping above has already run; only the view update is skipped when
        // finishing.
        if (isFinishing())
        {
            return;
        }
        hintText.clear();
        String text = ResourceUtils.getString(resourceId);
        hintText.append((CharSequence) text);
        // Colors the text from the opening corner bracket through the closing one, inclusive. For
        // example, in "ab「cd」e" the span covers indices 2 to 6. Outside Chinese locales each
        // bracket is replaced by a straight quote. Each replacement swaps one character for one,
        // so indices taken from the original text stay valid.
        if (text.contains("「") && text.contains("」"))
        {
            hintText.setSpan(highlightSpan, text.indexOf("「"), text.indexOf("」") + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            if (!DeviceChecker.isSimplifiedChinese() && !DeviceChecker.isTraditionalChinese())
            {
                hintText.replace(text.indexOf("「"), text.indexOf("「") + 1, "\"");
                hintText.replace(text.indexOf("」"), text.indexOf("」") + 1, "\"");
            }
        }
        binding.hintLabel.setText(hintText);
        // Only the pre-handover hint follows the device angle; handover mode keeps the label where
        // it is.
        if (!isHandoverApproved)
        {
            viewModel.placeRotatedView(binding.hintLabel, binding.rootLayout.getWidth() / 2.0f, binding.rootLayout.getHeight() / 2.0f, 360 - angle, angle, true);
        }
    }

    /**
     * commitNowAllowingStateLoss removes the fragment immediately, even after the state has been
     * saved, so later isVisible checks see the change. The cached reference is cleared only when a
     * visible fragment was removed.
     */
    private void removeConfirmFragment()
    {
        if (confirmFragment != null && confirmFragment.isVisible())
        {
            getSupportFragmentManager().beginTransaction().remove(confirmFragment).commitNowAllowingStateLoss();
            confirmFragment = null;
        }
        if (touchHandler != null)
        {
            binding.promptEntry.setVisibility(isHandoverApproved ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * The help-capture button and album area are rotated only while visible, so hidden ones keep
     * their old rotation until the next call.
     */
    private void applyRotation(int angle)
    {
        viewModel.applyRotation(binding.helpButton, angle);
        viewModel.applyRotation(binding.closeButton, angle);
        if (binding.helpCaptureButton.getVisibility() == View.VISIBLE)
        {
            viewModel.applyRotation(binding.helpCaptureButton, angle);
        }
        if (binding.albumThumb.getVisibility() == View.VISIBLE)
        {
            viewModel.applyRotation(binding.albumLayout, angle);
        }
    }

    /**
     * Undoes handover mode and re-orients to the current device angle rather than anchorAngle.
     * Clearing resultBitmap stops later saves from counting toward sCaptureCount.
     */
    private void resetToCamera()
    {
        isHandoverApproved = false;
        viewModel.setDetecting(false);
        binding.closeButton.setText(R.string.if_close_camera);
        binding.closeButton.setVisibility(View.VISIBLE);
        binding.helpButton.setVisibility(View.VISIBLE);
        binding.captureButton.setVisibility(View.VISIBLE);
        binding.helpCaptureButton.setVisibility(View.GONE);
        binding.guideAnimView.setVisibility(View.VISIBLE);
        binding.guideAnimView.play();
        StatisticsAgent.logEventWithParam("handover_pre_appr", "is_shotcut", fromShortcut ? "yes" : "no");
        if (anchorView != null)
        {
            anchorView.stopAnimation();
            anchorView.setBaseBitmap(null);
            anchorView.setVisibility(View.GONE);
        }
        updateHint(rotationDegree);
        applyRotation(rotationDegree);
        if (touchHandler != null)
        {
            binding.promptEntry.setVisibility(View.VISIBLE);
        }
        resultBitmap = null;
    }

    /**
     * Also resets the hint text. The guide animation plays only if the camera is ready; otherwise
     * the first-frame observer starts it.
     */
    private void setControlsVisible(boolean visible)
    {
        binding.hintLabel.setVisibility(visible ? View.VISIBLE : View.GONE);
        binding.hintLabel.setText(R.string.help_to_take_bg);
        binding.helpButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        binding.closeButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        binding.guideAnimView.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible)
        {
            if (viewModel.isCameraReady())
            {
                binding.guideAnimView.play();
            }
        }
        else
        {
            binding.guideAnimView.stop();
        }
    }

    /**
     * Inflates the stub and looks up the view only once, then reapplies the radius, points, base
     * bitmap and animation each time handover mode starts.
     */
    private void showAnchor()
    {
        if (!binding.anchorStub.isInflated())
        {
            ViewAnimator.inflate(binding.anchorStub);
        }
        if (anchorView == null)
        {
            anchorView = binding.anchorStub.getRoot().findViewById(R.id.selfie_anchor_view);
        }
        anchorView.setVisibility(View.VISIBLE);
        anchorView.setAnchorRadius(HelpSelfieConfig.getAnchorRadius());
        anchorView.setAnchorPoints(viewModel.getAvailableFlashModes());
        anchorView.setBaseBitmap(viewModel.bindEffectInputs());
        anchorView.startAnimation();
        if (touchHandler != null)
        {
            binding.promptEntry.setVisibility(View.GONE);
        }
    }

    /**
     * Collapses the intro overlay into the help button, or shows the intro overlay again.
     */
    private void playTransition(boolean collapsing)
    {
        if (collapsing)
        {
            // Two phases. First the mask shrinks from 40x to 1x while the background shrinks to
            // 0.025x, both in place over 300 ms. When that ends, both move to the help button's
            // center and fade out. For example, a button spanning x 900–1000 in a 1080-wide root
            // moves 950 − 540 = 410.
            AnimatorSet set = new AnimatorSet();
            ObjectAnimator animator1 = ObjectAnimator.ofFloat(binding.introMask,
                    "scaleX", 40, 1).setDuration(300);
            ObjectAnimator animator2 = ObjectAnimator.ofFloat(binding.introMask,
                    "scaleY", 40, 1).setDuration(300);
            final ObjectAnimator animator3 = ObjectAnimator.ofFloat(binding.introMask,
                    "translationX", 0, (binding.helpButton.getLeft() + binding.helpButton.getRight()) / 2.0f - binding.rootLayout.getWidth() / 2.0f)
                    .setDuration(300);
            final ObjectAnimator animator4 = ObjectAnimator.ofFloat(binding.introMask,
                    "translationY", 0, (binding.helpButton.getTop() + binding.helpButton.getBottom()) / 2.0f - binding.rootLayout.getHeight() / 2.0f)
                    .setDuration(300);
            final ObjectAnimator animator5 = ObjectAnimator.ofFloat(binding.introInclude.introBackground,
                    "scaleX", 1, 0.025f).setDuration(300);
            final ObjectAnimator animator6 = ObjectAnimator.ofFloat(binding.introInclude.introBackground,
                    "scaleY", 1, 0.025f).setDuration(300);
            final ObjectAnimator animator7 = ObjectAnimator.ofFloat(binding.introInclude.introBackground,
                    "translationX", 0, (binding.helpButton.getLeft() + binding.helpButton.getRight()) / 2.0f - binding.rootLayout.getWidth() / 2.0f)
                    .setDuration(300);
            final ObjectAnimator animator8 = ObjectAnimator.ofFloat(binding.introInclude.introBackground,
                    "translationY", 0, (binding.helpButton.getTop() + binding.helpButton.getBottom()) / 2.0f - binding.rootLayout.getHeight() / 2.0f)
                    .setDuration(300);
            final ObjectAnimator animator9 = ObjectAnimator.ofFloat(binding.introMask,
                    "alpha", 1f, 0f).setDuration(300);
            final ObjectAnimator animator10 = ObjectAnimator.ofFloat(binding.introInclude.introBackground,
                    "alpha", 1f, 0f).setDuration(300);
            set.addListener(new AnimatorListenerAdapter()
            {
                @Override
                public void onAnimationStart(Animator animation)
                {
                    binding.introLayout.setVisibility(View.GONE);
                    binding.introMask.setVisibility(View.VISIBLE);
                    // The background drawable is removed during the animation and restored when
                    // the second phase ends.
                    binding.introInclude.introBackground.setBackground(null);
                }

                @Override
                public void onAnimationEnd(Animator animation)
                {
                    final AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.playTogether(animator3, animator4, animator7, animator8, animator9, animator10);
                    animatorSet.addListener(new AnimatorListenerAdapter()
                    {
                        @Override
                        public void onAnimationEnd(Animator animation)
                        {
                            // Resets the mask to identity so the next collapse starts from the
                            // same state. The background is reset in the reopening branch instead.
                            binding.introMask.setAlpha(1);
                            binding.introMask.setScaleX(1);
                            binding.introMask.setScaleY(1);
                            binding.introMask.setTranslationX(0f);
                            binding.introMask.setTranslationY(0f);
                            binding.introMask.setVisibility(View.GONE);
                            binding.introInclude.introBackground.setBackgroundResource(R.color.color_e6000000);
                            // Continues to the start tip or the controls once the intro has gone.
                            maybeShowIntro();
                        }
                    });
                    animatorSet.start();
                }
            });
            set.playTogether(animator1, animator2, animator5, animator6);
            set.start();
        }
        else
        {
            // Reopening hides the controls, then grows the intro background from zero to full
            // scale over 300 ms.
            setControlsVisible(false);
            binding.introInclude.introBackground.setVisibility(View.VISIBLE);
            binding.introLayout.setVisibility(View.VISIBLE);
            binding.introInclude.introBackground.setAlpha(1f);
            binding.introInclude.introBackground.setScaleX(0);
            binding.introInclude.introBackground.setScaleY(0);
            binding.introInclude.introBackground.setTranslationX(0f);
            binding.introInclude.introBackground.setTranslationY(0f);
            binding.introInclude.introBackground.animate().scaleX(1).scaleY(1).setDuration(300).start();
        }
    }

    private void showSubmissionFailed()
    {
        // Does nothing while the activity is finishing.
        if (isFinishing()) return;
        // Reuses a dialog already registered under the tag, so repeated failures do not stack
        // dialogs.
        SubmissionFailedDialog dialog = (SubmissionFailedDialog) getSupportFragmentManager().findFragmentByTag("ANCHOR-GENERATED_FAILD");
        if (dialog == null)
        {
            dialog = new SubmissionFailedDialog.SubscribePromptDialogBuilder()
                    .setLayoutRes(R.layout.dialog_submission_failed)
                    .setConfirmTextRes(R.string.to_simple_bg).build();
        }
        // Shown only when not already added and the state is not saved; otherwise the loading
        // overlay is hidden directly.
        if (!dialog.isAdded() && !dialog.isStateSaved())
        {
            final SubmissionFailedDialog failedDialog = dialog;
            // showNow commits synchronously, so getDialog() returns the created dialog on the next
            // line.
            dialog.showNow(getSupportFragmentManager(), "ANCHOR-GENERATED_FAILD");
            dialog.getDialog().setOnDismissListener(new DialogInterface.OnDismissListener()
            {
                @Override
                public void onDismiss(DialogInterface dialog)
                {
                    // Setting a listener replaces the DialogFragment's own dismiss listener, so
                    // its onDismiss is forwarded here before hiding the loading overlay.
                    failedDialog.onDismiss(dialog);
                    binding.loadingView.setVisibility(View.GONE);
                }
            });
        }
        else
        {
            binding.loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns false when no start tip is pending. Otherwise it shows the tip for 3000 ms, then
     * reveals the controls; clearing earlier callbacks keeps only one timer.
     */
    private boolean scheduleIntroHint()
    {
        if (!pendingIntro)
        {
            return false;
        }
        binding.startTip.setVisibility(View.VISIBLE);
        hintHandler.removeCallbacksAndMessages(null);
        hintHandler.postDelayed(() ->
        {
            pendingIntro = false;
            binding.startTip.setVisibility(View.GONE);
            setControlsVisible(true);
        }, 3000);
        return true;
    }

    /**
     * Does nothing in handover mode. Otherwise it shows the start tip, or reveals the controls
     * right away when no tip is pending.
     */
    private void maybeShowIntro()
    {
        if (isHandoverApproved)
        {
            return;
        }
        if (!scheduleIntroHint())
        {
            setControlsVisible(true);
        }
    }

    /**
     * Runs only in handover mode before the hint is dismissed. It replaces the plain label with an
     * overlay and a close button; angles of 90 and 270 select the landscape image, and 90 also
     * flips it by 180 degrees.
     */
    private void showRotatedHint(int angle)
    {
        if (!isHandoverApproved || HelpSelfieConfig.isHintDismissed())
        {
            return;
        }
        if (!binding.rotateHintStub.isInflated())
        {
            ViewAnimator.inflate(binding.rotateHintStub);
        }
        HelpSelfieCameraBinding contentBinding = DataBindingUtil.bind(binding.rotateHintStub.getRoot());
        if (contentBinding == null)
        {
            return;
        }
        binding.hintLabel.setVisibility(View.GONE);
        binding.hintCloseButton.setVisibility(View.VISIBLE);
        contentBinding.portraitHint.setVisibility(angle == 90 || angle == 270 ? View.GONE : View.VISIBLE);
        contentBinding.landscapeHint.setVisibility(angle == 90 || angle == 270 ? View.VISIBLE : View.GONE);
        viewModel.applyRotation(contentBinding.portraitHint, angle);
        contentBinding.landscapeHint.setRotation(angle == 90 ? 180f : 0f);
        // Posted so the hint views are laid out before placeRotatedView positions them around the
        // root's center.
        contentBinding.hintTitle.post(() ->
        {
            viewModel.placeRotatedView(contentBinding.hintTitle, binding.rootLayout.getWidth() / 2f, binding.rootLayout.getHeight() / 2f, 360 - angle, angle, true);
            viewModel.placeRotatedView(contentBinding.hintDesc, binding.rootLayout.getWidth() / 2f, binding.rootLayout.getHeight() / 2f, 360 - angle, angle, true);
        });
    }

    /**
     * Looks up the fragment by tag before creating one, so an instance already held by the
     * fragment manager is reused. The result is set before the fragment is shown, and the anchor
     * view's base bitmap is cleared.
     */
    private void showConfirmResult(HelpSelfieViewModel.AnchorResult result)
    {
        confirmFragment = (HelpSelfieConfirmFragment) getSupportFragmentManager().findFragmentByTag(TAG_CONFIRM_FRAGMENT);
        if (confirmFragment == null)
        {
            confirmFragment = new HelpSelfieConfirmFragment();
        }
        confirmFragment.setResult(result);
        if (anchorView != null)
        {
            anchorView.clearBaseBitmap();
        }
        // Adds the fragment on first use, shows it if hidden, and only hides the loading overlay
        // when it is already visible.
        if (!confirmFragment.isAdded())
        {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.selfie_result_container, confirmFragment, TAG_CONFIRM_FRAGMENT)
                    .show(confirmFragment)
                    .commitNowAllowingStateLoss();
        }
        else if (!confirmFragment.isVisible())
        {
            getSupportFragmentManager().beginTransaction().show(confirmFragment).commitNowAllowingStateLoss();
        }
        else
        {
            binding.loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getCameraLayoutId()
    {
        // Layout IDs the base camera activity uses to find its camera and focus views.
        return R.id.mMTCameraLayout;
    }

    @Override
    public int getFocusViewId()
    {
        return R.id.mFocusView;
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.activity_help_selfie;
    }

    /**
     * Turns off the base class's permission check for this screen.
     */
    @Override
    public boolean hasPermissionCheck()
    {
        return false;
    }
}
