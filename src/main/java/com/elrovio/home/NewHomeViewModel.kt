/*
 * Drives the home screen's background work from lifecycle events, once it is registered as a
 * lifecycle observer. On create it may start the debug floating window, checks for a cold start,
 * tracks the launch, logs experiment events and then initialises the app. On start it flushes
 * event statistics. On resume it loads home data to surface an in-app push message, refreshes
 * banners using the cold-start flag, updates and reports statistics, preloads ads and registers
 * BeautyListForwarder with HomeDataCache. onClickAlbum is called separately to prepare ads and
 * filter and AR data before the album opens.
 */
package com.elrovio.home

import android.app.Application
import android.content.Intent
import android.os.Build
import android.provider.Settings
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import common.business.helper.AccountUtils
import core.base.helper.AppFeatureFlags
import core.base.helper.AppInitUtil
import core.base.helper.LaunchTracker
import com.elrovio.beautyfilter.BeautyFilterManager
import core.base.helper.FeatureGateUtil
import core.framework.app.AppContextHolder
import com.elrovio.beautymain.data.BeautyDataManager
import com.elrovio.beautyplus.base.usecase.TaskListenerHolder
import com.elrovio.beautyplus.base.usecase.UseCaseHandler
import com.elrovio.beautyplus.home.HomeDataCache
import com.elrovio.beautyplus.homepage.usecase.HomeDataTypes
import com.elrovio.beautyplus.homepage.usecase.LoadHomeDataUseCase
import com.elrovio.beautyplus.homepage.usecase.RefreshBannerUseCase
import com.elrovio.beautyplus.setting.abtest.ABTestDataEnum
import com.elrovio.beautyplus.setting.test.TestFuncFloatingWinService
import com.elrovio.beautyplus.start.StartupAdvertViewModel
import com.elrovio.beautyplus.util.BeautyUtil
import com.elrovio.camera.ardata.ArDataLoader
import com.elrovio.materialmanager.ArMaterialDataHelper
import com.elrovio.push.bean.UpdateBean
import com.elrovio.statistics.MTPageDurationManager
import com.elrovio.util.ActivityUtils
import com.elrovio.util.ResourceUtils
import com.renvozo.beautyplusme.R
import com.renvozo.hwbusinesskit.core.HWBusinessSDK
import com.renvozo.library.camera.statistics.event.CameraStatistics

class NewHomeViewModel(application: Application) : AndroidViewModel(application), LifecycleObserver {
    private val mUseCaseHandler = UseCaseHandler.getInstance()
    /**
     * Receives only non-null push messages from loadInAppPush. It uses postValue, so the result
     * callback can run off the main thread.
     */
    val mInnerPushEvent: MutableLiveData<UpdateBean> = MutableLiveData()
    @Volatile
    private var mIsColdStart: Boolean = true

    /**
     * Feature flags are set up here only when BeautyUtil.needsInit() reports that they are needed.
     */
    init {
        if (BeautyUtil.needsInit()) {
            AppFeatureFlags.init()
        }
    }

    /**
     * 一些开启App之前的工作。
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onNewHomeActivityCreate() {
        //开启测试功能
        enableTestFunc()
        //统计页面时长
        isColdStart()
        LaunchTracker.trackLaunch()
        //上报到app_start
        logEventOnCreate()

        // App initialisation runs after the launch and experiment events have been recorded.
        AppInitUtil.init(getApplication<Application>(), false)
    }

    private fun enableTestFunc() {
        if (ActivityUtils.isDebugMode() && AppFeatureFlags.isTestFuncEnabled()) {
            // From API 23 on, the overlay permission must be granted before the service starts.
            // Without it, the floating window flag is turned off instead. Older versions start the
            // service directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(AppContextHolder.getContext())) {
                    //debug浮窗
                    AppContextHolder.getContext().startService(Intent(AppContextHolder.getContext(), TestFuncFloatingWinService::class.java))
                } else {
                    AppFeatureFlags.setFloatingWinEnabled(false)
                }
            } else {
                AppContextHolder.getContext().startService(Intent(AppContextHolder.getContext(), TestFuncFloatingWinService::class.java))
            }
        }
    }

    private fun logEventOnCreate() {
        //进入实验组
        AppFeatureFlags.trackEvent("bp_app_start", ABTestDataEnum.NEW_HOME_TEST_REF.code)
        //进入AB实验组
        AppFeatureFlags.trackAbTest("bp_app_start", ABTestDataEnum.HOME_SUBS_TEST_REF, ABTestDataEnum.HOME_SUBS_TEST_A, ABTestDataEnum.HOME_SUBS_TEST_B)
        AppFeatureFlags.logPage("homepageappr")
    }

    /**
     * 统计页面时长，时长为0时不再视为冷启动
     */
    private fun isColdStart() {
        // This runs with a null request and no callback, so its only effect is on mIsColdStart.
        // For example, a duration of 0 sets the flag to false and resets the manager. A duration
        // of 1200 leaves the flag true.
        UseCaseHandler.getInstance().execute(object : TaskListenerHolder<TaskListenerHolder.UseCaseRequest, TaskListenerHolder.UseCaseResponse>() {
            override fun onExecute(request: TaskListenerHolder.UseCaseRequest?) {
                val pageDuration: Long = MTPageDurationManager.getInstance().duration
                if (pageDuration == 0L) {
                    mIsColdStart = false
                    MTPageDurationManager.getInstance().reset()
                }
            }
        }, null, null)
    }

