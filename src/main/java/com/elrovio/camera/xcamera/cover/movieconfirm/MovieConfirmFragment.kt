/*
 * Shows a confirmation screen for a captured photo with a movie-style light-spot effect, lets the
 * user pick the spot shape and strength, and then save, share or edit the result. Photo and
 * rotation data come from the activity-scoped ConfirmViewModel, and the rendered bitmaps and the
 * processing, loading and storage states come from MovieConfirmViewModel through LiveData
 * observers. A save, share or edit tap made while the bitmap is still being processed is stored in
 * mCacheClickBtnMode and replayed later, either when the loading view finishes or when the
 * filtered bitmap first appears. Until then, the click barrier swallows taps and isCanBack stays
 * false, which blocks the back button, back key and volume-key save.
 */
package com.elrovio.camera.xcamera.cover.movieconfirm

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.elrovio.beautymain.activity.BeautyMainActivity
import com.elrovio.beautymain.utils.ExitManager
import com.elrovio.beautymain.widget.gesturewidget.GestureImageView
import com.elrovio.beautymain.widget.gesturewidget.GsensorImageView
import com.elrovio.beautyplus.BaseActivity
import com.elrovio.beautyplus.BaseShareFragment
import com.elrovio.beautyplus.databinding.FragmentNewMovieConfirmBinding
import com.elrovio.beautyplus.web.WebEntity
import com.elrovio.camera.beauty.BeautyController
import com.elrovio.camera.beauty.BeautyFilterCache
import com.elrovio.camera.beauty.WebEntityHolder
import com.elrovio.camera.confirm.BaseCameraConfirmFragment
import com.elrovio.camera.confirm.MenuSwitchEvent
import com.elrovio.camera.fastcapture.SelfiePhotoData
import com.elrovio.camera.filter.FilterUtils
import com.elrovio.camera.mvp.BottomBarSizes
import com.elrovio.camera.xcamera.cover.selfieConfirm.ConfirmViewModel
import com.elrovio.materialmanager.FilterGroupManager
import com.elrovio.statistics.StatisticsAgent
import com.elrovio.util.LayoutParamsUtils
import com.elrovio.util.MemoryUtils
import com.elrovio.util.StorageUtils
import com.elrovio.util.ViewUtils
import com.elrovio.util.check.FilterCheckHelper
import com.elrovio.util.check.callback.FilterCheckCallback
import com.elrovio.util.common.ClickThrottle
import com.elrovio.widget.SaveLoadingView
import com.elrovio.widget.XSeekBar
import com.elrovio.widget.dialog.ShortcutDialog
import com.elrovio.widget.dialog.alert.AlertDialogUtils
import com.elrovio.widget.dialog.alert.DialogCancelListener
import com.elrovio.widget.dialog.alert.DialogClickListener
import com.elrovio.widget.recyclerview.BaseRecyclerViewAdapter
import com.renvozo.beautyplusme.R
import com.renvozo.library.application.BaseApplication
import com.renvozo.library.util.display.DensityUtil
import com.renvozo.library.util.res.ResourceUtils
import common.base.BaseDialog
import core.base.helper.AppFeatureFlags
import core.base.helper.AppInitUtil
import core.base.helper.FeatureGateUtil
import core.framework.app.AppContextHolder
import org.greenrobot.eventbus.EventBus

class MovieConfirmFragment : BaseCameraConfirmFragment() {

    /**
     * Codes for the action waiting to be replayed once processing ends; each non-negative code
     * maps to one onClick* call in the replay branches.
     */
    class TempMode {
        companion object {
            /**
             * Means no pending action; the replay branches then only unlock the screen.
             */
            var modeNone: Int = -1
            var modeSave: Int = 0
            var modeVolumeSave: Int = 1
            var modeShare: Int = 2
            var modeEdit: Int = 3
        }
    }

    /**
     * Obtained from the activity's ViewModel store, so it is the same instance that other
     * fragments of that activity read and write.
     */
    private lateinit var cameraViewModel: ConfirmViewModel
    private lateinit var viewModel: MovieConfirmViewModel
    private lateinit var viewBinding: FragmentNewMovieConfirmBinding
    private lateinit var flareAdapter: BaseRecyclerViewAdapter

    /**
     * 标记是否可以back退出
     */
    private var isCanBack = false

     /**
      * Written by checkIsOnProcessBitmap, read by the loading-finished callback and the
      * filtered-bitmap observer, and reset to modeNone by the loading-finished callback and
      * cancelSave.
      */
     var mCacheClickBtnMode = TempMode.modeNone

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        cameraViewModel = ViewModelProviders.of(mActivity as FragmentActivity).get(ConfirmViewModel::class.java)
        viewModel = ViewModelProviders.of(this).get(MovieConfirmViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        viewBinding = FragmentNewMovieConfirmBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        ExitManager.getInstance().release()
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewBinding.sourceImageView.releaseSensor()
    }

