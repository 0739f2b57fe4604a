package com.elrovio.home

import com.elrovio.home.entity.BannerInfo
import com.elrovio.home.entity.ContentItem
import com.elrovio.home.entity.ContentModule
import com.elrovio.home.entity.LinkContent
import com.elrovio.home.entity.MaterialEntity

/**
 * Names of home modules and contents as the analytics events report them.
 */
class ToastUtil {

    companion object {
        fun getModuleType(module: ContentModule): String = when (module.type) {
            1 -> "slideshow"
            2 -> if (module.materialType == 1) "AR" else "filter"
            3 -> "banner"
            4 -> "article"
            else -> module.type.toString()
        }

        fun getContentType(content: ContentItem, module: ContentModule): String = when (content) {
            is BannerInfo -> "banner"
            is MaterialEntity -> if (module.materialType == 1) "AR" else "filter"
            is LinkContent -> "link"
            else -> "content"
        }
    }
}
