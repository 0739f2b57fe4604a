/*
 * Keeps look materials in step across a local database, an in-memory sorted list and a server, and
 * drives their downloads. loadData starts a background task that reads the local list, sorts it
 * with comparator, publishes it on dataEvent and then releases callbacks queued by
 * executeDataSafe. Until that first load ends, those callbacks wait under lockLookMaterial and are
 * re-posted to the UI thread. loadOnlineData fetches the server list, and a new update key
 * triggers a diff into the database, automatic downloads and another loadData call. Download state
 * changes are written to the database and fanned out to registered LookViewModel observers.
 */
package com.elrovio.camera.xcamera.cover.bottomFunction.effect.look

import androidx.annotation.WorkerThread
import androidx.lifecycle.MutableLiveData
import core.framework.app.AppContextHolder
import common.framework.http.ApiFactory
import common.framework.http.HttpResult
import common.framework.http.ResultObserver
import common.framework.http.api.LookApi
import common.framework.db.dao.LookMaterialDaoWrapper
import com.elrovio.beautyplus.util.AppContextHelper
import com.elrovio.beautyplus.util.PathUtils
import com.elrovio.materialmanager.download.MaterialDownloadManager
import com.elrovio.materialmanager.download.request.MaterialDownloadRequest
import com.elrovio.materialmanager.download.request.OnDownloadListener
import com.elrovio.util.ListDiffUtils
import com.elrovio.util.TaskExecutor
import com.elrovio.util.ThreadUtils
import com.elrovio.util.common.ArMaterialGroupCallback
import com.elrovio.util.task.NamedTask
import com.renvozo.beautyplusme.common.utils.NetworkUtils
import com.renvozo.room.database.FilterDatabase
import com.renvozo.template.bean.LookMaterial
import java.util.Comparator
import java.util.LinkedList
import java.util.concurrent.CopyOnWriteArrayList

object LookMaterialRepository {

    private val dataEventLazy: Lazy<MutableLiveData<List<LookMaterial>>> =
        lazy { MutableLiveData<List<LookMaterial>>() }

    /**
     * Last sorted list read by loadLocalData; null until the first load, and read by loadData and
     * MaterialIdCallbackRunnable.
     */
    private var localData: List<LookMaterial>? = null


    /**
     * Volatile so executeDataSafe can check it from any thread without taking the lock.
     */
    @Volatile
    var hasLoaded = false
    /**
     * Copy-on-write so download callbacks can iterate while view models register or unregister.
     */
    val observers: CopyOnWriteArrayList<LookViewModel> = CopyOnWriteArrayList<LookViewModel>()

    val lockLookMaterial = Any()




    /**
     * Guarded by lockLookMaterial; holds MainThreadRunnable wrappers added by executeDataSafe
     * before the first load.
     */
    private val afterLoadCallBacks: LinkedList<Runnable> = LinkedList()

    /**
     * hasLoaded is set inside the same lock that drains the queue, so executeDataSafe cannot
     * enqueue a callback after the drain; running the wrappers here only posts them to the UI
     * thread.
     */
    private fun clearLoadCallBacks() {
        synchronized(lockLookMaterial) {
            afterLoadCallBacks.forEach { it.run() }
            afterLoadCallBacks.clear()
            hasLoaded = true
        }
    }

    val dataEvent: MutableLiveData<List<LookMaterial>> get() = dataEventLazy.value

    @WorkerThread
    private fun loadLocalData() {
        val localData = lookMaterialDao.getLocalList()
        localData?.sortWith(comparator)
        this.localData = localData
        // postValue because this runs on a worker thread.
        this.dataEvent.postValue(localData)
        clearLoadCallBacks()
        hasLoaded = true
    }

    /**
     * Orders by sex descending, then sort descending; for example sex 1/sort 5 comes before sex
     * 1/sort 3, and any sex 2 entry comes before any sex 1 entry.
     */
    val comparator = Comparator<LookMaterial> { o1, o2 ->
        return@Comparator when {
            o1.sex == o2.sex -> {
                when {
                    o1.sort == o2.sort -> 0
                    o1.sort > o2.sort -> -1
                    else -> 1
                }

            }
            o1.sex > o2.sex -> -1
            else -> 1
        }
    }

    /**
     * True while the look download queue has any waiting or running task.
     */
    fun hasDownloadingTask(): Boolean {
        return MaterialDownloadManager.getInstance().syncLookQueue.waitingCount != 0
                || MaterialDownloadManager.getInstance().syncLookQueue.runningCount != 0
    }


