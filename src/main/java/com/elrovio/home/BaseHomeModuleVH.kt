/*
 * Base view holder for home-page content modules. Each instance gets the activity-scoped
 * NewHomeContentViewModel and registers itself as an observer of the activity lifecycle, so
 * subclasses can override the empty resume, pause, start, stop and destroy hooks. It also measures
 * how much of a view lies on screen, giving a show state that subclasses can react to through
 * onModuleShowStateChange.
 */
package com.elrovio.home

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModelProvider
import com.elrovio.beautyplus.BaseActivity
import com.elrovio.util.ShowState
import com.elrovio.widget.recyclerview.BaseViewHolder

/**
 * 首页内容相关的UI
 **/
abstract class BaseHomeModuleVH<T> : BaseViewHolder<T>, LifecycleObserver {
    /**
     * Key under which a module keeps its list's position (first or centred item) in its row's
     * extras between binds.
     */
    val keyCenterPosition: String = "CENTER_POSITION"

    val viewModel: NewHomeContentViewModel

    val activity: Activity

    constructor(context: Context?, parent: ViewGroup?, layoutId: Int) : super(
        context,
        parent,
        layoutId
    ) {
        // The provider is keyed to the activity, so every module holder created in the same
        // activity gets the same view model instance and can share its data.
        viewModel = ViewModelProvider(context as BaseActivity, ViewModelProvider.AndroidViewModelFactory.getInstance(context.application)).get(NewHomeContentViewModel::class.java)
        activity = context as Activity
        if (context is BaseActivity) {
            (context as BaseActivity).lifecycle.addObserver(this)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    open fun onActivityResume() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    open fun onActivityPause() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    open fun onActivityStart() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    open fun onActivityStop() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    open fun onActivityDestroy() {

    }

    /**
     * Compares the view's on-screen top and bottom against the screen height. It returns 0 when
     * the view lies wholly above or below the screen, 1 when it is only partly inside, and 2 when
     * it fits fully.
     */
    @ShowState
    fun getViewShowState(view: View): Int {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        val top = location[1]
        val bottom = top + view.getHeight()
        // Example: location[1] = -10, height 100 gives bottom 90, so the result is 1; 0 and 100
        // within the screen height gives 2.
        if ((top < 0) || (bottom > HomeConstants.Companion.getScreenHeight())) {
            if ((bottom <= 0) || (top >= HomeConstants.Companion.getScreenHeight())) {
                return 0
            }
            return 1
        }
        return 2
    }

    /**
     * module显示状态变化
     */
    open fun onModuleShowStateChange(@ShowState viewShowState: Int) {

    }
}
