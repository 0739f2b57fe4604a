/*
 * Stores the LOOK feature's flags in a preferences file named LOOK_CONFIG, reached through the
 * lazily built singleton `instance`. Each getter reads one key with a fixed default, and its
 * setter writes that key back. The companion also exposes the key names so other code can use
 * them.
 */
package com.elrovio.camera.xcamera.cover.bottomFunction.effect.look

import com.elrovio.utils.PrefsHelper
import core.framework.app.AppContextHolder
import kotlin.LazyThreadSafetyMode

/**
 * Desp :LOOK 功能
 *
 */
class LookConfig private constructor() {

    /**
     * Built on first access under a lock, so every caller of `instance` shares this one
     * PrefsHelper.
     */
    val spConfig by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        PrefsHelper(AppContextHolder.getApplication(), "LOOK_CONFIG")
    }
    companion object {
        private const val firstLookGuideKey = "IS_FIRST_LOOK_GUIDE"

        fun getFirstLookGuideKey() = firstLookGuideKey

        private  const val localDataInitKey = "LOCAL_DATA_INIT"

        fun getLocalDataInitKey() = localDataInitKey

        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            LookConfig()
        }

        private const val showLookRedDotKey = "KEY_SHOW_LOOK_RED_DOT"

        fun getShowLookRedDotKey() = showLookRedDotKey

        private const val updateKey = "UPDATE_KEY"

        fun getUpdateKeyName() = updateKey
    }

    fun isFirstLookGuide(): Boolean{
        // Defaults to true, so the guide counts as not yet shown until setFirstLookGuide(false) is
        // stored.
        return spConfig.getBoolean(firstLookGuideKey,true)
    }

    fun setFirstLookGuide(firstLookGuide : Boolean){
        spConfig.putBoolean(firstLookGuideKey,firstLookGuide)
    }

    fun getUpdateKey(): String {
        // Reads the same key that setUpdateKey writes; if it was never set, this returns the empty
        // string.
        return spConfig.getString(LookConfig.getUpdateKeyName(), "")
    }


    /**
     * 判断LOOK是否初始化过
     */
    fun isLocalDataInit(): Boolean {
        // False until setLocalDataInit(true) has been stored.
        return spConfig.getBoolean(localDataInitKey, false)
    }

    /**
     * 是否需要显示小红点
     */
    fun needShowLookRedDot(): Boolean{
        // Defaults to true, so the red dot shows until setShowLookRedDot(false) is stored.
        return spConfig.getBoolean(showLookRedDotKey, true)
    }

    fun setUpdateKey(key : String?){
        // A null key is ignored and keeps the earlier value instead of clearing it.
        if(key != null){
            spConfig.putString(updateKey, key)
        }
    }

    fun setLocalDataInit(value: Boolean){
        spConfig.putBoolean(localDataInitKey,  value)
    }

    fun setShowLookRedDot(value: Boolean){
        spConfig.putBoolean(showLookRedDotKey, value)
    }
}
