package com.elrovio.home.homepagedialog

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.net.Uri
import android.text.TextUtils
import com.elrovio.push.bean.UpdateBean
import com.renvozo.beautyplusme.web.WebUriDispatcher
import com.renvozo.webview.mtscript.ExternalUrlOpener

/**
 * One link of the home page's dialog chain: shows its dialog when it has one pending and says
 * so. A feature's handler has a dialog pending only when an event of that feature left one; none
 * of the home's features leaves one here, so they pass to the next.
 */
open class HomePageEventHandler(protected val activity: Activity) {

    /** Shows the pending dialog; false when there is none (or the page is closing). */
    open fun handle(): Boolean = false
}

class CameraEventHandler(activity: Activity) : HomePageEventHandler(activity)

class AlbumEventHandler(activity: Activity) : HomePageEventHandler(activity)

class MiniAppEventHandler(activity: Activity) : HomePageEventHandler(activity)

class SettingEventHandler(activity: Activity) : HomePageEventHandler(activity)

class SubscribeEventHandler(activity: Activity) : HomePageEventHandler(activity)

class BannerEventHandler(activity: Activity) : HomePageEventHandler(activity)

class FilterEventHandler(activity: Activity) : HomePageEventHandler(activity)

class ArEventHandler(activity: Activity) : HomePageEventHandler(activity)

/**
 * The in-app push message: its title and text in a dialog; confirming opens its link (an app
 * link in the app, any other in the browser). Each message shows once: its id is remembered when shown.
 */
class PushEventHandler(activity: Activity, private val pushBean: UpdateBean) : HomePageEventHandler(activity) {

    override fun handle(): Boolean {
        val shown = activity.getSharedPreferences(SHOWN_PUSHES, Context.MODE_PRIVATE)
        if (activity.isFinishing || shown.getBoolean(pushBean.id.toString(), false)) {
            return false
        }
        AlertDialog.Builder(activity)
            .setTitle(pushBean.title)
            .setMessage(pushBean.content)
            .setPositiveButton(android.R.string.ok) { _, _ -> openLink() }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
        shown.edit().putBoolean(pushBean.id.toString(), true).apply()
        return true
    }

    private fun openLink() {
        val url = pushBean.url
        if (TextUtils.isEmpty(url)) {
            return
        }
        if (WebUriDispatcher.isBeautyPlusUri(url)) {
            WebUriDispatcher.routeUri(activity, Uri.parse(url))
        } else {
            ExternalUrlOpener.openUrl(activity, url)
        }
    }

    companion object {
        private const val SHOWN_PUSHES = "shown_pushes"
    }
}
