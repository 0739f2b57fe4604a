/*
 * Runs the home screen: a vertical list of content modules, a top bar with camera, album and
 * mini-app entries, and subscription prompts shown as a banner, a premium card or an adsorbent bar
 * depending on style flags. onCreate runs initView, then initViewModel, then initHomePageDialog,
 * so the binding, adapter and controllers exist before any LiveData observer touches them. Content
 * from NewHomeContentViewModel is turned into adapter items through AdapterDataBuilder and
 * ContentModuleTypeBinder. Module visibility is re-analysed after every content update, scroll and
 * resume. Price and config observers drive the discount labels and a single countdown timer, which
 * onDestroy cancels.
 */
package com.elrovio.home

import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.text.TextUtils
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.elrovio.beautyfilter.BeautyFilterManager
import com.elrovio.beautyplus.BaseActivity
import com.elrovio.beautyplus.databinding.ActivityNewHomeBinding
import com.elrovio.beautyplus.databinding.AdsorbentLayoutBinding
import com.elrovio.beautyplus.miniapp.MiniAppActivity
import com.renvozo.beautyplusme.setting.SettingActivity
import com.elrovio.beautyplus.setting.abtest.ABTestDataEnum
import com.elrovio.beautyplus.util.BeautyUtil
import com.elrovio.billing.SubUserType
import com.elrovio.billing.activity.SubscribeActivity
import com.elrovio.billing.activity.SubscribeViewModel
import com.elrovio.camera.CameraActivity
import com.elrovio.camera.PerfLogger
import com.elrovio.camera.ardata.ArDataLoader
import com.elrovio.camera.xcamera.cover.bottomFunction.effect.look.LookMaterialRepository
import com.elrovio.home.banner.HomeBannerModuleVH
import com.elrovio.home.entity.ContentModule
import com.elrovio.home.entity.HomeContentEntity
import com.elrovio.home.homepagedialog.AlbumEventHandler
import com.elrovio.home.homepagedialog.ArEventHandler
import com.elrovio.home.homepagedialog.BannerEventHandler
import com.elrovio.home.homepagedialog.CameraEventHandler
import com.elrovio.home.homepagedialog.ControllerChain
import com.elrovio.home.homepagedialog.FilterEventHandler
import com.elrovio.home.homepagedialog.MiniAppEventHandler
import com.elrovio.home.homepagedialog.PushEventHandler
import com.elrovio.home.homepagedialog.SettingEventHandler
import com.elrovio.home.homepagedialog.SubscribeEventHandler
import com.elrovio.home.material.HomeAr2ModuleVH
import com.elrovio.home.material.HomeArModuleVH
import com.elrovio.home.material.HomeFilter2ModuleVH
import com.elrovio.home.material.HomeFilterModuleVH
import com.elrovio.mypage.MyPageAlbumActivity
import com.elrovio.push.bean.UpdateBean
import com.elrovio.statistics.AdStatistics
import com.elrovio.statistics.AnalyticsTracker
import com.elrovio.statistics.FacebookEventTracker
import com.elrovio.statistics.PageStatistics
import com.elrovio.statistics.StatisticsAgent
import com.elrovio.util.ActivityUtils
import com.elrovio.util.ArFeatureUtil
import com.elrovio.util.ImageLoader
import com.renvozo.beautyplusme.common.utils.LanguageUtils
import com.elrovio.utils.StorageUtils
import com.elrovio.util.ThreadUtils
import com.elrovio.util.TimeLog
import com.elrovio.util.TimeFormatUtils
import com.elrovio.util.ViewUtils
import com.elrovio.util.lifecycle.ActivityLifecycleHelper
import com.elrovio.widget.recyclerview.AdapterDataBuilder
import com.elrovio.widget.recyclerview.BaseRecyclerViewAdapter
import com.renvozo.beautyplusme.R
import com.renvozo.library.camera.statistics.event.CameraStatistics
import com.renvozo.library.util.display.DensityUtil
import com.renvozo.library.tools.net.NetworkUtil
import com.renvozo.library.util.Debug.Debug
import common.business.helper.AccountUtils
import core.base.helper.AppFeatureFlags
import core.base.helper.FeatureGateUtil
import core.framework.app.AppContextHolder
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NewHomeActivity : BaseActivity() {
    /**
     * Assigned in initView; reading it before then throws.
     */
    private lateinit var viewBinding: ActivityNewHomeBinding

    private lateinit var viewModel: NewHomeViewModel
    private lateinit var contentViewModel: NewHomeContentViewModel
    private lateinit var homeAnimateHelper: HomeAnimateHelper
    /**
     * Set when the mini-app entry is clicked and consumed once in onPause.
     */
    private var isGoMini = false
    /**
     * Non-null only when, at initView time, the adsorbent style is on, the user is not VIP and
     * subscription is open.
     */
    private var adsorbentViewBinding: AdsorbentLayoutBinding? = null //吸附
    /**
     * At most one live timer: subsCountDown cancels the previous one before creating another.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * Created in onInitHomeContentRV only when adsorbentViewBinding exists; every use goes through
     * a null-safe call.
     */
    private var adsorbentController: AdsorbentController? = null
    /**
     * Created only for the premium-card style when the adsorbent branch was not taken, so at most
     * one of the two controllers exists.
     */
    private var premiumViewController: PremiumViewController? = null

    private val contentAdapter = BaseRecyclerViewAdapter(this)
    private val contentLayoutManager = TopScrollLayoutManager(this, RecyclerView.VERTICAL, false)
    private val adapterDataBuilder = AdapterDataBuilder()
    /**
     * Handlers are added once in initHomePageDialog; each push update appends one more
     * PushEventHandler.
     */
    private val moduleEventDispatcher = ControllerChain()
    //在首页停留的时间的统计
    private val homeTimeLog = TimeLog.create()

    /**
     * Built on first access in initViewModel, with the activity as owner.
     */
    private val subscribeViewModelLazy: SubscribeViewModel by lazy {
        ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(application)).get(SubscribeViewModel::class.java)
    }


    /**
     * Creates all eight handlers in this fixed order, once per onCreate, after the view models
     * exist.
     */
    private fun initHomePageDialog() {
        moduleEventDispatcher.addController(CameraEventHandler(this))
        moduleEventDispatcher.addController(AlbumEventHandler(this))
        moduleEventDispatcher.addController(MiniAppEventHandler(this))
        moduleEventDispatcher.addController(SettingEventHandler(this))
        moduleEventDispatcher.addController(SubscribeEventHandler(this))
        moduleEventDispatcher.addController(BannerEventHandler(this))
        moduleEventDispatcher.addController(FilterEventHandler(this))
        moduleEventDispatcher.addController(ArEventHandler(this))
    }

    private fun adaptFullScreenDevice() {
        // Full-screen devices get a 44dp top offset and a 98dp bar; other devices get 15dp and
        // 78dp, so the bar is 20dp taller on full-screen devices.
        if (DensityUtil.isFullScreenDevice()) {
            ViewUtils.setTopMargin(viewBinding.ivHomeBg, DensityUtil.dp2px(44f))
            ViewUtils.setHeight(viewBinding.llTopBar, DensityUtil.dp2px(98f))
            ViewUtils.setTopMargin(viewBinding.cvPremium, DensityUtil.dp2px(44f))
        } else {
            ViewUtils.setTopMargin(viewBinding.ivHomeBg, DensityUtil.dp2px(15f))
            ViewUtils.setHeight(viewBinding.llTopBar, DensityUtil.dp2px(78f))
            ViewUtils.setTopMargin(viewBinding.cvPremium, DensityUtil.dp2px(15f))
        }
    }

    private fun initView() {
        LookMaterialRepository.loadOnlineData()
        // Must come before HomeAnimateHelper and adaptFullScreenDevice, which both read
        // viewBinding.
        viewBinding = DataBindingUtil.setContentView(this, R.layout.activity_new_home)
        homeAnimateHelper = HomeAnimateHelper(viewBinding)
        adaptFullScreenDevice()
        // The adsorbent style is checked first and wins; the premium-card branch does not check
        // VIP status, so a VIP user can still get a premium controller.
        if (BeautyUtil.isAdsorbentStyle() && !FeatureGateUtil.isVipUser() && FeatureGateUtil.isSubscribeOpen()) {
            // Inflated without a parent; here it is only held, and it is handed to
            // AdsorbentController in onInitHomeContentRV.
            adsorbentViewBinding = DataBindingUtil.inflate(layoutInflater, R.layout.adsorbent_layout, null, false)
        } else if (BeautyUtil.isPremiumCardStyle() && FeatureGateUtil.isSubscribeOpen()) {
            premiumViewController = PremiumViewController(viewBinding)
        }
        // Runs after the style decision above, because it builds the AdsorbentController from
        // adsorbentViewBinding.
        onInitHomeContentRV()

        viewBinding.tvSetting.setOnClickListener {
            FacebookEventTracker.logEvent(this, "Home Setting Click")
            StatisticsAgent.logEvent("homesetting", "界面", "首页02")
            startActivity(Intent(this, SettingActivity::class.java))
        }

        viewBinding.subcribeBanner.setOnClickListener {
            SubscribeActivity.launch(this, "首页默认订阅入口")
        }
        // setOnClickListener makes the view clickable, so clickable is set back to false
        // afterwards; the listener stays attached.
        viewBinding.subcribeBanner.isClickable = false

        adsorbentViewBinding?.root?.setOnClickListener {
            // The entry label passed to SubscribeActivity depends on whether the adsorbent bar is
            // currently adsorbed.
            SubscribeActivity.launch(this, if (adsorbentController?.isAdsorbed() == true) "首页悬浮icon订阅入口" else "首页默认订阅入口")
        }
        viewBinding.subcribeBanner.isClickable = false


        viewBinding.cvPremium.setOnClickListener {
            // A null controller compares as not equal to false, so it takes the default entry
            // label, just as a collapsing card does.
            SubscribeActivity.launch(this, if (premiumViewController?.isCollapsing == false) "首页悬浮icon订阅入口" else "首页默认订阅入口")
        }

        viewBinding.llMiniApp.setOnClickListener {
            onClickMiniApp()
        }

        viewBinding.llCamera.setOnClickListener {
            onClickCamera()
        }

        viewBinding.llAlbum.setOnClickListener {
            onClickAlbum()
        }

        // The ARGB literal is a Long in Kotlin; toInt keeps all 32 bits, alpha included.
        viewBinding.srlRoot.setColorSchemeColors(0xFFFB5986.toInt())
        viewBinding.srlRoot.setOnRefreshListener {
            // The outcome arrives through refreshContentEvent or refreshFailEvent, and both of
            // them stop the spinner.
            contentViewModel.homeContentRepository.refresh()
        }
        if (ActivityUtils.isBeta()) {
            viewBinding.ivHomeLogoBeta.visibility = View.VISIBLE
            viewBinding.ivHomeLogoBeta.setImageResource(R.drawable.icon_logo_beta)

        }
    }


    private fun initViewModel() {
        // Both view models are scoped to this activity and observe its lifecycle.
        viewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(application)).get(NewHomeViewModel::class.java)
        contentViewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(application)).get(NewHomeContentViewModel::class.java)
        lifecycle.addObserver(viewModel)
        lifecycle.addObserver(contentViewModel)

        // Registered before the observers so that the first content emission can already be mapped
        // to holders.
        adapterDataBuilder.registerBinder(ContentModule::class.java, ContentModuleTypeBinder)
        //观察HomeContent数据
        contentViewModel.refreshContentEvent.observe(this, Observer<HomeContentEntity?> {
            // A null entity, or null or empty modules, leaves the current list untouched; the
            // header styling below still runs for any non-null entity.
            it?.modules?.apply {
                if (!isEmpty()) {
                    // Cleared so that show-state tracking starts fresh for the new list.
                    contentViewModel.analyzeHelper.reset()
                    //刷新内容
                    contentAdapter.updateItemEntities(adapterDataBuilder.addEntities(this).build(), false)
                    // Posted so that the analysis runs after the RecyclerView has laid out the new
                    // items.
                    ThreadUtils.postOnMain {
                        analyzeModuleShow()
                    }
                }
            }
            it?.apply {
                viewBinding.srlRoot.isRefreshing = false
                ImageLoader.with(this@NewHomeActivity).load(this.logoUrl).placeholder(R.drawable.new_home_beautyplus_logo).into(viewBinding.ivHomeBg)
                // A missing settingColor or bgColor falls back to white.
                viewBinding.tvSetting.setTextColor(this.settingColor?.let { color -> ViewUtils.parseColor(color) } ?: Color.WHITE)
                viewBinding.rlBg.setBackgroundColor(this.bgColor?.let { color -> ViewUtils.parseColor(color) } ?: Color.WHITE)
            }
        })

        // A failure only stops the spinner; the list already shown is kept.
        contentViewModel.refreshFailEvent.observe(this, Observer {
            viewBinding.srlRoot.isRefreshing = false
        })

        viewModel.mInnerPushEvent.observe(this, Observer {
            // Each push update appends a handler and restarts the chain at once, without waiting
            // for onResume.
            insertInPushDialogIfNeed(it)
        })

        lifecycle.addObserver(subscribeViewModelLazy)
        subscribeViewModelLazy.start(true)
        subscribeViewModelLazy.priceInfo.observe(this, Observer { price ->
            if (price.userType == null) return@Observer
            if (FeatureGateUtil.getPriceInfoTime(AppContextHolder.getContext()) < 0) return@Observer
            var discount = price.yearlyDiscount
            // The discount path needs a full price, a user who is not a feast user, and a
            // non-empty discount other than "100%" or "0%".
            if (!price.isFullPriceEmpty() && !price.userType.isFeastUser() && !TextUtils.isEmpty(discount)) {
                if (!TextUtils.isEmpty(discount) && discount != "100%" && discount != "0%") {
                    // Shows 100 minus the numeric value, truncated: a yearlyDiscountValue of 27.5
                    // gives 72.5 and so "72%".
                    discount = (100 - price.yearlyDiscountValue).toInt().toString() + "%"
                    premiumViewController?.setDiscount(discount)

                    premiumViewController?.startSwitchAnimate()
                    adsorbentController?.setDiscount(discount)
                }
            } else if (price.userType == SubUserType.USER_TYPE_NEW_DISCOUNT) {
                // A deadline already passed gives a non-positive value, which makes subsCountDown
                // hide the countdown.
                subsCountDown(price.userType.discountDeadLine - System.currentTimeMillis())
                premiumViewController?.setDiscount("25%")

                premiumViewController?.startSwitchAnimate()
                adsorbentController?.setDiscount("25%")
            }
        })
        subscribeViewModelLazy.subscribeResult.observe(this, Observer {
            // Rechecks the prompts after each subscription result; a user who has become VIP has
            // all of them hidden.
            showSubscribeBannerIfNeed();
        })

        subscribeViewModelLazy.configData.observe(this, Observer {
            // Only a config with hasCountdown equal to 1 and a non-empty endedAt starts a
            // countdown.
            if (it.hasCountdown != 1 || TextUtils.isEmpty(it.endedAt)) return@Observer
            // endedAt is read as seconds: 120 seconds past now becomes 120000 ms left; toLong
            // throws on non-numeric text.
            subsCountDown(it.endedAt.toLong() * 1000 - System.currentTimeMillis())
        })
        // Called after the observers are attached, so its results reach them.
        subscribeViewModelLazy.syncSubscription()
        if (ActivityUtils.isDebug() && AppFeatureFlags.isTestDiscountEnabled()) {
            Handler().postDelayed({
                // Debug builds with the test flag start, after 10 s, a 72-hour countdown (3600 ×
                // 1000 × 72 = 259,200,000 ms) with a fixed "45%" label.
                subsCountDown(3600L*1000*72L)
                premiumViewController?.setDiscount("45%")

                premiumViewController?.startSwitchAnimate()
                adsorbentController?.setDiscount("45%")
            }, 10000)
        }
    }

    private fun insertInPushDialogIfNeed(pushBean: UpdateBean) {
        moduleEventDispatcher.addController(PushEventHandler(this, pushBean))
        moduleEventDispatcher.start()
    }


    /**
     * 初始化Home内容页的RecyclerView显示
     */
    private fun onInitHomeContentRV() {
        viewBinding.rvContent.apply {
            adapter = contentAdapter
            layoutManager = contentLayoutManager
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    val holder = parent.getChildViewHolder(view)
                    holder?.apply {
                        //针对模块的对齐方式不同，设置不同的上边间距
                        if (holder.adapterPosition == 0) {
                            (contentAdapter.getEntity(holder.adapterPosition) as? ContentModule)?.apply {
                                if (type != 1) {
                                    outRect.top = HomeConstants.getFirstModuleTopMargin()
                                } else {
                                    outRect.top = 0
                                }
                            }
                        } else {
                            outRect.top = 0
                        }
                    }
                    //设置每个Module之间的间距
                    outRect.bottom = HomeConstants.getModuleSpacing()
                }
            })
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // Runs on every scroll callback, so the show state follows the list
                    // continuously.
                    analyzeModuleShow()
                    homeAnimateHelper.onScroll(recyclerView)
                    premiumViewController?.onHomeContentScrollChange(recyclerView)
                }
            })

            if (BeautyUtil.isAdsorbentStyle() && adsorbentViewBinding != null) {
                adsorbentController = AdsorbentController(viewBinding.rrlAdsort, adsorbentViewBinding!!, 2)
                // Added as a scroll listener so the bar follows list scrolling.
                this.addOnScrollListener(adsorbentController!!)
            }
            // With no view cache, off-screen holders go straight into the pool; the limits below
            // key on the class-hashCode view types set by ContentModuleTypeBinder.
            this.setItemViewCacheSize(0)
            // Raises these five holder types to 10 pooled views each, above RecyclerView's default
            // of 5.
            this.recycledViewPool.setMaxRecycledViews(HomeArModuleVH::class.java.hashCode(), 10)
            this.recycledViewPool.setMaxRecycledViews(HomeAr2ModuleVH::class.java.hashCode(), 10)
            this.recycledViewPool.setMaxRecycledViews(HomeFilterModuleVH::class.java.hashCode(), 10)
            this.recycledViewPool.setMaxRecycledViews(HomeFilter2ModuleVH::class.java.hashCode(), 10)
            this.recycledViewPool.setMaxRecycledViews(HomeBannerModuleVH::class.java.hashCode(), 10)
            (itemAnimator as? SimpleItemAnimator)?.apply {
                // Turns off change animations, so changed items rebind in place without a
                // cross-fade.
                this.supportsChangeAnimations = false
            }
        }
    }

    /**
     * 分析模块的显示状态
     */
    private fun analyzeModuleShow() {
        // ModuleShowStateCallback passes each holder's state on to BaseHomeModuleVH holders only.
        ViewUtils.analyzeShowState(viewBinding.rvContent, false, ModuleShowStateCallback)
    }

    /**
     * Prepares data, records launch statistics and opens the camera; AR data reloads when either
     * material or config is not ready.
     */
    private fun onClickCamera() {
        // Starts a fresh perf log at the click; onResume later logs and finishes the log.
        PerfLogger.getInstance().reset()
        PerfLogger.getInstance().log("点击进入相机。")
        StorageUtils.prepare(this)
        if (!AccountUtils.isArMaterialReady(this)
            || !AccountUtils.isArConfigReady(this)) {
            ArDataLoader(this).update()
        }
        // Filter data is pulled only when the inner filter set has not initialised.
        if (!BeautyFilterManager.getInstance().isInitInnerOK()) {
            BeautyFilterManager.getInstance().pullFilterData()
        }
        AdStatistics.logEvent(this, "home_to_selfie")
        StatisticsAgent.logEvent("home_clk_selfie")
        AnalyticsTracker.logEvent(this, "self_protrait")
        AppFeatureFlags.setHasEnteredCamera(true)
        CameraStatistics.getInstance().getCameraLaunch().start()
        StatisticsAgent.log("首页点击自拍");
        // The extra event fires only for new users whose language is "en".
        if (AppFeatureFlags.isNewUser(this)) {
            if ("en" == LanguageUtils.getLanguage(this)) {
                AdStatistics.logEvent(this, "new_user_homepage_selfie")
            }
        }
        startActivity(Intent(this, CameraActivity::class.java))
        ActivityUtils.setTransitionAnimation(this)
    }


    private fun onClickAlbum() {
        viewModel.onClickAlbum()
        // The label mirrors its parent's pressed state only while the header is collapsed.
        viewBinding.tvGoAlbum.isDuplicateParentStateEnabled = homeAnimateHelper.isCollapsed()
        val intent = Intent(this, MyPageAlbumActivity::class.java)
        intent.putExtra("EXTRA_FROM_HOME", true)
        intent.putExtra("EXTRA_FROM", 4)
        startActivity(intent)
        ActivityUtils.setTransitionAnimation(this)
        StatisticsAgent.logEvent("home_clk_beautify")
    }

    private fun onClickMiniApp() {
        // Clearing the message flag makes later refreshMiniApp calls take the red-point path
        // instead of showing the message.
        viewBinding.tvGoMini.isDuplicateParentStateEnabled = true
        AppFeatureFlags.setShowMiniAppMessage(false)
        // Lets the next onPause destroy the ads once.
        isGoMini = true
        viewBinding.tvMiniAppMessage.visibility = View.GONE
        MiniAppActivity.launch(this, 0, true)
        StatisticsAgent.logEvent("home_miniapp_clk")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result goes to SubscribeViewModel after super has run.
        subscribeViewModelLazy.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        //如果列表被顶部遮挡过，返回滚动到顶部
        if (viewBinding.rvContent.computeVerticalScrollOffset() > 10) {
            scrollToTop()
        } else {
            super.onBackPressed()
            // Cleanup runs after super; any exception is logged and swallowed, so exiting still
            // goes ahead.
            try {
                ArFeatureUtil.release()
                PageStatistics.onExit(this)
            } catch (e: Exception) {
                Debug.c(e)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Attached before super.onCreate, so the helper sees this activity from the start.
        ActivityLifecycleHelper.getInstance().attach(this)
        super.onCreate(savedInstanceState)
        // initView runs before initViewModel because the observers use viewBinding and the
        // controllers; the EventBus registration is undone in onDestroy.
        initView()
        initViewModel()
        initHomePageDialog()
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        CameraStatistics.getInstance().release()
        EventBus.getDefault().unregister(this)
        // Cancelled so that no more ticks touch the views after destroy.
        countDownTimer?.cancel()
        countDownTimer = null
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Later getIntent calls return the newest intent.
        setIntent(intent)
    }

    override fun onPause() {
        super.onPause()
        // The ad cleanup runs once per mini-app visit; clearing the flag keeps ordinary pauses
        // from repeating it.
        if (isGoMini) {
            isGoMini = false
            contentViewModel.destroyAdOnGotoMini()
        }
        premiumViewController?.onPause()
        homeAnimateHelper.onPause()
        // Reset here and rebuilt by the analysis posted in onResume.
        contentViewModel.analyzeHelper.reset()
        StatisticsAgent.onPageEnd("homepage")
        //停留时长统计
        StatisticsAgent.logEvent("home_page_time", "time", homeTimeLog.getDuration().toString())

    }

    override fun onResume() {
        // Checked before super.onResume, so a subscription change made on another screen shows on
        // return.
        showSubscribeBannerIfNeed()
        super.onResume()
        HomeDeepLinkAnalyze.instance.endDeepLink()
        ThreadUtils.postOnMain {
            analyzeModuleShow()
        }
        refreshMiniApp()
        // Started again on every resume, as well as on each push update.
        moduleEventDispatcher.start()
        homeTimeLog.restart()
        premiumViewController?.onResume()
        premiumViewController?.startSwitchAnimate()
        homeAnimateHelper.onResume()
        PerfLogger.getInstance().log("NewHomeActivity.onResume")
        PerfLogger.getInstance().finish()
    }

    override fun onStart() {
        super.onStart()
        // Refreshes only when needRefreshContent is set, then clears it so later starts skip the
        // refresh.
        if (needRefreshContent) {
            contentViewModel.homeContentRepository.refreshIfNeed()
            needRefreshContent = false
        }
    }

    override fun isNotProcessCutout(): Boolean {
        return true
    }

    /**
     * 回到顶部
     */
    private fun scrollToTop() {
        viewBinding.rvContent.smoothScrollToPosition(0)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveEvent(event: String) {
        // Events are dropped while finishing; only the exact string "NOTIFY_REFRESH_EVENT"
        // refreshes the entry.
        if (isFinishing) {
            return
        }
        if ("NOTIFY_REFRESH_EVENT" == event) {
            refreshMiniApp()
        }
    }

    private fun refreshMiniApp() {
        val abtdes: Array<ABTestDataEnum> = arrayOf(ABTestDataEnum.COLOR_PLUS_2_REF, ABTestDataEnum.COLOR_PLUS_2_TEST)
        // The A/B test is registered again on every refresh.
        AppFeatureFlags.registerABTest("homepageappr", abtdes)
        // With the message flag off, the message is hidden and the red point shows if any one of
        // the eight listed names reports new; the loop stops at the first match.
        if (!AppFeatureFlags.isShowMiniAppMessage()) {
            viewBinding.tvMiniAppMessage.visibility = View.GONE
            var isnew = false

            val arr = arrayOf("PhotoRestore", "NightPhoto", "RemovePeople", "RemoveBackground", "GroupPhoto", "TravelPlus", "IPStore", "HandoverMode")
            for (item: String in arr) {
                if (AppFeatureFlags.isMiniAppNew(item)) {
                    isnew = true
                    break
                }
            }
            if (isnew) {
                viewBinding.miniappRedPoint.visibility = View.VISIBLE
            } else {
                viewBinding.miniappRedPoint.visibility = View.GONE
            }

        } else {
            // With the flag on, the message is shown and the red point is left as it was.
            viewBinding.tvMiniAppMessage.visibility = View.VISIBLE
            viewBinding.tvMiniAppMessage.text = 10.toString()
        }

    }

    private fun showSubscribeBannerIfNeed() {
        // VIP or subscription closed: banner, card and bar are all hidden, and the list keeps
        // 110dp of bottom padding.
        if (FeatureGateUtil.isVipUser() || !FeatureGateUtil.isSubscribeOpen()) {
            viewBinding.subcribeBanner.visibility = View.GONE
            viewBinding.rvContent.setPadding(0, 0, 0, DensityUtil.dp2px(110f))
            ViewUtils.gone(viewBinding.cvPremium)
            // -1 marks the bar as hidden for good; the check further down returns early on it.
            adsorbentController?.setShowState(-1)
            adsorbentViewBinding?.root?.let { ViewUtils.gone(it) }

        } else {
            // A visible banner needs 150dp of bottom padding, 40dp more than the 110dp used when
            // it is hidden.
            if (BeautyUtil.isHideSubscribeBanner()) {
                viewBinding.subcribeBanner.visibility = View.GONE
                viewBinding.rvContent.setPadding(0, 0, 0, DensityUtil.dp2px(110f))
            } else {
                viewBinding.subcribeBanner.visibility = View.VISIBLE
                viewBinding.rvContent.setPadding(0, 0, 0, DensityUtil.dp2px(150f))
            }
            // The card or the bar is shown only when a subscription cache exists or the network is
            // up; otherwise this method leaves their visibility as it is.
            if (BeautyUtil.isPremiumCardStyle() && (FeatureGateUtil.hasSubscribeCache() || NetworkUtil.isNetworkAvailable(AppContextHolder.getContext()))) {
                viewBinding.cvPremium.let { ViewUtils.visible(it) }
            } else if (BeautyUtil.isAdsorbentStyle() && (FeatureGateUtil.hasSubscribeCache() || NetworkUtil.isNetworkAvailable(AppContextHolder.getContext()))) {
                if (adsorbentController?.getShowState() == -1) return
                adsorbentViewBinding?.root?.let { ViewUtils.visible(it) }
            }
        }
    }

    private fun subsCountDown(leftTimeMillis: Long) {
        // Zero or negative time writes "0:00:00", hides the label and starts no timer.
        if (leftTimeMillis <= 0) {
            adsorbentViewBinding?.tvCountdown?.setText("0:00:00")
            adsorbentViewBinding?.tvCountdown?.let { ViewUtils.gone(it) }
            return
        }
        adsorbentViewBinding?.tvCountdown?.let { ViewUtils.visible(it) }
        adsorbentViewBinding?.tvCountdown?.setText(TimeFormatUtils.formatCountdown(leftTimeMillis))
        // Replaces any running timer, so the priceInfo and configData observers never run two at
        // once.
        countDownTimer?.cancel()
        // Ticks every 1000 ms: 90,000 ms left gives about 90 label updates and then onFinish.
        countDownTimer = object : CountDownTimer(leftTimeMillis, 1000) {
            // When the count ends, the discounts are cleared on both controllers and the premium
            // card switches to its no-discount look.
            override fun onFinish() {
                if (isFinishing) {
                    return
                }
                adsorbentViewBinding?.tvCountdown?.let { ViewUtils.gone(it) }
                adsorbentController?.setDiscount(null)
                premiumViewController?.setDiscount(null)
                premiumViewController?.startSwitchAnimate()
                premiumViewController?.switch2NoDiscout()

            }

            override fun onTick(millisUntilFinished: Long) {
                if (isFinishing) {
                    return
                }
                adsorbentViewBinding?.tvCountdown?.setText(TimeFormatUtils.formatCountdown(millisUntilFinished))

            }
        }
        countDownTimer?.start()
    }


    companion object {
        const val EXTRA_SCHEME_NAME = "EXTRA_SCHEME"

        const val IS_FROM_HOME_NAME = "IS_FROM_HOME"
        const val EXTRA_IP_AR_TIP_TYPE_NAME = "EXTRA_IP_AR_TIP_TYPE"
    }


}
