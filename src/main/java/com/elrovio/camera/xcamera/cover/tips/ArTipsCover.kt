/*
 * Shows AR guidance over the camera preview: a tip panel with a Lottie animation and text, a
 * no-face hint, a paint button, and help overlays managed by ArTipsHelper. initData subscribes to
 * LiveData on activity-scoped view models and registers a detector listener. The first two
 * subscriptions call mArTipsHelper, so initView must have created it before any of them fire.
 * Applying or clearing an AR material resets the tip panel and hides the paint button. Hand,
 * animal and touch detector events dismiss the current help when its rule matches the event.
 */
package com.elrovio.camera.xcamera.cover.tips

import android.graphics.RectF
import android.view.MotionEvent
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.elrovio.beautyplus.databinding.CoverArTipsBinding
import com.elrovio.camera.DetectorListener
import com.elrovio.camera.arcore.config.ArTipType
import com.elrovio.camera.mvp.helper.ArTipsHelper
import com.elrovio.camera.mvp.helper.ViewAnimator
import com.elrovio.camera.xcamera.BpCameraViewModel
import com.elrovio.camera.xcamera.cover.AbsCover
import com.elrovio.camera.xcamera.cover.bottomFunction.BottomFunctionViewModel
import com.elrovio.camera.xcamera.cover.bottomFunction.arGroup.ArViewModel
import com.elrovio.util.ThreadUtils
import com.elrovio.util.ViewUtils
import com.elrovio.util.safeInt
import com.renvozo.beautyplusme.R
import com.renvozo.library.util.display.DensityUtil

class ArTipsCover : AbsCover<CoverArTipsBinding>() {

    private lateinit var mArTipsHelper: ArTipsHelper

    /**
     * Obtained through the activity's ViewModelProviders, so this and the view models below are
     * the same instances other components of that activity get, and they share its LiveData.
     */
    private val arViewModel: ArViewModel by lazy {
        ViewModelProviders.of(container.getMActivity()).get(ArViewModel::class.java)
    }

    private val tipsViewModel: TipsViewModel by lazy {
        ViewModelProviders.of(container.getMActivity()).get(TipsViewModel::class.java)
    }

    private val bpCameraViewModel: BpCameraViewModel by lazy {
        ViewModelProviders.of(container.getMActivity()).get(BpCameraViewModel::class.java)
    }

    private val bottomViewModel: BottomFunctionViewModel by lazy {
        ViewModelProviders.of(container.getMActivity()).get(BottomFunctionViewModel::class.java)
    }

    /**
     * True only when the applied material has arTipType 1 and arCoreType 0; with no material
     * applied, arCoreType is null, which is not 0, so the result is false.
     */
    private fun shouldShowNoFaceTips(): Boolean {
        val arMaterial = arViewModel.applyArEvent.value
        return safeInt(arMaterial?.arTipType) == 1 && arMaterial?.arCoreType == 0
    }

    override fun getLayoutId(): Int {
        return R.layout.cover_ar_tips
    }

