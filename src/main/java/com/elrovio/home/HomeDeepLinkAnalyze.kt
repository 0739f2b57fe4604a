/*
 * Tracks one home-page deep link at a time, so that a later selfie save can be attributed to it.
 * startDeepLink first clears earlier state. Then, for a banner or link pointing at an AR or filter
 * material, or for a material item, it stores the material type and id plus a map of analytics
 * parameters and opens the tracking window. analyzeEventOnSelfie logs "home_intro_features_save"
 * with that map when the saved photo used the same material, then closes the window whether or not
 * it matched. endDeepLink does the same reset directly.
 */
package com.elrovio.home

import android.net.Uri
import com.elrovio.beautyplus.web.WebEntity
import com.elrovio.camera.fastcapture.SelfiePhotoData
import com.elrovio.home.entity.BannerInfo
import com.elrovio.home.entity.ContentItem
import com.elrovio.home.entity.ContentModule
import com.elrovio.home.entity.LinkContent
import com.elrovio.home.entity.MaterialEntity
import com.elrovio.statistics.StatisticsAgent
import com.elrovio.util.common.ColorUtils

class HomeDeepLinkAnalyze private constructor() {

    companion object {
        /**
         * One lazily created, synchronized instance holds the state for the whole process, so a
         * new startDeepLink replaces any link still being tracked.
         */
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            HomeDeepLinkAnalyze()
        }
    }

    private var inDeepLinkLifecycle: Boolean = false

    /**
     * 1 means an AR material and 2 a filter. A material item copies module.materialType as is, and
     * any other value makes analyzeEventOnSelfie log nothing.
     */
    private var materialType = 0
    private var materialId = 0
    private var paramsMap: HashMap<String, String>? = null

    fun startDeepLink(
        modulePosition: Int,
        module: ContentModule,
        position: Int,
        content: ContentItem
    ) {
        endDeepLink()
        var openDeepLink = false
        when (content) {
            is BannerInfo -> {
                // Only a link of type 2 whose parsed host is "zipai" and whose mode is "ar" or
                // "filter" is tracked, and only if the parsed item id is above zero. An item
                // parsing to 0 keeps the type but leaves the window closed.
                if (
                    content.getLinkType() == 2 &&
                    content.getLink() != null
                ) {
                    val webEntity =
                        WebEntity.generateWebEntity(Uri.parse(content.getLink()))
                    if (webEntity.host == "zipai") {
                        if (webEntity.mode == "ar") {
                            materialType = 1
                            materialId = ColorUtils.parseInt(webEntity.item)
                            if (materialId > 0) {
                                openDeepLink = true
                            }
                        } else if (webEntity.mode == "filter") {
                            materialType = 2
                            materialId = ColorUtils.parseInt(webEntity.item)
                            if (materialId > 0) {
                                openDeepLink = true
                            }
                        }
                    }
                }
            }
            is LinkContent -> {
                if (
                    content.getType() == 2 &&
                    content.getUrl() != null
                ) {
                    val webEntity =
                        WebEntity.generateWebEntity(Uri.parse(content.getUrl()))
                    if (webEntity.host == "zipai") {
                        if (webEntity.mode == "ar") {
                            materialType = 1
                            materialId = ColorUtils.parseInt(webEntity.item)
                            if (materialId > 0) {
                                openDeepLink = true
                            }
                        } else if (webEntity.mode == "filter") {
                            materialType = 2
                            materialId = ColorUtils.parseInt(webEntity.item)
                            if (materialId > 0) {
                                openDeepLink = true
                            }
                        }
                    }
                }
            }
            is MaterialEntity -> {
                // Material items are tracked unconditionally, even when the content id parses to
                // the default 0.
                materialType = module.materialType
                materialId = ColorUtils.parseInt(content.getContentId(), 0)
                openDeepLink = true
            }
        }

        if (openDeepLink.not()) {
            return
        }

        val params = HashMap<String, String>(8)
        params["模块位置"] = modulePosition.toString()
        params["模块ID"] = module.id.toString()
        params["模块类型"] = ToastUtil.Companion.getModuleType(module)
        params["内容ID"] = content.getContentId()
        params["内容类型"] = ToastUtil.Companion.getContentType(content, module)
        params["内容位置"] = position.toString()
        params["功能模块"] = "拍摄"
        // Example: type 1 with id 37 adds sub-function "AR" and the AR id "37". Every other type,
        // including one copied from a module, is recorded under the filter keys.
        if (materialType == 1) {
            params["子功能"] = "AR"
            params["AR素材ID"] = materialId.toString()
        } else {
            params["子功能"] = "滤镜"
            params["滤镜素材ID"] = materialId.toString()
        }
        paramsMap = params
        inDeepLinkLifecycle = true
    }

    fun analyzeEventOnSelfie(data: SelfiePhotoData?) {
        if (data != null && inDeepLinkLifecycle) {
            when (materialType) {
                1 -> {
                    if (
                        data.ismIsAr() &&
                        data.getmArMaterialId() == materialId
                    ) {
                        StatisticsAgent.logEvent("home_intro_features_save", paramsMap)
                    }
                }
                2 -> {
                    if (data.isUseArFilter.not() && data.filterId == materialId) {
                        StatisticsAgent.logEvent("home_intro_features_save", paramsMap)
                    }
                }
            }
        }

        // Runs on every call, including null data or a mismatch, so a link is credited with at
        // most one selfie save.
        endDeepLink()
    }

    fun endDeepLink() {
        inDeepLinkLifecycle = false
        paramsMap = null
        materialId = 0
        materialType = 0
    }
}