    /**
     * Returns at once once the config flag is set; DefaultMaterialInserter sets that flag before
     * inserting.
     */
    fun insertLocalData() {
        if (LookConfig.instance.isLocalDataInit()) {
            return
        }
        TaskExecutor.getExecutor().execute(DefaultMaterialInserter)
    }


    val lookMaterialDao: LookMaterialDaoWrapper = FilterDatabase.getLookMaterialDao(AppContextHolder.getContext())


    fun loadData() {
        // Reload when nothing or only the two built-in looks are loaded.
        if (localData.isNullOrEmpty() || localData?.size == 2) {
            TaskExecutor.submit(LoadLookDataTask("load_look_data"))
        }
    }

    class LoadLookDataTask(name: String) : NamedTask(name) {
        override fun execute() {
            loadLocalData()
        }
    }

    /**
     * Sends the stored update key; OnlineDataObserver handles the reply.
     */
    fun loadOnlineData() {
        ApiFactory.create(LookApi::class.java)
            .requestLookMaterials(LookConfig.instance.getUpdateKey(), OnlineDataObserver)
    }

    private object DefaultMaterialInserter : Runnable {
        override fun run() {
            // The flag is set before the inserts, so a later insertLocalData call does not queue a
            // second insert.
            LookConfig.instance.setLocalDataInit(true)

            val blink = LookMaterial(20002L, Integer.MAX_VALUE, "Blink", 1,
                    "dlgjlsdf", 2L, PathUtils.getAssetPath("look_material/20002/icon/blink.jpg"), "#B69D71", 1, 2, "-", 1, 0)
            val jaguar = LookMaterial(20010L, Integer.MAX_VALUE, "Jaguar", 1,
                    "dlgjlsdf", 2L, PathUtils.getAssetPath("look_material/20010/icon/jaguar.jpg"), "#B69D71", 1, 1, "-", 1, 0)

            lookMaterialDao.insert(blink)
            lookMaterialDao.insert(jaguar)
        }
    }

    /**
     * A null response or an unchanged update key does nothing.
     */
    private object OnlineDataObserver : ResultObserver<HttpResult<List<LookMaterial>>> {

        override fun onNext(response: HttpResult<List<LookMaterial>>?) {
            if (response != null) {
                // Only sync when the server's update key differs from the stored one.
                if (LookConfig.instance.getUpdateKey() != response.updateKey) {
                    // The diff and all database writes run as a background task.
                    TaskExecutor.execute(object : NamedTask("update") {
                        override fun execute() {
                            val localData = lookMaterialDao.getAll()
                            // Compares the server list with every stored row from getAll, not just
                            // the local list, and reports four groups.
                            ListDiffUtils.diff(response.data, localData, object : ListDiffUtils.DiffCallback<List<LookMaterial>> {
                                override fun onDiff(
                                    insertItems: List<LookMaterial>?,
                                    updateItems: List<LookMaterial>?,
                                    deleteItems: List<LookMaterial>?,
                                    abandonItems: List<LookMaterial>?
                                ) {
                                    insertItems?.forEach {
                                        // Newly inserted server items are stored with inside
                                        // cleared to 0.
                                        if (it.isInside() == 1) {
                                            it.setInside(0)
                                        }
                                        lookMaterialDao.insert(it)
                                    }
                                    updateItems?.forEach { lookMaterialDao.update(it) }
                                    deleteItems?.forEach {
                                        lookMaterialDao.delete(it)
                                    }
                                    abandonItems?.forEach { lookMaterialDao.update(it) }
                                    // The key is saved only after all writes, so if a write
                                    // throws, the next fetch still sees a different key and syncs
                                    // again.
                                    LookConfig.instance.setUpdateKey(response.updateKey)

                                    // Re-reads the table after the writes and downloads only rows
                                    // with downloadMode 2 that are not downloaded and have
                                    // isAvailable 1.
                                    if (NetworkUtils.isNetworkConnected(AppContextHolder.getContext())) {
                                        lookMaterialDao.getAll().forEach {
                                            if (it.downloadMode == 2 && !it.isDownload && it.isAvailable == 1) {
                                                requestDownloadLookMaterial(it)
                                            }
                                        }
                                    }
                                    // loadData reloads only when the cached list is empty or has
                                    // exactly two entries.
                                    loadData()
                                }
                            })
                        }
                    })
                }
            }
        }
    }

    /**
     * The contains check keeps duplicates out, so each view model gets one event per download
     * callback.
     */
    fun registerLookViewModel(lookViewModel: LookViewModel) {
        if (!observers.contains(lookViewModel)) {
            observers.add(lookViewModel)
        }
    }

