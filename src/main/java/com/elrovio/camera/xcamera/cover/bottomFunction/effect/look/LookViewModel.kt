/*
 * Holds the camera look-material state as LiveData events for the grouped list, the applied look,
 * download progress, gesture strength and protocol status, and it registers itself with
 * LookMaterialRepository for its whole lifetime. Repository data is mirrored into dataEvent, and
 * each download success is checked against the one pending auto-apply target. handleLookProtocol
 * resolves an external id into an immediate auto-apply, a download request or a plain
 * "downloading" flag. applyLookMaterial saves non-default looks on a background executor and only
 * publishes them if no newer apply request has arrived meanwhile.
 */
package com.elrovio.camera.xcamera.cover.bottomFunction.effect.look

import android.app.Application
import androidx.annotation.WorkerThread
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.renvozo.beautyplusme.app.ActivityStackManager
import com.elrovio.camera.xcamera.cover.GestureLiveData
import com.elrovio.camera.xcamera.provider.DefaultLookProvider
import com.elrovio.statistics.StatisticsAgent
import com.elrovio.util.TaskExecutor
import com.elrovio.util.ThreadUtils
import com.elrovio.util.common.ArMaterialGroupCallback
import com.elrovio.widget.dialog.alert.AlertDialogUtils
import com.renvozo.beautyplusme.common.utils.NetworkUtils
import com.renvozo.template.bean.LookMaterial
import core.framework.app.AppContextHolder
import java.util.HashMap

class LookViewModel(application: Application) : AndroidViewModel(application) {

    /**Look素材分组数据*/
    val dataEvent: MediatorLiveData<List<LookMaterial>> by lazy {
        // Only fed by the repository source added in init; null emissions are skipped, so it keeps
        // the last non-null list.
        MediatorLiveData<List<LookMaterial>>()
    }

    /**选中并应用的Look素材*/
    val applyLookEvent: MutableLiveData<LookMaterial> by lazy {
        MutableLiveData<LookMaterial>()
    }

    /**素材下载成功事件*/
    val downloadSuccessEvent: MutableLiveData<LookMaterial> by lazy {
        MutableLiveData<LookMaterial>()
    }

    /**下载完成后需要自动应用的Look素材*/
    private var autoApplyLookMaterial: LookMaterial? = null

    /**下载完成并且数据库更新完成后，自动应用对应的Look素材*/
    val autoApplyEvent: MediatorLiveData<LookMaterial> by lazy {
        MediatorLiveData<LookMaterial>()
    }

    /**素材开始下载事件*/
    val startEvent: MutableLiveData<LookMaterial> by lazy {
        MutableLiveData<LookMaterial>()
    }

    /**素材更新下载事件*/
    val updateEvent: MutableLiveData<LookMaterial> by lazy {
        MutableLiveData<LookMaterial>()
    }

    /**素材下载失败事件*/
    val errorEvent: MutableLiveData<LookMaterial> by lazy {
        MutableLiveData<LookMaterial>()
    }

    /**默认拍照参数Look对应的美颜强度事件*/
    val lookBeautyProgressEvent: MutableLiveData<Int> by lazy {
        MutableLiveData<Int>()
    }

    /**Look妆容素材的透明度，双指收拾进度事件, 最终值Int类型*/
    val lookMakeupProgressEvent: GestureLiveData<Int> by lazy {
        GestureLiveData<Int>()
    }

    /**创建默认Look素材事件*/
    val createDefaultLookEvent: MutableLiveData<LookMaterial> by lazy {
        MutableLiveData<LookMaterial>()
    }

    /**Look协议素材路径下载事件*/
    val lookProtocolDownloadEvent: MutableLiveData<Boolean> by lazy {
        MutableLiveData<Boolean>()
    }

    /**网络错误事件*/
    val netErrorEvent by lazy {
        MutableLiveData<Boolean>()
    }


    /**协议透传的LookOnlineId, 无值时为-1*/
    var protocolLookOnlineId: Int = -1

    /**最近一次请求应用的Look素材*/
    @Volatile
    private var latestApplyLook: LookMaterial? = null

    init {
        // Paired with unregisterLookViewModel in onCleared.
        LookMaterialRepository.registerLookViewModel(this)

        // MediatorLiveData.addSource must be called on the main thread, so both sources are wired
        // inside runOnUiThread.
        ThreadUtils.runOnUiThread {
            dataEvent.addSource(LookMaterialRepository.dataEvent) {
                if (it != null) {
                    dataEvent.value = it
                }
            }

            // Auto-apply fires when the finished material equals the one stored by
            // requestLookDownload, so a batch of downloads applies just the last requested look.
            autoApplyEvent.addSource(downloadSuccessEvent) {
                if (it != null) {
                    // When the finished material matches the protocol id, the protocol download
                    // indicator is cleared. onlineId is converted with toInt() to compare against
                    // the Int field.
                    protocolLookOnlineId.takeIf { id ->
                        id == it.onlineId.toInt()
                    }?.let {
                        lookProtocolDownloadEvent.value = false
                    }
                }
                //当前任务个数大于0, 表示还有任务未下载
                if (LookMaterialRepository.hasDownloadingTask() && autoApplyLookMaterial != it) {
                    return@addSource
                }
                //下载完成并且数据库更新完成后，自动应用对应的Look素材
                if (it != null && autoApplyLookMaterial == it) {
                    autoApplyEvent.value = it
                    // Clearing the target means a repeated success event for the same material
                    // does not apply it again.
                    autoApplyLookMaterial = null
                }
            }
        }
    }