    override fun onPause() {
        super.onPause()
        // The gyro-driven image view stops reading the sensor while the page is not in the
        // foreground and restarts in onResume.
        viewBinding.sourceImageView.pauseSensor()
        // Page timing is skipped while the share fragment is up (shareShown is set in toShare), so
        // that time is not counted as time spent on this page.
        if (!shareShown) {
            StatisticsAgent.onPageEnd("confirmpage_movie")
        }
    }

    override fun onResume() {
        super.onResume()
        viewBinding.sourceImageView.resumeSensor()
        if (!shareShown) {
            StatisticsAgent.onPageStart("confirmpage_movie")
        }
        // The appearance event is logged only when the share fragment tagged BaseShareFragment is
        // absent or hidden, so returning from share does not count as a new view of this page.
        val shareFragment = childFragmentManager.findFragmentByTag("BaseShareFragment") as BaseShareFragment?
        if (shareFragment == null || shareFragment.isVisible == false) {
            StatisticsAgent.onEvent("movecheck_appr")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initViewModel()
    }

    private fun initView() {
        // Holding the image shows the unprocessed bitmap and lifting the finger restores the
        // processed one, giving a before/after compare.
        viewBinding.sourceImageView.setOnLongClickListener(object : GestureImageView.LongClickListener {
            override fun onLongClick(view: GestureImageView?) {
                viewBinding.sourceImageView.setShowOriginalBitmap(true)
            }

            override fun onLongClickUp(view: GestureImageView?) {
                viewBinding.sourceImageView.setShowOriginalBitmap(false)
            }
        })
        viewBinding.saveLoadingView.setOnLoadingListener(object : SaveLoadingView.OnLoadingListener{
            override fun onLoadingStart() {
                // The bottom buttons take their pressed look 200 ms after loading starts rather
                // than at once.
                Handler().postDelayed({
                    setButtonsPressed(true)
                }, 200)
            }
            // Replays the action tapped during processing, then unlocks taps and back and clears
            // the mode. For example, a share tap during processing stores modeShare (2), so
            // onClickShare runs here.
            override fun onLoadingFinished(b: Boolean) {
                if (mCacheClickBtnMode == TempMode.modeSave) {
                    onClickSave(0)
                } else if (mCacheClickBtnMode == TempMode.modeVolumeSave) {
                    onClickSave(1)
                } else if (mCacheClickBtnMode == TempMode.modeShare) {
                    onClickShare()
                } else if (mCacheClickBtnMode == TempMode.modeEdit) {
                    onClickEdit()
                } else if (mCacheClickBtnMode == TempMode.modeNone) {

                }
                viewBinding.clickBarrier.isClickable = false
                setButtonsPressed(false)
                isCanBack = true
                mCacheClickBtnMode = TempMode.modeNone
            }
        })
        viewBinding.backContainer.setOnClickListener {
            onClick(it)
        }
        viewBinding.shareContainer.setOnClickListener {
            onClick(it)
        }
        viewBinding.editContainer.setOnClickListener {
            onClick(it)
        }
        viewBinding.flareContainer.setOnClickListener {
            onClick(it)
        }
        viewBinding.saveLoadingView.setOnClickListener {
            onClick(it)
        }
        viewBinding.rlBlurContainer.setOnClickListener {
            onClick(it)
        }
        initFlareRV()
    }

    /**
     * 光斑列表
     */
    private fun initFlareRV() {
        // Shows a horizontal list of flare shape ids; each item is a plain Int.
        flareAdapter = BaseRecyclerViewAdapter(mActivity)
        viewBinding.rvFlare.adapter = flareAdapter
        viewBinding.rvFlare.layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false)
        flareAdapter.registerItemType(Int::class.javaObjectType, object : BaseRecyclerViewAdapter.OnItemClickListener<Int> {
            override fun onItemClick(position: Int, item: Int): Boolean {
                StatisticsAgent.onEvent("movie_light_click", "light_id", item.toString())
                // Any change to the flare resets a finished loading view, so the next save starts
                // over.
                viewBinding.saveLoadingView.resetIfFinished()
                // selectLight returns a Boolean; takeIf turns false into null, so the name tip
                // appears only when the selection actually changed.
                val selectRet = viewModel.selectLight(item).takeIf { it }?.apply { }
                if (selectRet != null) {
                    // The tip slides in from the left when the tapped item lies left of the
                    // current one, and from the right otherwise.
                    showFloatingTips(ResourceUtils.getString(getFlareName(item)), position < flareAdapter.currentPosition)
                }
                // Id 7 is the heart shape; it shows the subscribe badge and is the one blocked on
                // save, share and edit for users who are not subscribed.
                if (item == 7) {
                    ViewUtils.show(viewBinding.ivSubscribe)
                } else {
                    ViewUtils.hide(viewBinding.ivSubscribe)
                }
                return false
            }
        })
        // Ids 2, 3, 4 and 7 are the available shapes; 2 is selected first and shows as "round" in
        // getFlareName.
        flareAdapter.registerItemTypes(listOf(2, 3, 4, 7), FlareItemViewHolder::class.java, true)
        flareAdapter.select(2)
        viewBinding.seekBar.setOnProgressChangeListener(object : XSeekBar.OnProgressChangeListener {
            override fun onProgressChanged(progressValue: Int, xOffset: Float, fromTouchUp: Boolean) {
                StatisticsAgent.onEvent("movecheck_light_slide", "light_id", viewModel.lightState().lightId().toString())
                viewBinding.saveLoadingView.resetIfFinished()
                viewModel.setLightProgress(progressValue)
                hideChangeTips()
                // Centres the value bubble over the thumb. For example, xOffset 300 and a bubble
                // width of 80 give translationX 260.
                viewBinding.tvTips.translationX = xOffset - viewBinding.tvTips.width / 2
                AppInitUtil.setFilterIntensity(mActivity, progressValue)
            }

            override fun onStartTracking(progressValue: Int, xOffset: Float) {
                viewBinding.tvTips.translationX = xOffset - viewBinding.tvTips.width / 2
            }

            // On release the bubble shows the final value and fades in; hideChangeTips fades it
            // out again once dragging resumes.
            override fun onStopTracking(progressValue: Int, xOffset: Float) {
                viewBinding.tvTips.text = progressValue.toString()
                viewBinding.tvTips.translationX = xOffset - viewBinding.tvTips.width / 2
                showChangeTips()
            }

            override fun onProgressPreview(progressValue: Int, xOffset: Float, fromTouchUp: Boolean) {
                viewBinding.tvTips.text = progressValue.toString()
            }
        })
        // Syncs the bar to the progress already stored in the view model, so a recreated view
        // keeps the user's last strength.
        viewBinding.seekBar.setProgress(viewModel.lightState().progress(), false)
    }