    fun unregisterLookViewModel(lookViewModel: LookViewModel) {
        if (observers.contains(lookViewModel)) {
            observers.remove(lookViewModel)
        }
    }

    /**
     * Once loaded, the runnable runs at once on the calling thread; before that it is queued and
     * later run on the UI thread. hasLoaded is checked again inside the lock, and if loading ended
     * in between, the runnable runs directly.
     */
    fun executeDataSafe(runnable: Runnable) {
        if (hasLoaded) {
            runnable.run()
        } else {
            val queued = synchronized(lockLookMaterial) {
                !hasLoaded && afterLoadCallBacks.add(MainThreadRunnable(runnable))
            }
            if (!queued) runnable.run()
        }
    }

    /**
     * Skips a null material, one already downloaded and one already downloading.
     */
    fun requestDownloadLookMaterial(lookMaterial: LookMaterial?) {
        if (null == lookMaterial || lookMaterial.isDownload || lookMaterial.isDownloading()) {
            return
        }
        MaterialDownloadRequest(lookMaterial).start(MaterialDownloadListener(lookMaterial))
    }

    /**
     * Mutates the shared material instance that observers receive.
     */
    private class MaterialDownloadListener(private val material: LookMaterial) :
        OnDownloadListener {
        override fun onProgressChange(percent: Int) {
            // Progress is only posted to observers, never written to the database.
            material.downloadProgress = percent
            observers.forEach {
                it.updateEvent.postValue(material)
            }
        }

        override fun onError(e: Exception) {
            // Resets download state and persists it. errorEvent is set on the UI thread, and
            // netErrorEvent is posted only for network errors.
            material.isDownloading = 0
            material.isDownloaded = 0
            material.downloadProgress = 0
            lookMaterialDao.update(material)

            observers.forEach {

                ThreadUtils.runOnUiThread { it.errorEvent.setValue(material) }
            }
            if (AppContextHelper.isNetworkError(e)) {
                observers.forEach {
                    it.netErrorEvent.postValue(true)
                }
            }
        }

        override fun onStart() {
            // Marks the material as downloading at 0 percent and persists that before notifying
            // observers on the UI thread.
            material.isDownloaded = 0
            material.isDownloading = 1
            material.downloadProgress = 0
            lookMaterialDao.update(material)

            observers.forEach {

                ThreadUtils.runOnUiThread { it.startEvent.setValue(material) }
            }
        }

        override fun onSuccess() {
            material.isDownloaded = 1
            material.isDownloading = 0
            material.downloadProgress = 100
            // downloadMode 1 keeps this material out of the downloadMode 2 filter in
            // OnlineDataObserver.
            material.downloadMode = 1
            lookMaterialDao.update(material)
            observers.forEach {

                ThreadUtils.runOnUiThread { it.downloadSuccessEvent.setValue(material) }
            }
        }
    }

    /**
     * Persists on the executor; SaveMaterialRunnable ignores a null material.
     */
    fun updateLookMaterial(lookMaterial: LookMaterial?) {
        TaskExecutor.getExecutor().execute(SaveMaterialRunnable(lookMaterial))
    }

    private class SaveMaterialRunnable(private val lookMaterial: LookMaterial?) : Runnable {
        override fun run() {
            if (lookMaterial != null) {
                lookMaterialDao.update(lookMaterial)
            }
        }
    }

    /**
     * Defers the wrapped runnable to the UI thread, so queued callbacks never run on the loader
     * thread.
     */
    private class MainThreadRunnable(private val runnable: Runnable) : Runnable {
        override fun run() {
            ThreadUtils.runOnUiThread { runnable.run() }
        }

    }

    fun getLookMaterialById(id: Int, baseCallback: ArMaterialGroupCallback<LookMaterial>) {
        executeDataSafe(MaterialIdCallbackRunnable(id, baseCallback))
    }

    private class MaterialIdCallbackRunnable(
        private val id: Int,
        private val baseCallback: ArMaterialGroupCallback<LookMaterial>
    ) :
        Runnable {
        /**
         * Converts onlineId to Int and calls back only for the first match; there is no callback
         * when nothing matches or localData is null.
         */
        override fun run() {
            localData?.forEach {
                if (it.onlineId.toInt() == id) {
                    baseCallback.onCallback(it)
                    return
                }
            }
        }
    }

    /**
     * Passes the tag straight to the download manager's cancel.
     */
    fun cancelDownload(tag: Int) {
        MaterialDownloadManager.getInstance().cancel(tag)
    }
}