    /**
     * Every observer here is bound to the activity's lifecycle, and mArTipsHelper must already be
     * initialised by initView.
     */
    override fun initData() {
        arViewModel.applyArEvent.observe(container.getMActivity(), Observer { arMaterial ->
            if (arMaterial == null) {
                mArTipsHelper.reset()
            } else {
                // A new material first hides any visible help, then is applied with the camera
                // ratio currently held by the ratio event.
                mArTipsHelper.setHelpVisible(false)
                mArTipsHelper.applyMaterial(arMaterial, safeInt(bpCameraViewModel.getCameraRatioEvent().value, 1))
            }

            // After any material change, applied or cleared, the tip panel and the paint button
            // are hidden; later tip events can show them again.
            showArCoreTips(0)
            ViewAnimator.hide(mViewBinding.vsArCorePaint)
        })

        bpCameraViewModel.getCameraRatioEvent().observe(container.getMActivity(), Observer<Int> { ratio ->
            mArTipsHelper.setCameraRatio(ratio)
        })

        tipsViewModel.getArCoreTipsEvent().observe(container.getMActivity(), Observer { showArCoreTips(it) })

        tipsViewModel.getShowArCorePaintEvent().observe(container.getMActivity(), Observer { show ->
            if (show) {
                ViewAnimator.show(mViewBinding.vsArCorePaint)
                // Bottom margin is the filter area's top Y plus 62dp, for example
                // mFilterVisibleRectY 300 plus 186 px at a 3x density gives 486, so the button
                // sits above that area.
                ViewUtils.setMarginBottom(
                    mViewBinding.vsArCorePaint.root,
                    bottomViewModel.getLayoutConfig().mFilterVisibleRectY + DensityUtil.dpToPx(62f)
                )
                // The click listener is set again on each show and forwards clicks to the camera
                // view model.
                mViewBinding.vsArCorePaint.root.setOnClickListener { bpCameraViewModel.onArCorePaintClick() }
            } else {
                ViewAnimator.hide(mViewBinding.vsArCorePaint)
            }
        })

        bpCameraViewModel.getFaceDataEvent().observe(container.getMActivity(), Observer { data ->
            if (safeInt(data?.faceCounts) == 0 && shouldShowNoFaceTips()) {
                mViewBinding.tvCameraTips.setText(R.string.selfie_unface_tips)
                mViewBinding.tvCameraTips.visibility = View.VISIBLE
            } else {
                mViewBinding.tvCameraTips.visibility = View.GONE
                mViewBinding.tvCameraTips.text = null
            }
        })

        // A new listener instance is registered on each initData call.
        bpCameraViewModel.getDetectorManager().setDetectorListener(ArDetectorListenerImpl())


    }

    override fun initView() {
        mArTipsHelper = ArTipsHelper(mViewBinding.vsArTipsContainer)
    }

    /**
     * Each branch picks an animation asset and a string for the panel; a type with no branch
     * leaves the panel's content and visibility unchanged.
     */
    fun showArCoreTips(@ArTipType.TipsType tipsType: Int) {
        // Cancelling the pending animation and fading alpha back to 1 over 200 ms means an earlier
        // fade cannot leave the panel transparent once it is shown.
        mViewBinding.rlArCoreTips.animate().run {
            cancel()
            alpha(1f).setDuration(200).start()
        }

        // Type 0 only hides the panel.
        if (tipsType == 0) {
            mViewBinding.rlArCoreTips.visibility = View.GONE
        } else if (tipsType == 1) {
            mViewBinding.lavArCore.clearAnimation()
            mViewBinding.lavArCore.setAnimation("lottie/ar_core_looking_space.json")
            mViewBinding.lavArCore.playAnimation()
            mViewBinding.lavArCore.visibility = View.VISIBLE
            mViewBinding.tvArCoreTips.setText(
                R.string.move_your_phone_left_and_right_to_enter_facial_recognition_mode
            )
            mViewBinding.rlArCoreTips.visibility = View.VISIBLE
        } else if (tipsType == 4) {
            mViewBinding.lavArCore.clearAnimation()
            mViewBinding.lavArCore.setAnimation("lottie/ar_core_tap_screen.json")
            mViewBinding.lavArCore.playAnimation()
            mViewBinding.lavArCore.visibility = View.VISIBLE
            mViewBinding.tvArCoreTips.setText(
                R.string.press_and_hold_your_finger_on_the_screen_to_freeze
            )
            mViewBinding.rlArCoreTips.visibility = View.VISIBLE
        } else if (tipsType == 6) {
            mViewBinding.lavArCore.clearAnimation()
            mViewBinding.lavArCore.setAnimation("lottie/ar_core_display_model.json")
            mViewBinding.lavArCore.playAnimation()
            mViewBinding.lavArCore.visibility = View.VISIBLE
            mViewBinding.tvArCoreTips.setText(R.string.press_and_hold_the_device)
            mViewBinding.rlArCoreTips.visibility = View.VISIBLE
        } else if (tipsType == 3) {
            mViewBinding.lavArCore.clearAnimation()
            mViewBinding.lavArCore.setAnimation("lottie/ar_core_tap_screen_and_move.json")
            mViewBinding.lavArCore.playAnimation()
            mViewBinding.lavArCore.visibility = View.VISIBLE
            mViewBinding.tvArCoreTips.setText(R.string.hold_the_screen_while_moving_the_phone)
            mViewBinding.rlArCoreTips.visibility = View.VISIBLE
        } else if (tipsType == 5) {
            // Type 5 shows text with no animation, so the Lottie view is hidden.
            mViewBinding.lavArCore.clearAnimation()
            mViewBinding.lavArCore.visibility = View.GONE
            mViewBinding.tvArCoreTips.setText(R.string.move_your_phone_around_to_view_your_surroundings)
            mViewBinding.rlArCoreTips.visibility = View.VISIBLE
        }

    }