    /**
     * The mode is stored only while processing. When the bitmap is processing, this starts the loading
     * view, lets the barrier swallow taps, blocks back and returns true. The caller then skips the
     * action, and it is replayed from the cached mode when loading finishes. When it returns
     * false, the caller runs the action at once.
     */
    private fun checkIsOnProcessBitmap(btnMode: Int): Boolean {
        if (viewModel.isProcessing()) {
            mCacheClickBtnMode = btnMode
            viewBinding.saveLoadingView.fadeOutDownload()
            viewBinding.clickBarrier.isClickable = true
            isCanBack = false
            return true
        }
        return false
    }

    private fun initViewModel() {
        // Photo data sets the view sizes, and its full-screen flag picks the light or dark style
        // of the bar.
        cameraViewModel.photoData().observe(viewLifecycleOwner, object : Observer<SelfiePhotoData> {
            override fun onChanged(selfiePhotoData: SelfiePhotoData?) {
                selfiePhotoData?.let {
                    initViewSize(it)
                    //按照全面屏模式
                    changeScreenStyle(it.ismIsFullScreen())
                }
            }
        })
        // Rotation data binds the photo to the view model. Only a landscape capture starts the
        // tilt sensor, with angle 360 - orientation: 90 gives 270 and 270 gives 90.
        cameraViewModel.rotationData().observe(viewLifecycleOwner, object : Observer<SelfiePhotoData> {
            override fun onChanged(selfiePhotoData: SelfiePhotoData?) {
                selfiePhotoData?.let {
                    viewModel.bindPhotoData(it)
                    if (selfiePhotoData.screenOrientation == 90 || selfiePhotoData.screenOrientation == 270) {
                        val angle = if (selfiePhotoData.screenOrientation == 0) 0F else (360 - selfiePhotoData.screenOrientation).toFloat()
                        viewBinding.sourceImageView.startSensor(AppContextHolder.get(), angle)
                        viewBinding.sourceImageView.setOnChangeListener(object : GsensorImageView.AngleChangeListener {
                            // As the device tilts, the view model decides whether the current
                            // angle counts as full screen, and the bar style follows.
                            override fun onAngleChanged(angle: Float) {
                                changeScreenStyle(viewModel.isFullScreenFor(angle))
                            }
                        })
                    }
                }
            }
        })
        viewModel.sourceBitmap().observe(viewLifecycleOwner, object : Observer<Bitmap?> {
            override fun onChanged(bitmap: Bitmap?) {
                bitmap?.let {
                    viewBinding.sourceImageView.setImageBitmap(it)
                }
            }
        })
        // Maps the processing flag straight onto the progress dialog.
        viewModel.processingState().observe(viewLifecycleOwner, object : Observer<Boolean?> {
            override fun onChanged(processing: Boolean?) {
                if (processing!!) {
                    showProcessing()
                } else {
                    dismissProgress()
                }
            }
        })
        viewModel.storageWarning().observe(viewLifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(needWarn: Boolean?) {
                // The dialog is shown only when the view model asks for a warning and MemoryUtils
                // reports less than 50 free; "later" cancels the pending save.
                if (needWarn != null && needWarn && !MemoryUtils.hasEnoughStorage(50)) {
                    AlertDialogUtils.show(
                        ResourceUtils.getString(R.string.unable_to_save),
                        ResourceUtils.getString(R.string.unable_to_save_explain),
                        ResourceUtils.getString(R.string.clean_now),
                        object : DialogClickListener {
                            override fun onClick(dialog: BaseDialog<*>) {
                                StorageUtils.clearStorage(mActivity)
                                StatisticsAgent.onEvent("save_storage_alert_clean", "来源", "自拍")
                                dialog.dismiss()
                            }

                        }, ResourceUtils.getString(R.string.unable_to_save_later), object : DialogCancelListener {
                        override fun onClick(dialog: BaseDialog<*>) {
                            cancelSave()
                            dialog.dismiss()
                        }
                    }, true
                    )
                    StatisticsAgent.onEvent("save_storage_alert_imp", "来源", "自拍")
                }
            }

        })
        // The filtered bitmap is laid over the source bitmap. Only while the view is still fully
        // transparent does it fade in and replay a cached action, or, if none is pending, allow
        // back.
        viewModel.filterBitmap().observe(viewLifecycleOwner, object : Observer<Bitmap?> {
            override fun onChanged(filterBitmap: Bitmap?) {
                filterBitmap?.let {
                    viewBinding.sourceImageView.setFilterBitmap(it)
                    if (viewBinding.sourceImageView.alpha == 0f) {
                        viewBinding.sourceImageView.animate().alpha(1f).start()
                        if (mCacheClickBtnMode == TempMode.modeSave) {
                            onClickSave(0)
                        } else if (mCacheClickBtnMode == TempMode.modeVolumeSave) {
                            onClickSave(1)
                        } else if (mCacheClickBtnMode == TempMode.modeShare) {
                            onClickShare()
                        } else if (mCacheClickBtnMode == TempMode.modeEdit) {
                            onClickEdit()
                        } else if (mCacheClickBtnMode == TempMode.modeNone) {
                            isCanBack = true
                        }
                    }
                }
            }

        })
        // Null values are ignored. True locks the UI behind the barrier and starts the loading
        // animation.
        viewModel.loadingState().observe(viewLifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(loading: Boolean?) {
                if (loading == null) {
                    return
                }
                if (loading) {
                    viewBinding.saveLoadingView.fadeOutDownload()
                    viewBinding.clickBarrier.isClickable = true
                    setButtonsPressed(true)
                    isCanBack = false

                } else if (viewBinding.saveLoadingView.isAnimating()) {
                    viewBinding.saveLoadingView.requestCompletion()
                } else if (viewModel.isFilterPending()) {
                    viewBinding.saveLoadingView.dismissQuickly()
                } else {
                    onSaveSuccess()
                    viewBinding.clickBarrier.isClickable = false
                    isCanBack = true
                    setButtonsPressed(false)
                }
            }
        })
    }

    /**
     * type is 0 for the save button and 1 for the volume key. Without a filter effect, or while
     * one is still pending, there is nothing to render, so it goes straight to onSaveSuccess.
     */
    private fun onClickSave(type: Int) {
        if (viewModel.hasFilterEffect() && !viewModel.isFilterPending()) {
            // A locked filter group is checked first, and when access is allowed the same save is
            // retried.
            if (FilterUtils.isGroupLocked(viewModel.photoData().filterGroup)) {
                FilterCheckHelper(mActivity as BaseActivity).check(object : FilterCheckCallback(viewModel.photoData().filterId) {
                    override fun onAllowed() {
                        onClickSave(type)
                    }
                })
                return
            }
            // The heart flare (id 7) needs initialization or the feature gate; otherwise an unlock
            // tip is shown and no save is made.
            val isSubscribed = AppInitUtil.isInitialized(mActivity) || FeatureGateUtil.isGated()
            if (viewModel.lightState().lightId() == 7 && !isSubscribed) {
                showUnlockTip(35, "电影光斑")
                return
            }
            // Preloads filter groups and clears the beauty filter cache just before the view model
            // renders and saves.
            FilterGroupManager.getInstance().preload(BaseApplication.getApplication())
            BeautyFilterCache.getInstance().clear()
            viewModel.save(type)
        } else {
            onSaveSuccess()
        }
    }

    private fun onClickBack() {
        if (!isCanBack) {
            return
        }
        val eventMap = HashMap<String, String>(1)
        eventMap["back_type"] = "左侧返回键"
        StatisticsAgent.onEventMap("movecheck_back", eventMap)
        removeSelf()
    }

    /**
     * Edit goes straight to the editor when there is no filter effect. Otherwise it runs the same
     * lock and subscription checks as save and then asks the view model to save with type 2.
     */
    private fun onClickEdit() {
        StatisticsAgent.onEvent("movecheck_edit")
        if (!viewModel.hasFilterEffect()) {
            toEdit()
            return
        }

        if (FilterUtils.isGroupLocked(viewModel.photoData().filterGroup)) {
            FilterCheckHelper(mActivity as BaseActivity).check(object : FilterCheckCallback(viewModel.photoData().filterId) {
                override fun onAllowed() {
                    onClickEdit()
                }
            })
            return
        }
        val isSubscribed = AppInitUtil.isInitialized(mActivity) || FeatureGateUtil.isGated()
        // For the heart flare without a subscription, a gated activity gets the unlock tip, a
        // running loading animation is stopped, and otherwise the flow still falls through to
        // save(2).
        if (viewModel.lightState().lightId() == 7 && !isSubscribed) {
            if (FeatureGateUtil.isGatedFor(mActivity)) {
                showUnlockTip(37, "电影光斑")
                return;
            }
            if (viewBinding.saveLoadingView.isAnimating()) {
                viewBinding.saveLoadingView.requestStop()
                return
            }
        }

        viewModel.save(2)

    }

    /**
     * Same checks as onClickEdit, with toShare as the direct path when no filter effect applies.
     */
    private fun onClickShare() {
        if (!viewModel.hasFilterEffect()) {
            toShare()
            return
        }
        if (FilterUtils.isGroupLocked(viewModel.photoData().filterGroup)) {
            FilterCheckHelper(mActivity as BaseActivity).check(object : FilterCheckCallback(viewModel.photoData().filterId) {
                override fun onAllowed() {
                    onClickShare()
                }
            })
            return
        }
        val isSubscribed = AppInitUtil.isInitialized(mActivity) || FeatureGateUtil.isGated()
        if (viewModel.lightState().lightId() == 7 && !isSubscribed) {
            if (FeatureGateUtil.isGatedFor(mActivity)) {
                showUnlockTip(37, "电影光斑")
                return;
            }
            if (viewBinding.saveLoadingView.isAnimating()) {
                viewBinding.saveLoadingView.requestStop()
                return
            }
        }

        viewModel.save(2)

    }

    fun showChangeTips() {
        // Cancels any running or delayed fade-out and fades the value bubble in over 200 ms.
        viewBinding.tvTips.animate().setStartDelay(0).cancel()
        viewBinding.tvTips.animate().alpha(1.0f).setDuration(200).start()
    }

    fun hideChangeTips() {
        // Forces the bubble visible, then fades it out over 200 ms after a 300 ms delay, so it
        // lingers briefly after each change.
        viewBinding.tvTips.animate().cancel()
        viewBinding.tvTips.alpha = 1.0f
        viewBinding.tvTips.animate().alpha(0.0f).setStartDelay(300).setDuration(200).start()
    }

    private fun toEdit() {
        val intent = Intent(mActivity, BeautyMainActivity::class.java)
        intent.putExtra("EXTRA_IMAGE_PATH", viewModel.photoData().getmSavePath())
        // Passes 39 as EXTRA_FROM, and removeSelf(false) below resets state but does not remove
        // the fragment itself.
        intent.putExtra("EXTRA_FROM", 39)
        startActivity(intent)
        removeSelf(false)
    }

    private fun toShare() {
        // Builds the web entity from the thumbnail at 103 dp before choosing a path; for capture
        // or share-needed web entities the file is shared directly and this fragment stays.
        val webEntity = WebEntityHolder.create(viewModel.thumbnail(), DensityUtil.dip2px(103f));
        AppFeatureFlags.setMode(mActivity, 0);
        if (viewModel.photoData().ismCapture() || WebEntity.needShare(viewModel.photoData().getmWebEntity())) {
            beautyController.shareFile(mActivity, viewModel.photoData().getmSavePath())
            return
        }

        // The share fragment is added to childFragmentManager, which needs this fragment to be
        // attached.
        if (!isAdded) {
            return
        }
        // Setting shareShown suppresses page timing and volume-key saves while the share sheet
        // covers the page.
        shareShown = true
        BeautyController.showShareFragment(childFragmentManager, viewModel.photoData(), true, webEntity, true, false)
        viewBinding.shareMask.setVisibility(View.VISIBLE)
    }

    override fun onImageSaveAndShareFragmentRemove() {
        super.onImageSaveAndShareFragmentRemove()
        // After the share fragment closes, the photo counts as saved, the updated data goes back
        // to the base class and the dimming mask is removed.
        saveSucceeded = true
        updatePhotoData(viewModel.photoData())
        viewBinding.shareMask.setVisibility(View.GONE)
    }

    /**
     * 取消保存
     */
    fun cancelSave() {
        // Drops the pending action and stops the loading view, so no replay happens, then unlocks
        // taps and back.
        mCacheClickBtnMode = TempMode.modeNone
        viewBinding.saveLoadingView.requestStop()
        viewBinding.clickBarrier.isClickable = false
        isCanBack = true
    }

    fun onSaveSuccess() {
        // Capture or share-needed web-entity photos are written to the album through
        // beautyController, and the fragment stays open.
        if (viewModel.photoData().ismCapture() || WebEntity.needShare(viewModel.photoData().getmWebEntity())) {
            val photoData = viewModel.photoData()
            beautyController.saveToAlbum(mActivity, photoData.saveUri, photoData.cropValue, photoData.getmSavePath())
            return
        }
        // The exit listener removes the fragment and resumes or pauses the sensor depending on the
        // filter flag it receives.
        ExitManager.getInstance().addListener(object : ExitManager.OnExitListener {
            override fun onExit(filter: Boolean) {
                removeSelf()
                if (filter) {
                    viewBinding.sourceImageView.resumeSensor()
                } else {
                    viewBinding.sourceImageView.pauseSensor()
                }
            }

        })

        // When ExitManager shows something, the sensor pauses and removal waits for the listener;
        // otherwise the fragment is removed at once.
        if (ExitManager.getInstance().showIfNeeded(mActivity)) {
            viewBinding.sourceImageView.pauseSensor()
            return
        }
        removeSelf()
    }

    override fun onBackPressed(): Boolean {
        // The base class gets the first chance. After that the event is always consumed: it is
        // blocked during save, closes the flare panel if it is open, and otherwise removes the
        // page.
        if (super.onBackPressed()) {
            return true
        }
        if (!isCanBack) {
            return true
        }
        if (viewBinding.rlBlurContainer.visibility == View.VISIBLE) {
            hideFlareContainer()
            return true
        }
        removeSelf()
        val eventMap = HashMap<String, String>(4)
        eventMap["back_type"] = "物理返回键"
        StatisticsAgent.onEventMap("movecheck_back", eventMap)
        return true
    }

    /**
     * Fast repeated taps are dropped. Save, share and edit run at once only when
     * checkIsOnProcessBitmap returns false; takeIf maps true to null, which skips the action so it
     * can be replayed later.
     */
    fun onClick(view: View) {
        if (ClickThrottle.isFastClick()) {
            return
        }

        if (view.id == viewBinding.backContainer.id) {
            onClickBack();
        } else if (view.id == viewBinding.saveLoadingView.id) {
            (checkIsOnProcessBitmap(TempMode.modeSave)).takeIf { !it }?.apply {onClickSave(0) }
        } else if (view.id == viewBinding.shareContainer.id) {
            (checkIsOnProcessBitmap(TempMode.modeShare)).takeIf { !it }?.apply { onClickShare() }
        } else if (view.id == viewBinding.editContainer.id) {
            (checkIsOnProcessBitmap(TempMode.modeEdit)).takeIf { !it }?.apply { onClickEdit() }
        } else if (view.id == viewBinding.flareContainer.id) {
            StatisticsAgent.onEvent("movie_light")
            showFlareContainer()
        } else if (view.id == viewBinding.rlBlurContainer.id) {
            hideFlareContainer()
        }
    }

    /**
     * Toggles the pressed look of the four bottom buttons together; the save loading view is not
     * included.
     */
    private fun setButtonsPressed(flag: Boolean) {
        viewBinding.shareContainer.isPressed = flag
        viewBinding.editContainer.isPressed = flag
        viewBinding.backContainer.isPressed = flag
        viewBinding.flareContainer.isPressed = flag
    }

    /**
     * Full screen uses a transparent mask and light icons, otherwise a white mask (-0x1 is opaque
     * white) and dark icons.
     */
    private fun changeScreenStyle(isFullScreen: Boolean) {
        if (isFullScreen) {
            viewBinding.maskView.setBackgroundColor(0x00000000)
            changeBottomIconStyleFor(true)
        } else {
            viewBinding.maskView.setBackgroundColor(-0x1)
            changeBottomIconStyleFor(false)
        }
    }

    /**
     * For ratio 2 the image gets a fixed height below the status bar. For ratio 1 it gets a fixed
     * height only on notched screens. The floating tip moves down by the same height in both
     * cases.
     */
    private fun initViewSize(photoData: SelfiePhotoData) {
        val ratio = photoData.mTakePictureRatio
        if (ratio == 2) {
            LayoutParamsUtils.setViewHeight(viewBinding.sourceImageView, BottomBarSizes.heightForRatio2())
            LayoutParamsUtils.setTopMargin(viewBinding.sourceImageView, DensityUtil.getStatusBarHeight())
            viewBinding.rlFloating.translationY = (BottomBarSizes.heightForRatio2()).toFloat()
        } else if (ratio == 1 && DensityUtil.hasNotch()) {
            LayoutParamsUtils.setViewHeight(viewBinding.sourceImageView, BottomBarSizes.heightForRatio1())
            viewBinding.rlFloating.translationY = (BottomBarSizes.heightForRatio1()).toFloat()
        }
        LayoutParamsUtils.setTopMargin(viewBinding.maskView, BottomBarSizes.BOTTOM_BAR_HEIGHT)
        LayoutParamsUtils.setTopMargin(viewBinding.bottomBar, BottomBarSizes.BOTTOM_BAR_HEIGHT)
        // The image reaches the bottom edge in full screen; otherwise it stops one bottom-bar
        // height above it.
        LayoutParamsUtils.setBottomMargin(viewBinding.sourceImageView, if (photoData.ismIsFullScreen()) 0 else BottomBarSizes.BOTTOM_BAR_HEIGHT)
    }

    private fun changeBottomIconStyleFor(isFullScreen: Boolean) {
        // -0x1 is opaque white and -0x1000000 is opaque black, so icons are white over the photo
        // and black on the light bar.
        val iconAndTextColor = if (isFullScreen) -0x1 else -0x1000000
        viewBinding.backBtn.setTextColor(iconAndTextColor)
        viewBinding.backText.setTextColor(iconAndTextColor)
        viewBinding.backText.setStroke(isFullScreen)
        viewBinding.editBtn.setTextColor(iconAndTextColor)
        viewBinding.editText.setTextColor(iconAndTextColor)
        viewBinding.editText.setStroke(isFullScreen)
        viewBinding.shareBtn.setTextColor(iconAndTextColor)
        viewBinding.shareText.setTextColor(iconAndTextColor)
        viewBinding.shareText.setStroke(isFullScreen)
        viewBinding.flareBtn.setTextColor(iconAndTextColor)
        viewBinding.flareText.setTextColor(iconAndTextColor)
        viewBinding.flareText.setStroke(isFullScreen)
        viewBinding.backBtn.setShowStroke(isFullScreen)
        viewBinding.editBtn.setShowStroke(isFullScreen)
        viewBinding.shareBtn.setShowStroke(isFullScreen)
        viewBinding.flareBtn.setShowStroke(isFullScreen)
        // The flare items read IS_FULL_SCREEN as an adapter extra, so all of them are refreshed to
        // redraw in the new style.
        flareAdapter.setExtra("IS_FULL_SCREEN", isFullScreen)
        flareAdapter.refreshAll()
        // Full screen uses about 70% black (0xB3 alpha) for the bottom bar and a transparent top
        // bar; otherwise opaque white and light grey.
        viewBinding.bottomBar.setBackgroundColor (if (isFullScreen) 0xB3000000.toInt() else -0x1)
        viewBinding.topBar.setBackgroundColor(if (isFullScreen) 0x00000000 else 0xFFF0F0F0.toInt())
    }


    /**
     * Maps a flare id to its string; any id other than 3, 4 or 7, including the default 2, reads
     * as round.
     */
    private fun getFlareName(flare: Int): Int {
        return when (flare) {
            3 -> R.string.triangle
            4 -> R.string.hexagon
            7 -> R.string.heart
            else -> R.string.round
        }
    }

    /**
     * The panel starts one bottom-bar height lower and transparent, then slides up as the mask
     * fades out.
     */
    private fun showFlareContainer() {
        viewBinding.rlBlurContainer.visibility = View.VISIBLE
        viewBinding.rlBlurContainer.alpha = 0f
        viewBinding.rlBlurContainer.translationY = BottomBarSizes.BOTTOM_BAR_HEIGHT.toFloat()
        // The ViewPropertyAnimator keeps its listener between uses, so the hide listener is
        // cleared first; otherwise it would set the panel GONE at the end of this show animation.
        viewBinding.rlBlurContainer.animate().setListener(null).cancel()
        viewBinding.rlBlurContainer.animate().alpha(1f).translationY(0f).start()
        viewBinding.maskView.animate().cancel()
        viewBinding.maskView.animate().alpha(0f).start()
    }

    /**
     * The reverse of showFlareContainer: the panel slides down and fades out, is set GONE only
     * once the animation ends, and the mask fades back in.
     */
    private fun hideFlareContainer() {
        viewBinding.rlBlurContainer.alpha = 1f
        viewBinding.rlBlurContainer.translationY = 0f
        viewBinding.rlBlurContainer.animate().cancel()
        viewBinding.rlBlurContainer.animate().alpha(0f).translationY(BottomBarSizes.BOTTOM_BAR_HEIGHT.toFloat()).setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                viewBinding.rlBlurContainer.visibility = View.GONE
            }
        }).start()
        viewBinding.maskView.animate().cancel()
        viewBinding.maskView.animate().alpha(1f).start()
    }

    /**
     * A null tip does nothing. The label slides 30 dp in from one side over 1 s, then keeps moving
     * 30 dp past its rest position as it fades out over 1 s. With fromLeft true it travels from
     * -30 dp to +30 dp.
     */
    private fun showFloatingTips(tips: String?, fromLeft: Boolean = true) {
        tips?.let {
            // Clears any earlier listener and delay so a tip still running cannot start its own
            // exit animation over this one.
            viewBinding.rlFloating.animate().setStartDelay(0).setListener(null).cancel()
            ViewUtils.show(viewBinding.rlFloating)
            viewBinding.rlFloating.alpha = 0f
            viewBinding.tvFloating.text = it
            val translationX = DensityUtil.dip2px(30f)
            viewBinding.rlFloating.translationX = (if (fromLeft) -translationX else translationX).toFloat()
            viewBinding.rlFloating.animate().alpha(1f).setStartDelay(0).translationX(0f).setInterpolator(DecelerateInterpolator()).setDuration(1000).setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    super.onAnimationEnd(animation)
                    viewBinding.rlFloating.animate().setListener(null).alpha(0f).translationX(if (fromLeft) (DensityUtil.dip2px(30f)).toFloat() else (-DensityUtil.dip2px(30f)).toFloat()).setInterpolator(AccelerateInterpolator()).setDuration(1000).start()
                }
            }).start()
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val code = event.keyCode
        // Both volume keys are always consumed here. A save starts only on key down, when back is
        // allowed and the share sheet is not shown; during processing the key is stored as
        // modeVolumeSave instead.
        if (code == KeyEvent.KEYCODE_VOLUME_UP || code == KeyEvent.KEYCODE_VOLUME_DOWN) {
            if (event.action == KeyEvent.ACTION_DOWN && isCanBack && !shareShown && !(checkIsOnProcessBitmap(TempMode.modeVolumeSave))) {
                onClickSave(1)
            }
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * Removes the fragment when the shortcut dialog's action is taken or the dialog is cancelled;
     * a plain dismiss does nothing.
     */
    private class DialogCallback(fragment: MovieConfirmFragment) : ShortcutDialog.ShortcutDialogListener {
        private val fragment: MovieConfirmFragment

        init {
            this@DialogCallback.fragment = fragment
        }

        override fun onAction(context: Context, flag: Int) {
            fragment.removeSelf()
        }


        override fun onDismiss() {}

        override fun onCancel() {
            fragment.removeSelf()
        }
    }

    /**
     * Always dismisses progress, clears rotation data and resets the global mode. Observers skip
     * the null through let. The fragment is removed and the menu switch event posted only when
     * smooth is true and no child is active.
     */
    private fun removeSelf(smooth: Boolean = true) {
        dismissProgress()
        cameraViewModel.rotationData().postValue(null)
        if (!isChildActive() && smooth) {
            (mActivity as FragmentActivity).supportFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
            EventBus.getDefault().post(MenuSwitchEvent(0, true))
        }
        AppFeatureFlags.setGlobalMode(0)
    }
}