    /**
     * Ad preloading and the data clear are skipped when ads are removed. The clear also requires
     * data sync to be enabled. Filter data is always pulled.
     */
    fun onClickAlbum() {
        //准备各类广告资源
        if (!FeatureGateUtil.isAdRemoved()) {
            HWBusinessSDK.preloadAdvert(ResourceUtils.getString(R.string.ad_slot_album))
            HWBusinessSDK.preloadAdvert(ResourceUtils.getString(R.string.ad_slot_save_via_selfie))
            HWBusinessSDK.preloadRewardedVideoAdvert(ResourceUtils.getString(R.string.ad_slot_mosaic_rewardedvideo_ad))
            if (FeatureGateUtil.isDataSyncEnabled()) {
                BeautyDataManager.getInstance().clear()
            }
        }

        BeautyFilterManager.getInstance().pullFilterData()
        // AR materials are reloaded when the user is not logged in or has no bound account.
        if (!AccountUtils.isLoggedIn() || !AccountUtils.hasAccountBound(AppContextHolder.getContext())) {
            ArMaterialDataHelper.getInstance().reload()
            ArDataLoader(AppContextHolder.getContext()).update()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onNewHomeActivityStart() {
        //每当首页展示之后，就上报统计信息
        CameraStatistics.getInstance().eventStats.flush()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onNewHomeActivityResume() {
        loadInAppPush()
        // The banner refresh receives the cold-start flag's current value and no result callback.
        useCaseHandler().execute(RefreshBannerUseCase(), RefreshBannerUseCase.RefreshBannerParams(mIsColdStart), null)
        // The advert flag is consumed here, so only the first resume after an advert starts page
        // statistics. Any other resume stops them. Both paths then pause them below.
        if (StartupAdvertViewModel.hasShownAdvert) {
            StartupAdvertViewModel.hasShownAdvert = false
            CameraStatistics.getInstance().pageStats.start()
        } else {
            CameraStatistics.getInstance().pageStats.stop()
        }
        HWBusinessSDK.preloadAdvert(ResourceUtils.getString(R.string.ad_slot_banner_ai_beauty))
        HWBusinessSDK.preloadRewardedVideoAdvert(ResourceUtils.getString(R.string.ad_slot_ar_rewardedvideo_ad))
        CameraStatistics.getInstance().pageStats.pause()
        CameraStatistics.getInstance().eventStats.report()
        CameraStatistics.getInstance().uploadStats.report()
        // This registration runs on every resume, not once.
        HomeDataCache.getInstance().addListener(BeautyListForwarder)
    }

    private fun useCaseHandler() = mUseCaseHandler

    private fun loadInAppPush() {
        // Only the push message in the result is used. A missing result or push message posts
        // nothing, and failures are ignored.
        mUseCaseHandler.execute(LoadHomeDataUseCase(), null, object : TaskListenerHolder.ResultCallback<HomeDataTypes.HomeDataResult?> {
            override fun onSuccess(response: HomeDataTypes.HomeDataResult?) {
                if (response?.pushMessage != null) {
                    mInnerPushEvent.postValue(response.pushMessage)
                }
            }

            override fun onFailure(errorCode: Int) {}
        })
    }
}
