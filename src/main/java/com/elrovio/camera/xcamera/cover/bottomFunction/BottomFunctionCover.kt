/*
 * Shows at most one bottom sub-panel at a time, driven by the activity-shared
 * BottomFunctionViewModel. Each value posted to functionLiveData hides the open panel and then
 * shows the new one, while null leaves nothing shown. Panels are fragments that are found by tag
 * or created by reflection, added once into fl_bottom and afterwards toggled with show and hide
 * transactions. mCurrentSubFragment and function record the open panel between calls, and the AR
 * giphy show event hides or shows the whole cover.
 */
package com.elrovio.camera.xcamera.cover.bottomFunction

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.elrovio.beautyplus.armaterial.ArGiphyMaterialViewModel
import com.elrovio.beautyplus.databinding.CoverBottomFunctionBinding
import com.elrovio.camera.xcamera.cover.AbsCover
import com.elrovio.camera.xcamera.cover.CameraCaptureViewModel
import com.elrovio.statistics.StatisticsAgent
import com.elrovio.util.ActivityUtils
import com.elrovio.util.ThreadUtils
import com.elrovio.util.ViewUtils
import com.renvozo.beautyplusme.R

class BottomFunctionCover : AbsCover<CoverBottomFunctionBinding>() {

    /**
     * This is assigned in initView, and every transaction reads it, so a panel shown before that
     * would throw on the uninitialized lateinit.
     */
    lateinit var fm: FragmentManager

    var function: BottomFunction? = null

    var mCurrentSubFragment: BaseBottomSubFragment? = null

    /**
     * Scoped to the activity, so every holder in the same activity shares this instance and its
     * functionLiveData.
     */
    val bottomFunctionViewModel by lazy { ViewModelProviders.of(container.mActivity).get(BottomFunctionViewModel::class.java) }

    val cameraCaptureViewModel by lazy { ViewModelProviders.of(container.mActivity).get(CameraCaptureViewModel::class.java) }

    val arGiphyMaterialViewModel by lazy { ViewModelProviders.of(container.mActivity).get(ArGiphyMaterialViewModel::class.java) }

    override fun getLayoutId(): Int {
        return R.layout.cover_bottom_function
    }

    /**
     * A sub-menu closes before the whole panel does, so two back presses are needed to leave a
     * panel with an open sub-menu; returning true consumes the press.
     */
    override fun onDispatchBackPressed(): Boolean {
        if (bottomFunctionViewModel.hasSubMenu()) {
            bottomFunctionViewModel.closeSubMenu()
            return true
        }
        if (bottomFunctionViewModel.isShowingFunction()) {
            bottomFunctionViewModel.setFunction(null)
            return true
        }
        return super.onDispatchBackPressed()
    }

    override fun initData() {
        bottomFunctionViewModel.functionLiveData.observe(container.mActivity, Observer {
            showBottom(it)
        })
        cameraCaptureViewModel.cameraVideoChangeEvent.observe(container.mActivity, Observer {
            // Only the value 5 closes the open panel; other values are ignored here.
            if (it == 5) {
                bottomFunctionViewModel.setFunction(null)
            }
        })
    }

    override fun initView() {
        fm = container.mActivity.supportFragmentManager

        arGiphyMaterialViewModel.showEvent.observe(container.mActivity, Observer {
            it?.let { isShow ->
                if (isShow) {
                    ViewUtils.show(mViewBinding.root)
                } else {
                    ViewUtils.hide(mViewBinding.root)
                }
            }
        })
    }

    private fun createOrFind(function: BottomFunction): BaseBottomSubFragment? {
        // Looking up by tag reuses a panel added earlier, so it is shown again rather than added
        // twice. If reflection fails, the error is printed and null is returned, and showBottom
        // then stops.
        var fragment = fm.findFragmentByTag(function.tag)
        if (null == fragment) {
            try {
                fragment = function.fgClass.newInstance()
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            } catch (e: InstantiationException) {
                e.printStackTrace()
            }
        }
        return fragment as BaseBottomSubFragment?
    }

    private fun showBottom(g: BottomFunction?) {
        // Hiding comes before the null check, so setFunction(null) closes the open panel.
        if (mCurrentSubFragment != null) {
            hideAllBottom()
        }
        if (g == null) return
        val sub = createOrFind(g) ?: return
        mCurrentSubFragment = sub
        //统计部分需要先于执行showBottom的逻辑
        if (g == BottomFunction.EFFECT) {
            when (cameraCaptureViewModel.mode) {
                0 -> {
                    StatisticsAgent.logEvent("selfie_beauty_enter")
                }
                2 -> {
                    StatisticsAgent.logEvent("selfievideo_beauty_enter")
                }
                3 -> {
                    StatisticsAgent.logEvent("movie_filter")
                }
            }
        }
        // This is set only after hideAllBottom has cleared it, so it ends up holding the new
        // panel.
        function = g
        sub.onShow()
        // commitNow applies the transaction synchronously, and the AllowingStateLoss variant also
        // permits a commit after the activity state has been saved.
        if (sub.isAdded) {
            fm.beginTransaction()
                    .setCustomAnimations(R.anim.beauty_bottom_menu_up, R.anim.beauty_bottom_menu_down)
                    .show(sub)
                    .commitNowAllowingStateLoss()
        } else {
            fm.beginTransaction()
                    .setCustomAnimations(R.anim.beauty_bottom_menu_up, R.anim.beauty_bottom_menu_down)
                    .add(R.id.fl_bottom, sub, g.tag)
                    .commitNowAllowingStateLoss()
        }

        // mCurrentSubFragment is read when the callback runs, so a switch within 300 ms notifies
        // whichever panel is current then, or none.
        ThreadUtils.postDelayed(Runnable {
            if (!ActivityUtils.isActivityDestroyed(container.mActivity)) {
                mCurrentSubFragment?.onShowFinished()
            }
        }, 300L)
    }

    private fun hideAllBottom() {
        if (mCurrentSubFragment == null) return
        mCurrentSubFragment?.onHide()
        fm.beginTransaction()
                .setCustomAnimations(R.anim.beauty_bottom_menu_up, R.anim.beauty_bottom_menu_down)
                .hide(mCurrentSubFragment!!)
                .commitNowAllowingStateLoss()

        // the current fragment is cleared below, so keep the hidden one for the delayed callback
        val hiddenFragment = mCurrentSubFragment
        ThreadUtils.postDelayed(Runnable {
            if (!ActivityUtils.isActivityDestroyed(container.mActivity)) {
                hiddenFragment?.onHideFinished()
            }
        }, 300L)

        mCurrentSubFragment = null
        function = null
    }

}
