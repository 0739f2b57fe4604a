/*
 * Builds and publishes the home screen's module list. HomeContentRepository delivers a
 * HomeContentEntity, and the init observer reshapes its modules in place: it picks and repositions
 * ad modules by experiment group, appends an app-wall module, strips ad modules for VIP or
 * ad-removed users, and inserts a subscription module. The result goes to refreshContentEvent, or
 * refreshFailEvent fires when nothing is left. Later, on resume, VIP users get ad and subscription
 * modules stripped from the already published entity, which is then re-posted. Click handlers
 * route banners, slideshows and materials to web pages, URI routing or an external browser.
 */
package com.elrovio.home

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import core.base.helper.AppFeatureFlags
import core.base.helper.FeatureGateUtil
import core.framework.app.AppContextHolder
import com.elrovio.beautyplus.util.BeautyUtil
import com.renvozo.beautyplusme.web.WebActivity
import com.elrovio.beautyplus.web.WebEntity
import com.renvozo.beautyplusme.web.WebUriDispatcher
import com.elrovio.home.entity.AppWallAd
import com.elrovio.home.entity.BannerContent
import com.elrovio.home.entity.ContentModule
import com.elrovio.home.entity.HomeContentEntity
import com.elrovio.home.entity.HomeContentRepository
import com.elrovio.home.entity.LinkContent
import com.elrovio.home.entity.MaterialContent
import com.elrovio.home.entity.MaterialEntity
import com.elrovio.home.entity.SlideshowContent
import com.elrovio.util.ResourceUtils
import com.elrovio.utils.StorageUtils
import com.elrovio.util.ViewUtils
import com.renvozo.webview.mtscript.ExternalUrlOpener
import com.renvozo.beautyplusme.R
import com.renvozo.library.tools.net.NetworkUtil

/**
 * Acts as a LifecycleObserver, so onNewHomeActivityResume only runs once an owner's lifecycle has
 * this view model added as an observer.
 */