    /**
     * Look的素材分组下没有数据或者第一个素材是默认素材, 需要从外部创建静态数据
     */
    @WorkerThread
    fun createDefaultLookMaterial(): LookMaterial {
        val defaultLook = DefaultLookProvider.getInstance().createDefault() // 耗时操作
        defaultLook.isDefaultLook = true
        // postValue is used because this method runs off the main thread.
        createDefaultLookEvent.postValue(defaultLook)
        return defaultLook
    }

    /**是否存在Look协议*/
    fun hasLookProtocol() = protocolLookOnlineId != -1

    /**重置Look协议，协议应用完后，不能再次应用协议Look*/
    fun resetLookProtocol() {
        protocolLookOnlineId = -1
    }

    /**重置下载完成的自动应用操作*/
    fun resetAutoApplyLookMaterial() {
        autoApplyLookMaterial = null
    }

    /**协议操作, 取消下载*/
    fun cancelProtocolTask() {
        LookMaterialRepository.cancelDownload(protocolLookOnlineId)
        resetLookProtocol()
        resetAutoApplyLookMaterial()
    }

    /**
     * 用户是否已经选择Look妆容
     * 默认的Look不算
     */
    fun hasApplyLookMaterial(): Boolean {
        // Uses equals against the default look. If no default has been created yet, the right side
        // is null, so any non-null applied look counts.
        return applyLookEvent.value != null && applyLookEvent.value != createDefaultLookEvent.value
    }

    /**
     * 应用默认Look素材
     */
    fun reset() {
        // Does nothing until createDefaultLookMaterial has posted a default.
        createDefaultLookEvent.value?.let { applyLookMaterial(it) }
    }

    /**
     * 处理Look协议
     * 该协议是用于进行自动应用的协议
     */
    fun handleLookProtocol(id: Int) {
        // Stored before the lookup so the download-success handler in init can match the finished
        // material against it.
        protocolLookOnlineId = id
        LookMaterialRepository.getLookMaterialById(id,
                object : ArMaterialGroupCallback<LookMaterial> {
                    // A null result ends the flow silently, and the protocol id stays set.
                    override fun onCallback(t: LookMaterial?) {
                        t?.apply {
                            StatisticsAgent.onEvent("selfielook_material_clk",
                                    HashMap<String, String>(4).also {
                                        it["Look素材ID"] = onlineId.toString()
                                        it["Look素材性别"] = when (sex) {
                                            1 -> "男"
                                            2 -> "女"
                                            else -> "无"
                                        }
                                    })
                            //判断当前素材是否删除
                            if (isAvailable == 0) {
                                AlertDialogUtils.showUnavailableDialog(ActivityStackManager.getInstance().topActivity)
                                return
                            }

                            //该素材是否已经下载
                            if (isDownload) {
                                // Already downloaded: auto-apply immediately, without touching the
                                // download indicator.
                                autoApplyEvent.value = this
                            } else if (!isDownloading()) {
                                //判断网络状态
                                if (!NetworkUtils.isNetworkAvailable(AppContextHolder.getApplication())) {
                                    AlertDialogUtils.showNoNetworkDialog(ActivityStackManager.getInstance().topActivity)
                                    return
                                }
                                // Sets the indicator before the request, so observers see it
                                // before any success event clears it in init.
                                lookProtocolDownloadEvent.value = true
                                requestLookDownload(this)
                            } else {
                                // A download is already running, so only the indicator is raised.
                                // Auto-apply fires only if autoApplyLookMaterial was set by an
                                // earlier requestLookDownload for this material.
                                lookProtocolDownloadEvent.value = true
                            }
                        }

                    }
                })
    }

    /**
     * 应用Look素材到相机
     * isDefaultLook = true 为默认Look素材
     */
    fun applyLookMaterial(lookMaterial: LookMaterial) {
        // Cleared first, even for a material that is not downloaded, so a later download
        // completion cannot override this explicit choice.
        resetAutoApplyLookMaterial()

        if (!lookMaterial.isDownload) {
            return
        }

        // Set before the async save so that the identity check at 242 can drop stale results.
        // Example: apply A, then B; when A's save finishes, latestApplyLook is B, so A is not
        // published.
        latestApplyLook = lookMaterial

        if (lookMaterial.isNew == 1) {
            // The new flag is cleared once and persisted through the repository.
            lookMaterial.isNew = 0
            LookMaterialRepository.updateLookMaterial(lookMaterial)
        }

        if (!lookMaterial.isDefaultLook) {
            TaskExecutor.getExecutor().execute {
                DefaultLookProvider.getInstance().save(lookMaterial)
                ThreadUtils.runOnUiThread {
                    if (latestApplyLook === lookMaterial) {
                        applyLookEvent.value = lookMaterial
                    }
                }
            }
        } else {
            // Default looks skip the save and publish at once, directly on the main thread or
            // through postValue elsewhere.
            if (ThreadUtils.isMainThread()) {
                applyLookEvent.value = lookMaterial
            } else {
                applyLookEvent.postValue(lookMaterial)
            }
        }
    }

    /**
     * 下载Look素材，下载成功或已经存在下载不会直接推荐应用，需要在下载完成事件中进行处理
     */
    fun requestLookDownload(lookMaterial: LookMaterial) {
        // Marks the target before requesting the download, so its success event in init can match
        // it. Each call replaces the previous target.
        autoApplyLookMaterial = lookMaterial
        LookMaterialRepository.requestDownloadLookMaterial(lookMaterial)
    }

    /**
     * 判断该lookMaterial是否处于被应用状态
     */
    fun isApplyLookMaterial(lookMaterial: LookMaterial?): Boolean {
        // Compares by equals, so an equal but distinct instance also counts as applied.
        return lookMaterial != null && applyLookEvent.value == lookMaterial
    }

    override fun onCleared() {
        super.onCleared()
        // Undoes the registration made in init.
        LookMaterialRepository.unregisterLookViewModel(this)
    }
}