    inner class ArDetectorListenerImpl : DetectorListener {

        /**
         * Starts at 0, and handAction is compared with it before the named actions, so an action
         * equal to it dismisses rule 5 and skips every later branch.
         */
        private var gestureType: Int = 0

        private val HANDACTION_CONGRATULATE = 1

        private val HANDACTION_FINGERHEART = 2

        private val HANDACTION_FINGERINDEX = 3

        private val HANDACTION_GOOD = 4

        private val HANDACTION_HOLDUP = 5

        private val HANDACTION_LOVE = 6

        private val HANDACTION_OK = 7

        private val HANDACTION_PALM = 8


        private val HANDACTION_PISTOL = 9

        /**
         * Dismisses the AR help when the applied material's help rule matches [rule].
         */
        private fun dismissArHelp(rule: Int) {
            // With no current material, the safe call yields null, which matches no Int rule, so
            // nothing is dismissed.
            if (rule == bpCameraViewModel.getArManager().getCurrentArMaterial()?.arHelpRule) {
                // The dismissal is posted through ThreadUtils.runOnUiThread so that the view
                // change runs on the UI thread whichever thread delivers the detector event.
                ThreadUtils.runOnUiThread(Runnable {
                    mArTipsHelper.dismissHelp(2)
                })
            }
        }

        private val ANIMAL_ALL_FACE = 1

        private val ANIMAL_CAT_FACE = 2

        private val ANIMAL_DOG_FACE = 3


        override fun animalDetectorData(animalType: Int) {
            when (animalType) {
                // Tries rules 4 and 3 in turn; the material holds one help rule, so at most one of
                // these calls dismisses anything.
                ANIMAL_ALL_FACE -> {
                    dismissArHelp(4)
                    dismissArHelp(3)
                }

                ANIMAL_DOG_FACE -> {
                    dismissArHelp(4)
                }

                ANIMAL_CAT_FACE -> {
                    dismissArHelp(3)
                }
            }
        }

        override fun onTouchEvent(event: MotionEvent) {
            // Any touch event dismisses a help whose rule is 2.
            dismissArHelp(2)
        }

        /**
         * Each named hand action maps to one help rule, from 6 for CONGRATULATE through 14 for
         * PISTOL; an action with no branch is ignored, and rect is not used.
         */
        override fun gestureDetectorData(handAction: Int, rect: RectF) {
            if (handAction == gestureType) {
                dismissArHelp(5)
            } else if (handAction == HANDACTION_CONGRATULATE) {
                dismissArHelp(6)
            } else if (handAction == HANDACTION_FINGERHEART) {
                dismissArHelp(7)
            } else if (handAction == HANDACTION_FINGERINDEX) {
                dismissArHelp(8)
            } else if (handAction == HANDACTION_GOOD) {
                dismissArHelp(9)
            } else if (handAction == HANDACTION_HOLDUP) {
                dismissArHelp(10)
            } else if (handAction == HANDACTION_LOVE) {
                dismissArHelp(11)
            } else if (handAction == HANDACTION_OK) {
                dismissArHelp(12)
            } else if (handAction == HANDACTION_PALM) {
                dismissArHelp(13)
            } else if (handAction == HANDACTION_PISTOL) {
                dismissArHelp(14)
            }
        }
    }
}