class NewHomeContentViewModel(application: Application) :
        AndroidViewModel(application),
        LifecycleObserver {

    /**
     * Holds the same HomeContentEntity instance that the helpers below mutate, so edits made after
     * publishing reach observers only when the value is set again.
     */
    val refreshContentEvent: MediatorLiveData<HomeContentEntity> by lazy { MediatorLiveData<HomeContentEntity>() }
    private var oriHomeContentEntity: HomeContentEntity? = null

    /**
     * Removes every module whose banner type is 99, the type applyAddSubscribe inserts, but only
     * for VIP users. It returns true if at least one was removed, so callers know whether to
     * re-publish.
     */
    private fun applyRemoveSubs(homeContent: HomeContentEntity?): Boolean {
        var isRemove = false
        if (FeatureGateUtil.isVipUser() && homeContent != null) {
            var iterator = homeContent.modules?.iterator()
            while (iterator?.hasNext() == true) {
                if (iterator.next().banner?.type == 99) {
                    iterator.remove()
                    isRemove = true
                }
            }
        }
        return isRemove
    }

    /**
     * Both helpers are called into separate variables before the OR, so both always run; writing
     * them inside a short-circuit OR would skip the second once the first returned true.
     */
    private fun removeAd(homeContent: HomeContentEntity?): Boolean {
        var isRemoveAd = applyRemoveAd(homeContent)
        var isRemoveSubs = applyRemoveSubs(homeContent)
        return isRemoveSubs || isRemoveAd
    }

    /**
     * Runs on each ON_RESUME. A user who became VIP since loading has ad and subscription modules
     * removed from the current value. The same object is assigned back to the LiveData so
     * observers see the change.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onNewHomeActivityResume() {
        var homeContent = refreshContentEvent.value
        if (FeatureGateUtil.isVipUser()) {
            if(removeAd(homeContent)) {
                refreshContentEvent.value = homeContent
            }
        }
    }

    /**
     * Strips banner types 4 and -1 when the user is VIP or has ads removed. Each removed module's
     * AppWallAd is destroyed before its removal, since the module is no longer reachable
     * afterwards. Removal goes through the iterator to avoid a concurrent-modification error.
     */
    private fun applyRemoveAd(homeContent: HomeContentEntity?): Boolean {
        var isRemove = false
        if ((FeatureGateUtil.isVipUser() || FeatureGateUtil.isAdRemoved()) && homeContent != null) {
            var iterator = homeContent.modules?.iterator()
            while (iterator?.hasNext() == true) {
                var contentModule = iterator.next()
                if (contentModule.banner?.type == 4
                        || contentModule.banner?.type == -1) {
                    contentModule.banner?.appWallAd?.destroy()
                    iterator.remove()
                    isRemove = true
                }
            }
        }
        return isRemove
    }

    /**
     * Destroys the AppWallAd of every type 4 or -1 module but leaves the modules in the list, so
     * the published content keeps its layout.
     */
    fun destroyAdOnGotoMini() {
        var homeContent = refreshContentEvent.value
        if (homeContent != null) {
            var iterator = homeContent.modules?.iterator()
            while (iterator?.hasNext() == true) {
                var contentModule = iterator.next()
                if (contentModule.banner?.type == 4
                        || contentModule.banner?.type == -1) {
                    contentModule.banner?.appWallAd?.destroy()
                }
            }
        }
    }

    /**
     * Set to true by the init observer when the processed entity is null or has no modules.
     */
    val refreshFailEvent: MediatorLiveData<Boolean> by lazy { MediatorLiveData<Boolean>() }
    val analyzeHelper = NewHomeAnalyzeHelper()
    /**
     * Declared above the init block on purpose, because property initializers run in order and
     * init needs the repository and helper to exist already.
     */
    val homeContentRepository = HomeContentRepository()

    //是否是头部轮播，false为不是
    private var isCurrentTopCarousel = true


    /**
     * The repository source is registered before requestContent is called, so the first delivery
     * is observed.
     */
    init {
        refreshContentEvent.addSource(homeContentRepository.contentLiveData, object : Observer<HomeContentEntity> {
            override fun onChanged(t: HomeContentEntity?) {
                oriHomeContentEntity = t
                // Step order matters here. The AB step positions ad modules first, then the
                // app-wall module is appended last. Ad removal then deletes both kinds, including
                // the ones just added, for VIP or ad-removed users. The subscription module is
                // inserted only after that, so the removal step never sees it.
                applyABTestAndAdContent(t)
                applyAddAppWallToLast(t)
                applyRemoveAd(t)
                applyJudgeIsTopCarousel(t)
                applyAddSubscribe(t)
                // Example: a VIP user whose list only held a type 4 and the appended -1 module
                // ends up with an empty list, so refreshFailEvent fires instead.
                when (t != null && !t!!.modules.isNullOrEmpty()) {
                    true -> {
                        refreshContentEvent.value = t
                    }
                    false -> {
                        refreshFailEvent.value = true
                    }
                }
            }
        })
        homeContentRepository.requestContent()
    }

    // Module holders report through this name.
    val homeEventReporter get() = analyzeHelper

    //按实验分组设置广告位，并插入大广告模块
    private fun resetAdSort(modules: MutableList<ContentModule>, bigAdModule: ContentModule, smallAdModuleOnline: ContentModule?) {
        // Each experiment group assigns fresh AppWallAd objects with group-specific slot names or
        // titles. Groups A, C (only with the app wall enabled) and D move the big module to index
        // 1, while group B moves it to index 2.
        if(BeautyUtil.isTestA()) {
            bigAdModule.banner?.ratio = "32:5"
            bigAdModule.banner?.appWallAd = AppWallAd()
            bigAdModule.banner?.appWallAd?.slotName = ResourceUtils.getString(R.string.ad_slot_banner_newhome_tb_test_a)
            // The module is removed before re-adding, so it is never listed twice. This also
            // covers a synthetic module that was never in the list, where remove is simply a
            // no-op.
            modules.remove(bigAdModule)
            // Example: [m0, big, m2] becomes [m0, m2] and then [m0, big, m2]. An empty list gets
            // big appended, since index 1 would be out of bounds.
            if(modules.size < 1) {
                modules.add(bigAdModule)
            } else {
                modules.add(1, bigAdModule)
            }
            //ab实验，同时加small位
            smallAdModuleOnline?.banner?.appWallAd = AppWallAd()
            smallAdModuleOnline?.banner?.appWallAd?.slotName = ResourceUtils.getString(R.string.ad_slot_banner_newhome_tb_test_a_s)
        } else if(BeautyUtil.isTestB()) {
            bigAdModule.banner?.appWallAd = AppWallAd()
            bigAdModule.banner?.appWallAd?.title = ResourceUtils.getString(R.string.ad_slot_home_appwall)
            bigAdModule.banner?.appWallAd?.subTitle = ResourceUtils.getString(R.string.ad_slot_banner_newhome_tb_test_b)
            modules.remove(bigAdModule)
            // Same bounds guard for index 2. With [m0] the module is appended, giving [m0, big].
            if(modules.size < 2) {
                modules.add(bigAdModule)
            } else {
                modules.add(2, bigAdModule)
            }
            smallAdModuleOnline?.banner?.appWallAd = AppWallAd()
            smallAdModuleOnline?.banner?.appWallAd?.slotName = ResourceUtils.getString(R.string.ad_slot_banner_newhome_tb_test_b_s)
        } else if(BeautyUtil.isTestC()) {
            // With the app wall flag off, group C leaves the big module untouched and only sets
            // the small module's slot.
            if(AppFeatureFlags.isAppWallEnabled()) {
                bigAdModule.banner?.appWallAd = AppWallAd()
                bigAdModule.banner?.appWallAd?.title = ResourceUtils.getString(R.string.ad_slot_home_appwall)
                bigAdModule.banner?.appWallAd?.subTitle = ResourceUtils.getString(R.string.ad_slot_banner_newhome_tb_test_c)
                modules.remove(bigAdModule)
                if(modules.size < 1) {
                    modules.add(bigAdModule)
                } else {
                    modules.add(1, bigAdModule)
                }
            }
            smallAdModuleOnline?.banner?.appWallAd = AppWallAd()
            smallAdModuleOnline?.banner?.appWallAd?.slotName = ResourceUtils.getString(R.string.ad_slot_banner_newhome_tb_test_c_s)
        } else if(BeautyUtil.isTestD()) {
            bigAdModule.banner?.appWallAd = AppWallAd()
            bigAdModule.banner?.appWallAd?.title = ResourceUtils.getString(R.string.ad_slot_home_appwall)
            bigAdModule.banner?.appWallAd?.subTitle = ResourceUtils.getString(R.string.ad_slot_banner_newhome_tb_test_d)
            modules.remove(bigAdModule)
            if(modules.size < 1) {
                modules.add(bigAdModule)
            } else {
                modules.add(1, bigAdModule)
            }
            smallAdModuleOnline?.banner?.appWallAd = AppWallAd()
            smallAdModuleOnline?.banner?.appWallAd?.slotName = ResourceUtils.getString(R.string.ad_slot_banner_newhome_tb_test_d_s)
        } else {
            bigAdModule.banner?.appWallAd = AppWallAd()
            bigAdModule.banner?.appWallAd?.title = ResourceUtils.getString(R.string.ad_slot_home_appwall)
            bigAdModule.banner?.appWallAd?.subTitle = ResourceUtils.getString(R.string.ad_slot_banner_topbanner)
            smallAdModuleOnline?.banner?.appWallAd = AppWallAd()
            smallAdModuleOnline?.banner?.appWallAd?.slotName = ResourceUtils.getString(R.string.ad_slot_banner_newhome_tb_no_test_s)
        }
    }

    /**
     * Appends a banner-type -1 module with id -1 and an app-wall title after all other modules. It
     * does nothing when the entity or its module list is null.
     */
    private fun applyAddAppWallToLast(homeContent: HomeContentEntity?) {
        if (homeContent != null) {
            var modules = homeContent.modules
            if (modules != null) {
                var module = ContentModule()
                module.type = 3
                module.id = -1
                module.banner = BannerContent()
                module.banner?.type = -1
                module.banner?.flag = "1"
                module.banner?.appWallAd = AppWallAd()
                module.banner?.appWallAd?.title = ResourceUtils.getString(R.string.ad_slot_home_appwall)
                modules.add(module)
            }
        }
    }

    /**
     * Inserts a banner-type 99 module with id -2 at index 2, or appends it when the list has fewer
     * than two modules. Without a cached subscription, a network connection is required.
     */
    private fun applyAddSubscribe(homeContent: HomeContentEntity?) {
        //判断规则：未提交购买&&在线&&开了广告
        if (!FeatureGateUtil.isVipUser() && BeautyUtil.isAdEnabled() && FeatureGateUtil.isSubscribeOpen()
            && (FeatureGateUtil.hasSubscribeCache() || NetworkUtil.isNetworkAvailable(AppContextHolder.getContext())) && homeContent != null
        ) {
            var modules = homeContent.modules
            if (modules != null) {
                var module = ContentModule()
                module.type = 3
                module.id = -2
                module.banner = BannerContent()
                module.banner?.type = 99
                module.banner?.flag = "1"
                if (modules.size < 2) {
                    modules.add(module)
                } else {
                    modules.add(2,module)
                }
            }
        }
    }

    /**
     * Scans the type 4 banners and splits them by parsed ratio. Below 3 counts as the big slot,
     * anything else as the small slot. Only the first of each kind survives, and type 4 banners
     * with a null ratio are left alone.
     */
    private fun applyABTestAndAdContent(homeContent: HomeContentEntity?) {
        if(homeContent != null) {
            homeContent.modules?.let {
                var adModule: ContentModule? = null
                var sAdModule: ContentModule? = null
                var iterators = it.iterator()
                while(iterators.hasNext()) {
                    var next = iterators.next()
                    if(next.banner?.type == 4) {
                        val ratio = next.banner?.ratio
                        if(ratio != null) {
                            //比例小于3的为大广告位，其余为小广告位
                            if(ViewUtils.parseRatio(ratio) < 3f) {
                                if(adModule == null) {
                                    adModule = next
                                    // The first big module is taken out of the list unless
                                    // isKeepFirstBanner is set. resetAdSort then re-inserts it at
                                    // its experiment position, except in the default branch.
                                    if(!BeautyUtil.isKeepFirstBanner()) {
                                        iterators.remove()
                                    }
                                } else {
                                    iterators.remove()
                                }
                            } else {
                                if(sAdModule == null) {
                                    sAdModule = next
                                } else {
                                    iterators.remove()
                                }
                            }
                        }
                    }
                }
                // When the server sent no big ad, a synthetic type 4 module with id 1 and ratio
                // "300:250" is built. resetAdSort can then still place an ad slot.
                var requestAdModule = adModule
                if(requestAdModule == null) {
                    requestAdModule = ContentModule()
                    requestAdModule.type = 3
                    requestAdModule.id = 1
                    val banner = BannerContent()
                    banner.type = 4
                    banner.flag = "1"
                    banner.ratio = "300:250"
                    requestAdModule.banner = banner
                }
                resetAdSort(it, requestAdModule!!, sAdModule)
            }
        }
    }

    fun onClickFilterMaterial(activity: Activity, materialContent: MaterialEntity) {
        StorageUtils.openWeb(activity, WebEntity().apply {
            host = "zipai"
            mode = "filter"
            theme = materialContent.theme
            item = materialContent.item
        })
    }

    /**
     * Records whether the first module has type 1. A null or empty list keeps the previous value.
     */
    fun applyJudgeIsTopCarousel(entity: HomeContentEntity?) {
        if(entity != null) {
            entity.modules.let {
                if(it != null && it.size > 0) {
                    isCurrentTopCarousel = it[0].type == 1
                }
            }
        }
    }

    /**
     * Dispatches on the link type the same way onClickBanner does. Type 1 opens WebActivity with
     * the "url" extra, type 2 is routed through WebUriDispatcher, type 5 goes to
     * ExternalUrlOpener, and any other type is ignored.
     */
    fun onClickSlideshow(activity: Activity, slideshowContent: LinkContent) {
        when (slideshowContent.type) {
            1 -> {
                val intent = Intent(activity, WebActivity::class.java)
                intent.putExtra("url", slideshowContent.url)
                activity.startActivity(intent)
            }

            2 -> {
                WebUriDispatcher.routeUri(activity, Uri.parse(slideshowContent.url))
            }

            5 -> {
                ExternalUrlOpener.openUrl(activity, slideshowContent.url)
            }
        }
    }

    fun onClickBanner(activity: Activity, bannerContent: BannerContent) {
        // Type 1 opens WebActivity with the "url" extra, type 2 goes through WebUriDispatcher, and type
        // 5 goes through ExternalUrlOpener.openUrl. Any other type does nothing.
        when (bannerContent.type) {
            1 -> {
                val intent = Intent(activity, WebActivity::class.java)
                intent.putExtra("url", bannerContent.url)
                activity.startActivity(intent)
            }

            2 -> {
                WebUriDispatcher.routeUri(activity, Uri.parse(bannerContent.url))
            }

            5 -> {
                ExternalUrlOpener.openUrl(activity, bannerContent.url)
            }
        }
    }

    /**
     * Opens the "zipai" web entity in "ar" mode with only the item, whereas the filter variant
     * also passes the theme.
     */
    fun onClickArMaterial(activity: Activity, materialContent: MaterialEntity) {
        StorageUtils.openWeb(activity, WebEntity().apply {
            host = "zipai"
            mode = "ar"
            item = materialContent.item
        })
    }

}
