/*
 * Hosts the camera-screen covers and attach transactions in one FrameLayout and fans input and
 * protocol events out to them. Callers run bind, fill the returned Builder with add and
 * addTransaction, then call build. build attaches everything, links covers to the activity-scoped
 * CameraConfigViewModel's preview geometry and registers them with the activity lifecycle.
 */
package com.elrovio.camera.xcamera.cover

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.MotionEvent
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ViewModelProviders
import com.elrovio.beautyplus.web.WebEntity
import com.elrovio.camera.mvp.SimpleFocusView
import com.renvozo.library.camera.MTCameraLayout
import java.util.concurrent.CopyOnWriteArrayList

class CoverContainer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    lateinit var mActivity: FragmentActivity

    lateinit var mMTCameraLayout: MTCameraLayout

    lateinit var mFocusView: SimpleFocusView

    val builder = Builder(this)

    lateinit var cameraConfigViewModel: CameraConfigViewModel

    /**
     * Only stores references and returns the shared builder, but build reads mActivity, so bind
     * must run first or the lateinit access throws.
     */
    fun bind(activity: FragmentActivity, mtCameraLayout: MTCameraLayout, mFocusView: SimpleFocusView): Builder {
        this.mActivity = activity
        this.mMTCameraLayout = mtCameraLayout
        this.mFocusView = mFocusView
        return builder
    }

    fun dispatchUIProtocol(webEntity: WebEntity) {
        builder.transactions.forEach { it.dispatchUIProtocol(webEntity) }
    }

    fun dispatchProtocol(webEntity: WebEntity) {
        builder.transactions.forEach { it.dispatchProtocol(webEntity) }
    }

    fun dispatchBackPressed(): Boolean {
        var ret = false
        // Since || short-circuits, the first handler returning true ends delivery: with covers A
        // and B, if A consumes the event, neither B nor any transaction is called. Covers are
        // asked before transactions, in insertion order.
        builder.covers.forEach {
            ret = ret || it.onDispatchBackPressed()
        }
        builder.transactions.forEach {
            ret = ret || it.dispatchBackPressed()
        }
        return ret
    }

    fun dispatchPhysicKeyEvent(event: KeyEvent?): Boolean {
        var ret = false
        // Same first-consumer-wins order as dispatchBackPressed; dispatchScreenGestureEvent below
        // follows it too.
        builder.covers.forEach {
            ret = ret || it.onDispatchPhysicKeyEvent(event)
        }
        builder.transactions.forEach {
            ret = ret || it.dispatchPhysicKeyEvent(event)
        }
        return ret
    }

    fun dispatchScreenGestureEvent(event: MotionEvent?): Boolean {
        var ret = false
        builder.covers.forEach {
            ret = ret || it.onDispatchScreenGestureEvent(event)
        }
        builder.transactions.forEach {
            ret = ret || it.dispatchScreenGestureEvent(event)
        }
        return ret
    }

    class Builder(cc: CoverContainer) {
        private var coverContainer: CoverContainer = cc
        /**
         * Dispatch loops iterate a snapshot, so adding an entry during delivery does not throw and
         * only affects later dispatches.
         */
        var covers = CopyOnWriteArrayList<ICover>()
        var transactions = CopyOnWriteArrayList<IAttachTransaction>()

        fun add(cover: ICover): Builder {
            // Duplicates by equals are ignored, so a cover added twice is attached once.
            if (!covers.contains(cover)) {
                covers.add(cover)
            }
            return this
        }

        fun addTransaction(transaction: IAttachTransaction): Builder {
            if (!transactions.contains(transaction)) {
                transactions.add(transaction)
            }
            return this
        }

        fun build() {
            covers.forEach {
                it.onAttach(coverContainer)
            }
            transactions.forEach {
                it.attach(coverContainer)
            }
            // Yields the activity-scoped instance that other code fetching this class from the
            // same activity shares.
            coverContainer.cameraConfigViewModel = ViewModelProviders.of(coverContainer.mActivity).get(CameraConfigViewModel::class.java)

            // Viewport changes reach covers as onCoverSizeChange, preview progress as
            // onCameraViewPortChange.
            val previewChangeListener = object : CameraConfigViewModel.OnCameraPreviewChangeListener {
                override fun onViewPortChanged(fullRect: Rect, cameraViewPort: Rect) {
                    covers.forEach {
                        it.onCoverSizeChange(fullRect, cameraViewPort)
                    }
                }

                override fun onPreviewProgress(cameraViewPort: Rect, progress: Float) {
                    covers.forEach {
                        it.onCameraViewPortChange(cameraViewPort, progress)
                    }
                }

            }
            coverContainer.cameraConfigViewModel.addOnCameraPreviewChangeListener(previewChangeListener)
            // The view model outlives a recreated activity, so the listener goes with this one.
            coverContainer.mActivity.lifecycle.addObserver(LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY) {
                    coverContainer.cameraConfigViewModel.removeOnCameraPreviewChangeListener(previewChangeListener)
                }
            })

            // Sends the current rectangles once so covers are sized before any change callback
            // arrives.
            covers.forEach {
                it.onCoverSizeChange(coverContainer.cameraConfigViewModel.fullScreenRect, coverContainer.cameraConfigViewModel.cameraViewPortRect)
            }

            // Done last; a new lifecycle observer is brought up to the activity's current state,
            // so covers get earlier events only after being attached and sized.
            covers.forEach {
                coverContainer.mActivity.lifecycle.addObserver(it)
            }
        }
    }

}
