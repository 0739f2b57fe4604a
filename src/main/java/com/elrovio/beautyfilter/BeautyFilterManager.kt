/*
 * Keeps a process-wide catalogue of filter groups and their child filters. Built-in groups are
 * seeded into a database repository, loaded into SparseArray caches keyed by group number and
 * filter id, and merged with remote data through list diffs that write insert, update, delete and
 * abandon results back to the database. doInit runs on a background task in a fixed order: refresh
 * built-ins, build caches, then sort. pullFilterData only proceeds once that has finished, and an
 * earlier call is replayed at the end of init through mHasCallPullData. Download and purchase
 * callbacks change the cached group objects and the database, re-sort the two display lists and
 * post LiveData events for observers.
 */
package com.elrovio.beautyfilter

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.util.SparseArray
import androidx.lifecycle.MutableLiveData
import core.base.helper.AppFeatureFlags
import core.base.helper.AppInitUtil
import core.biz.helper.FilterCenterAdHelper
import core.biz.helper.FilterSettings
import core.biz.helper.ImageOptions
import core.biz.helper.RegionHelper
import core.framework.app.AppContextHolder
import core.framework.data.ServiceLocator
import core.framework.data.source.FilterOnlineDataSource
import com.elrovio.backend.bean.FilterCenterAd
import com.elrovio.beautyplus.util.AppContextHelper
import com.elrovio.beautyplus.util.BeautyUtil
import com.elrovio.materialmanager.download.request.DownloadRequest
import com.elrovio.materialmanager.download.request.OnDownloadListener
import com.elrovio.statistics.SelfieFilterCodec
import com.elrovio.statistics.StatisticsAgent
import com.elrovio.util.ListDiffUtils
import com.elrovio.util.ActivityUtils
import com.elrovio.util.ImageLoader
import com.elrovio.util.ResourceUtils
import com.elrovio.util.TaskExecutor
import com.elrovio.util.ThreadUtils
import com.elrovio.util.task.NamedTask
import com.renvozo.beautyplusme.R
import com.renvozo.library.util.app.AppVersionUtils
import lib.common.util.tools.file.FileUtil
import com.renvozo.library.util.Debug.Debug
import com.renvozo.room.repository.FilterRepository
import com.renvozo.template.bean.Filter
import com.renvozo.template.bean.FilterGroup
import com.renvozo.webview.utils.GsonProvider
import java.io.File
import java.util.ArrayList
import java.util.Arrays
import java.util.HashMap
import kotlin.LazyThreadSafetyMode

/**
 * 滤镜管理脚本，主要作用有
 * 1.初始化内置滤镜
 * 2.维护滤镜列表的排序
 * 3.维护滤镜列表的缓存
 * 4.维护滤镜列表的获取
 * 5.维护滤镜中心Banner数据的获取
 * 6.监听滤镜下载状态的回调
 * 7.维护GooglePlay相关的支付和购买状态监听
 * 8.作为上述功能的对外统一调用入口
 */
class BeautyFilterManager private constructor() {

    /**
     * getInstance is the only way to obtain the manager because the constructor is private.
     */
    companion object {

        /**
         * SYNCHRONIZED lazy mode makes concurrent first calls share one instance, so the init
         * block and its initOriFilter call run once per process.
         */
        private val sInstance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            BeautyFilterManager()
        }

        fun getInstance(): BeautyFilterManager {
            return sInstance
        }
    }

    private val TAG = "BeautyFilterManager"

    /**
     * 表示本地资源是否初始化完成
     */
    private var isInitInnerOK = false

    /**
     * 表示是否已经拉取过数据
     */
    private var isPulledData = false

    /**
     * Every database read and write in this class goes through this repository, and several of
     * them run inside background NamedTasks.
     */
    private val mFilterRepository = FilterRepository(AppContextHolder.getAppContext())

    //原图mode
    private val mOriFilter: Filter = Filter(0L)

    //网络拉取完成事件
    private val mPullDataEvent = MutableLiveData<Int>()

    /**
     * 删除滤镜组的事件
     */
    private val mDeleteEvent = NoStickLiveData<FilterGroup>()

    /**
     * Receives the purchase status code from mCallback after every purchase callback, whatever the
     * code.
     */
    private val mFilterPurchaseEvent = NoStickLiveData<Int>()

    //下载进度变化事件
    private val mProgressChangeEvent = NoStickLiveData<FilterGroup>()

    /**
     * Group cache keyed by group number. It is replaced by assigning a newly built map in
     * initCacheMapAndList, doCompareGroup and DownloadSuccessTask, so a reader that copies the
     * reference keeps iterating a stable map.
     */
    private var mGroupMap: SparseArray<FilterGroup> = SparseArray()

    /**
     * Filter cache keyed by filterIdNotNull. Id 0 is answered by getFilterById from mOriFilter,
     * not from this map.
     */
    private var mFilterMap: SparseArray<Filter> = SparseArray()

    /**
     * Selfie display order, rebuilt only by updateSortOfSelfie and read by getSelfieGroups and
     * getIndexInSelfie.
     */
    private var mListOfSelfie: ArrayList<FilterGroup> = ArrayList()

    /**
     * Filter center display order. updateSortOfFilterCenter reassigns it only when the cache holds
     * more groups than the built-in count, so it can otherwise keep its previous value, which
     * starts out empty.
     */
    private var mListOfFilterCenter: ArrayList<FilterGroup> = ArrayList()

    /**
     * Configures the synthetic original filter once, so getFilterById(0) returns a ready object
     * from the first call on.
     */
    init {
        initOriFilter()
    }

    fun isPulledData() = isPulledData

    fun isInitInnerOK() = isInitInnerOK

    /**
     * Scans every cached group and returns true on the first one with isDownload == -1.
     * doCompareGroup sets that value on non-internal groups whose child filters changed online.
     */
    fun isContainNeedReDownload(): Boolean {
        val groupMap = mGroupMap
        for (i in 0 until groupMap.size()) {
            val value = groupMap.valueAt(i)
            if (value.isDownload == -1) {
                return true
            }
        }
        return false
    }

    /**
     * Id 0 always maps to the synthetic original filter. Any other id that is not cached returns
     * null.
     */
    fun getFilterById(filterId: Int): Filter? {
        return if (filterId == 0) {
            mOriFilter
        } else {
            mFilterMap.get(filterId)
        }
    }

    fun getFilterGroupById(groupId: Int): FilterGroup? {
        return mGroupMap.get(groupId)
    }

    /**
     * Collects favourites: filters with isCollection == 1 whose group is cached and has
     * isCurrentversion == 1. Filters whose group is missing are dropped.
     */
    fun getCollectionFilters(): ArrayList<Filter> {

        val filters = ArrayList<Filter>()
        val map = mFilterMap
        val groupMap = mGroupMap

        //排除问题数据
        for (i in 0 until map.size()) {
            val value = map.valueAt(i)
            val group = groupMap.get(value.groupNumber)
            if (value.isCollection == 1 && group != null && group.isCurrentversion == 1) {
                filters.add(value)
            }
        }

        // A list of zero or one entries needs no sorting.
        if (filters.size < 2) {
            return filters
        }

        //按收藏时间倒序排序
        filters.sortWith(object : Comparator<Filter> {
            override fun compare(o1: Filter, o2: Filter): Int {
                val value = o1.collectTime
                val value2 = o2.collectTime
                // Compares explicitly instead of subtracting, so large time values cannot overflow
                // the result. Negating the ascending result turns the order into descending.
                val compare = if (value < value2) -1 else if (value == value2) 0 else 1
                return -compare
            }
        })

        return filters
    }

    /**
     * 查询需要付费的滤镜组的价格
     */
    fun queryPurchasePrice() {

        // Only groups whose isPaid is 1 are sent for a price query.
        val list = getNeedPaidFilterGroups()

        FilterPurchaseManager.instance.queryAllFilterGroupPrice(list)
    }

    /** then: told when the download has been recorded (onSuccess) or has failed (onError), or null. */
    @JvmOverloads
    fun downloadFilterGroup(mFilterGroup: FilterGroup, isHighPriority: Boolean, sourceForLog: String, then: OnDownloadListener? = null) {
        // Each call builds a new DownloadRequest. Its listener updates the group, the database and
        // the progress event before it forwards the final result to then.
        DownloadRequest(mFilterGroup, isHighPriority).start(FilterDownloadListener(mFilterGroup, sourceForLog, then))
    }

    /**
     * Rebuilds both caches from the database. Each group's filterList is rebuilt in sample-picture
     * order by looking each picture number up among the stored filters. A matching filter takes
     * the group's isDownload and gets its material path.
     */
    private fun initCacheMapAndList() {

        val list = mFilterRepository.getAllFilterGroups()
        val dbFilters = mFilterRepository.getAllFilters()

        val dbFilterMaps = SparseArray<Filter>()
        dbFilters.forEach {
            dbFilterMaps.put(it.filterIdNotNull, it)
        }

        val groupMap = SparseArray<FilterGroup>()

        list.forEach {

            it.parseSamplePictures()

            it.filterList = arrayListOf()
            val samplePictureList = it.onLineSamplePicture

            samplePictureList?.forEach { samplePicture ->

                val filter = dbFilterMaps.get(parseToInt(samplePicture.number))

                // A null number is only reported. The lookup above has already run with key 0.
                if (samplePicture.number == null) {
                    crashLog(samplePicture, it)
                }

                if (filter != null) {
                    filter.isDownload = it.isDownload
                    filter.materialPath = BeautyFilterConfig.getMaterialPath(it, filter)
                    it.filterList.add(filter)
                }
            }
            //本地初始化提前把子Filter数据录入数据库
            if (it.filterList.size == 0) {
                // When no sample picture matched a stored filter, the children are parsed from the
                // group itself and written to both the map and the database, so the next init
                // finds them.
                it.filterList = it.parseChildFilters()
                it.filterList.forEach { filter ->
                    dbFilterMaps.put(filter.filterIdNotNull, filter)
                    mFilterRepository.insertFilter(filter)
                }
            }
            // Groups are keyed by number, so a later group with the same number replaces an
            // earlier one.
            groupMap.put(it.number, it)
        }

        // Both fields are assigned only after the new maps are complete, so readers never see a
        // half-built map.
        mGroupMap = groupMap
        mFilterMap = dbFilterMaps
    }

    /**
     * Sends the group number and the picture serialised as JSON to statistics. Any exception is
     * swallowed so initialisation continues.
     */
    private fun crashLog(mBean: FilterGroup.SamplePicture, mGroup: FilterGroup) {
        try {
            val map = HashMap<String, String>(8)
            map["groupNumber"] = "number:" + mGroup.number
            map["samplepicture"] = GsonProvider.getGson().toJson(mBean)
            StatisticsAgent.logEvent("crash326", map)
        } catch (e: Exception) {
            //统计失败不影响初始化
        }
    }

    /**
     * Returns the stored groups among groupIds that should be removed. Ids without a database row
     * are skipped. 5002 is kept out unless it is not internal, and 5025 is kept out unless it is
     * internal. Any other found id is included: for ids [5002 internal, 5025 internal, 5030] the
     * result is 5025 and 5030.
     */
    private fun processNeedDeleteFilter(groupIds: IntArray): ArrayList<FilterGroup> {

        val list = ArrayList<FilterGroup>()

        groupIds.forEach {

            val group = mFilterRepository.queryFilterGroup(it)

            if (group == null) {
                return@forEach
            }

            /*
             * 5002不是内置包时删除，5025是内置包时删除，
             * 其他的分组直接删除
             */
            val is5002Replace5025 = it == 5002 && !group.internal
            val is5025Replace5031 = it == 5025 && group.internal

            if (is5002Replace5025 || is5025Replace5031 || (it != 5025 && it != 5002)) {
                list.add(group)
            }
        }

        return list

    }

    /**
     * For each selected group, deletes its directory, then its group row, then each child filter
     * row by id.
     */
    private fun deleteNotUseIfNeed(groupIds: IntArray) {

        val groups = processNeedDeleteFilter(groupIds)

        groups.forEach {

            val rootPath = BeautyFilterConfig.getFilterRootPath()
            // The directory name is the group number appended directly to the root path string.
            val groupDir = File(rootPath + it.number)

            if (groupDir.exists()) {
                FileUtil.deleteFile(groupDir, true)
            }

            // The child filters are read before the group row is deleted, and their rows are
            // removed afterwards.
            val filterList = mFilterRepository.queryFiltersByGroup(it.number)

            mFilterRepository.deleteFilterGroupByNumber(it.number)

            filterList?.forEach { filter ->
                mFilterRepository.deleteFilter(filter.filterIdNotNull)
            }
        }
    }

    /**
     * Diffs online against local filters. The callback writes each category to the database, and
     * the list returned by ListDiffUtils.diff becomes the caller's new filterList.
     */
    private fun doCompareFilter(listOnline: List<Filter>, listLocal: List<Filter>): List<Filter>? {

        /*
         * 比较在线和本地两个filter列表的差异：
         * 在线新增的插入，两边都有的更新，
         * 在线没有的删除，剩下的更新
         */
        return ListDiffUtils.diff(listOnline, listLocal, object : ListDiffUtils.Callback<List<Filter>> {

            // The callback performs all database writes, so doCompareFilter has no effect beyond
            // these calls and its return value.
            override fun onDiff(insertItems: List<Filter>?, updateItems: List<Filter>?, deleteItems: List<Filter>?, abandonItems: List<Filter>?) {

                insertItems?.forEach {
                    mFilterRepository.insertFilter(it)
                }

                updateItems?.forEach {

                    // Updates whose filterIdNotNull is 0 are skipped, so the id-0 slot is never
                    // written by the diff.
                    if (it.filterIdNotNull == 0) {
                        return@forEach
                    }

                    //线上数据没有id时，从数据库重新检索id
                    if (it.id == null) {
                        // Copies the stored row's id so that the update targets the existing row.
                        val innerFilter = mFilterRepository.queryFilter(it.filterIdNotNull)
                        it.id = innerFilter?.id
                    }
                    mFilterRepository.updateFilter(it)
                }

                deleteItems?.forEach {
                    mFilterRepository.deleteFilter(it.filterIdNotNull)
                }

                // Abandoned filters are updated rather than deleted, so local-only filters stay in
                // the database.
                abandonItems?.forEach {
                    mFilterRepository.updateFilter(it)
                }
            }
        })
    }

    /**
     * Diffs online against local groups and writes the results to the database. When needSort is
     * true, it rebuilds both caches from the diff's returned list and then re-sorts both display
     * lists.
     */
    private fun doCompareGroup(listOnline: List<FilterGroup>, listLocal: List<FilterGroup>, needSort: Boolean) {

        // The returned list is the set of groups the caches are rebuilt from when needSort is
        // true.
        val callbackList = ListDiffUtils.diff(listOnline, listLocal, object : ListDiffUtils.Callback<List<FilterGroup>> {
            override fun onDiff(insertItems: List<FilterGroup>?, updateItems: List<FilterGroup>?, deleteItems: List<FilterGroup>?, abandonItems: List<FilterGroup>?) {

                //本地不存在在线新增的保存到数据库
                insertItems?.forEach { group ->

                    group.id = group.number.toLong()
                    // New groups get a database id equal to their number and are marked as current
                    // data, not abandoned.
                    group.oldData = false
                    group.parseSamplePictures()
                    group.parsePaidInfo()
                    // Child filters are parsed here and each one gets its material path before it
                    // is inserted.
                    group.filterList = group.parseChildFilters()

                    group.filterList.forEach {
                        it.materialPath = BeautyFilterConfig.getMaterialPath(group, it)
                        mFilterRepository.insertFilter(it)
                    }

                    // The group row is inserted after its filters.
                    mFilterRepository.insertFilterGroup(group)

                }

                //本地已经存在了，在线版本更新,这里不能直接删除本地
                updateItems?.forEach { group ->

                    group.oldData = false

                    // Only groups whose child filters changed online are merged again. Other
                    // updated groups just have their row rewritten.
                    if (group.isChildFilterUpdate()) {

                        // The previous list is copied because the field is replaced by the merged
                        // result below.
                        val listBefore = if (group.filterList != null) ArrayList(group.filterList) else ArrayList()

                        val listOnlineTemp = group.parseChildFilters()

                        //如果已经更新了，重新下载
                        if (!group.internal) {
                            // Non-internal groups get isDownload -1, which isContainNeedReDownload
                            // then reports.
                            group.isDownload = -1
                        }
                        group.filterList = doCompareFilter(listOnlineTemp, listBefore)
                    }
                    mFilterRepository.updateFilterGroup(group)
                }

                //这些是要删除的
                deleteItems?.forEach { group ->
                    mFilterRepository.deleteFilterGroupByNumber(group.number)
                    // Deleted groups are removed both by number and by entity.
                    mFilterRepository.deleteFilterGroup(group)
                }

                //本地存在在线不存在的，非内置的标记为废弃数据
                abandonItems?.forEach { group ->
                    if (!group.internal) {
                        // Abandoned non-internal groups are flagged oldData and lose their
                        // recommendation. Internal groups keep their flags and their row is still
                        // updated. oldData groups are excluded from the filter center and may be
                        // appended at the end of the selfie list.
                        group.oldData = true
                        group.isRecommend = 0
                    }
                    mFilterRepository.updateFilterGroup(group)
                }
            }
        })

        // Without needSort, the caches and display lists are left untouched and only the database
        // changes.
        if (!needSort) {
            return
        }

        // The caches are rebuilt from the diff's returned list, keyed again by group number.
        val groupMap = SparseArray<FilterGroup>()
        callbackList.forEach {
            groupMap.put(it.number, it)
        }

        // If two groups contain the same filter id, the one iterated later in ascending
        // group-number order wins.
        val filterMap = SparseArray<Filter>()
        for (i in 0 until groupMap.size()) {
            val value = groupMap.valueAt(i)
            value.filterList?.forEach { filter ->
                filterMap.put(filter.filterIdNotNull, filter)
            }
        }

        mFilterMap = filterMap
        mGroupMap = groupMap

        // Both sort passes read mGroupMap, so they must run after the assignment above.
        updateSortOfSelfie()
        updateSortOfFilterCenter()
    }

    /**
     * Returns the integer value or 0, for example "12" gives 12 while "a1" and null give 0.
     */
    private fun parseToInt(value: String?): Int {
        return if (value != null && value.toIntOrNull() != null) {
            value.toInt()
        } else {
            0
        }
    }

    /**
     * 远端数据拉取结束之后通知
     */
    private fun notifyChangeOnNetPullOver(mode: Int) {
        // postValue is used because callers run on background tasks. Mode 1 follows a changed
        // update version and mode 2 follows an empty response. When the version is unchanged,
        // nothing is posted.
        mPullDataEvent.postValue(mode)
    }

    private fun notifyPurchaseChange(statusCode: Int) {
        mFilterPurchaseEvent.postValue(statusCode)
    }

    fun canUseGooglePlay() = FilterPurchaseManager.instance.getHaveGPServer()

    /**
     * Returns groups with isPaid == 1 in ascending group-number order. mCallback sets isPaid to 2
     * after a purchase, which drops the group from this list.
     */
    fun getNeedPaidFilterGroups(): List<FilterGroup> {

        val list = ArrayList<FilterGroup>()

        val groupMap = mGroupMap
        for (i in 0 until groupMap.size()) {
            val filterGroup = groupMap.valueAt(i)
            if (filterGroup.isPaid == 1) {
                list.add(filterGroup)
            }
        }

        return list
    }

    /**
     * Removes the group's files and resets its download state. The directory is deleted even if
     * the group is not cached.
     */
    fun deleteFilterGroup(groupNum: Int) {

        //删除物理文件
        val groupDir = File(BeautyFilterConfig.getFilterRootPath() + groupNum)

        if (groupDir.exists()) {
            FileUtil.deleteFile(groupDir, true)
        }

        val group = mGroupMap[groupNum]
        val filterList = group?.filterList

        //修改group的状态
        if (group != null) {
            // Download flags and progress are reset and persisted for the cached group.
            group.isDownload = 0
            group.downloadProgress = 0
            group.downloading = false

            mFilterRepository.updateFilterGroup(group)

            //更新删除滤镜的时候，处理当前mode
            if (group.number == AppInitUtil.getSelectedGroupNumber(AppContextHolder.getAppContext())) {
                ActivityUtils.resetSelectedFilter()
            }

            if (group.number == AppInitUtil.getSavedGroupNumber(AppContextHolder.getAppContext())) {
                ActivityUtils.resetSavedFilter(AppContextHolder.getAppContext())
            }
        }

        //更新子Fitler状态
        filterList?.forEach {
            it.isDownload = 0
            it.isCollection = 0
        }

        // Re-sorting drops the group from the sort-sequence pass of the selfie list, which skips
        // entries with isDownload 0.
        updateSortOfSelfie()

        updateSortOfFilterCenter()

        // The delete event is posted only when the group was cached.
        if (group != null) {
            notifyFilterDeleteEvent(group)
        }
    }

    private fun notifyFilterDeleteEvent(group: FilterGroup) {
        mDeleteEvent.postValue(group)
    }

    fun obtainProgressChangeEvent() = mProgressChangeEvent

    /**
     * The value is set through runOnMainThread because LiveData.setValue must be called on the
     * main thread, while download callbacks may arrive elsewhere.
     */
    private fun notifyProgressChangeOnDownload(group: FilterGroup) {
        ThreadUtils.runOnMainThread(Runnable {
            mProgressChangeEvent.value = group
        })
    }

    fun obtainFilterDeleteEvent() = mDeleteEvent

    fun obtainPullDataEvent() = mPullDataEvent

    fun obtainPurchaseEvent() = mFilterPurchaseEvent

    /**
     * Logged with false on success, while onStart logs the same group with true.
     */
    private fun logEventOnDownloadSuccess(groupId: Int, sourceForLog: String) {
        SelfieFilterCodec.logDownload(false, groupId, sourceForLog)
    }

    /**
     * 调用该方法表示取消滤镜包下载
     */
    fun cancelDownload(mGroup: FilterGroup) {
        // Cancels a new low-priority request built for the given group.
        DownloadRequest(mGroup, false).cancel()
    }

    fun initLocalFilterData() {
        //开始初始化组件
        doInit()
    }

    /**
     * Runs the whole local initialisation on a background task. isInitInnerOK stays false until
     * the caches and both sorts are ready.
     */
    private fun doInit() {

        TaskExecutor.execute(object : NamedTask("initFilter") {

            override fun execute() {

                isInitInnerOK = false

                // The order matters: the built-in refresh writes rows that initCacheMapAndList
                // reads, and both sorts read the maps that the cache step builds.
                refreshInnerFilterIfNeed()
                initCacheMapAndList()
                updateSortOfSelfie()
                updateSortOfFilterCenter()

                isInitInnerOK = true

                //已经请求过拉取服务器数据的才重新拉取
                if (mHasCallPullData) {
                    pullFilterData()
                }
            }
        })
    }

    /**
     * Sets the flag first, so a call made before init finishes is remembered and replayed by
     * doInit.
     */
    fun pullFilterData() {

        mHasCallPullData = true

        if (!isInitInnerOK) {
            return
        }

        // The fetch runs on the network executor, and all merging happens inside this task.
        TaskExecutor.executeNetwork(object : NamedTask("pullFilterData") {

            override fun execute() {

                val mFilterOnlineDataSource = ServiceLocator.get(FilterOnlineDataSource::class.java)

                val wrapper = mFilterOnlineDataSource.getFilterOnlineData()

                // A non-null response marks the data as pulled even when the version check below
                // skips processing.
                if (wrapper != null) {
                    isPulledData = true

                    val localVersion = FilterSettings.getUpdateVersion(AppContextHolder.getAppContext())

                    // Processing happens only when groupData is present and its update string
                    // differs from the saved one. The new version is saved before merging.
                    if (wrapper.groupData != null && localVersion != wrapper.groupData.update) {

                        FilterSettings.setUpdateVersion(AppContextHolder.getAppContext(), wrapper.groupData.update)

                        // An empty group map skips the merge, but mode 1 is still posted below.
                        if (wrapper.groupData.filterGroupMap != null && wrapper.groupData.filterGroupMap.size > 0) {

                            if (!TextUtils.isEmpty(wrapper.groupData.recommendSort)) {
                                Log.d(TAG, "FilterRecommendSequence--->" + wrapper.groupData.recommendSort)
                                // The stored sequence drops the first and last character, for
                                // example "[a,b]" is stored as "a,b".
                                FilterSettings.setRecommendSequence(AppContextHolder.getAppContext(), wrapper.groupData.recommendSort.substring(1, wrapper.groupData.recommendSort.length - 1))
                            }

                            if (!TextUtils.isEmpty(wrapper.groupData.sortList)) {
                                Log.d(TAG, "FilterSortSequence--->" + wrapper.groupData.sortList)
                                FilterSettings.setSortSequence(AppContextHolder.getAppContext(), wrapper.groupData.sortList.substring(1, wrapper.groupData.sortList.length - 1))
                            }
                            val list = wrapper.groupData.filterGroupList
                            // The cache is a map, so it is flattened into a list to serve as the
                            // local side of the diff.
                            val oldFilterList = ArrayList<FilterGroup>()

                            //本地缓存是地图结构存储，所以这里需要做一次转换，转换回列表结构
                            val groupMap = mGroupMap
                            for (i in 0 until groupMap.size()) {
                                oldFilterList.add(groupMap.valueAt(i))
                            }

                            list.forEach {

                                // Auto-download starts before doCompareGroup merges the group, and
                                // the group's icon is preloaded first.
                                if (AppContextHelper.canAutoDownload(AppContextHolder.getAppContext()) && isNeedAutoDownload(it)) {
                                    //自动下载Icon和滤镜包
                                    ImageLoader.preload(it.icon, ImageOptions.getDefault())
                                    downloadFilterGroup(it, false, "其他")
                                }
                            }

                            // needSort is true, so the caches and display lists are rebuilt from
                            // the merged result.
                            doCompareGroup(list, oldFilterList, true)
                        }
                        //通知远程拉取结束,有新数据
                        notifyChangeOnNetPullOver(1)
                    }
                } else {
                    //通知远程拉取结束,本次没有任何数据
                    notifyChangeOnNetPullOver(2)
                }
            }
        })
    }

    /**
     * Resets the saved versions, marks init as not done and clears the database.
     * initLocalFilterData then schedules a new doInit. The pullFilterData call that follows
     * returns early because isInitInnerOK is false, but it sets mHasCallPullData, so the pull runs
     * at the end of that init.
     */
    fun reloadAllFilterData() {
        TaskExecutor.execute(object : NamedTask("reloadFilterData") {
            override fun execute() {
                FilterSettings.setInnerFilterVersion(0)
                FilterSettings.setUpdateVersion(AppContextHolder.getAppContext(), "")
                isInitInnerOK = false
                mFilterRepository.deleteAll()
                initLocalFilterData()
                pullFilterData()
            }
        })
    }

    /**
     * Sets id 0, group 0 and alpha 100, so getFilterById(0) and getCollectionFilters see a
     * consistent original filter.
     */
    private fun initOriFilter() {
        mOriFilter.filterId = 0
        mOriFilter.alpha = 100
        mOriFilter.groupNumber = 0
        mOriFilter.groupId = 0
        mOriFilter.en = ResourceUtils.getString(R.string.beauty_heighten_original)
    }

    /**
     * Runs only when FilterSettings reports a refresh is needed. The new built-in version is
     * stored before any work is done.
     */
    private fun refreshInnerFilterIfNeed() {

        //加载内置滤镜资源
        if (FilterSettings.needRefreshInnerFilter()) {

            FilterSettings.setInnerFilterVersion(BeautyFilterConfig.getInnerFilterVersion())

            //删除不再使用的内置包
            deleteNotUseIfNeed(BeautyFilterConfig.getOldInnerGroupIds() + BeautyFilterConfig.getUnusedInnerGroupIds())

            val assets = BeautyFilterConfig.getInnerFilterGroups()

            assets.forEach {

                var group = mFilterRepository.queryFilterGroup(it.number)

                if (group != null) {
                    // An existing row is marked internal and not downloaded, and takes file and
                    // samplePicture from the bundled group. Its filters are not reinserted here.
                    group.isDownload = 0
                    group.internal = true
                    group.file = it.file
                    group.samplePicture = it.samplePicture
                    mFilterRepository.updateFilterGroup(group)
                } else {
                    group = it
                    // A missing group is inserted with id equal to its number, its parsed pictures
                    // and paid info, and its parsed child filters.
                    group.id = it.number.toLong()
                    group.oldData = false
                    group.parseSamplePictures()
                    group.parsePaidInfo()
                    group.filterList = group.parseChildFilters()
                    mFilterRepository.insertFilterGroup(group)
                    group.filterList.forEach { filter ->
                        filter.materialPath = BeautyFilterConfig.getMaterialPath(group, filter)
                        mFilterRepository.insertFilter(filter)
                    }
                }
            }
        }
    }

    /**
     * Builds the selfie order. When the cache holds more groups than the built-in count,
     * recommended groups come first, then downloaded current groups from the sort sequence, then
     * oldData groups named in neither sequence. Otherwise a fixed list is used.
     */
    private fun updateSortOfSelfie() {

        val oldList = ArrayList<FilterGroup>() //旧数据列表

        val newList = ArrayList<FilterGroup>() //新数据列表

        val groupMap = mGroupMap
        for (i in 0 until groupMap.size()) {
            oldList.add(groupMap.valueAt(i))
        }

        // This fixed order is used only when the cache holds no more groups than the built-in
        // count. Ids with no cached group are skipped.
        val builtInGroupIds = arrayOf(5100, 5016, 5002, 6008, 5017, 5023, 5024)

        if (oldList.size > BeautyFilterConfig.getInnerGroupCount()) {

            //推荐列表
            val recommendSequence = FilterSettings.getRecommendSequence(AppContextHolder.getAppContext())

            recommendSequence.split(",").forEach {
                val formatId = it.trim().toString()
                // Each token is trimmed and its first and last character removed, for example
                // "\"5016\"" becomes 5016. Tokens of one character or less become an empty id and
                // look up key 0.
                val id = if (formatId.length > 1) formatId.substring(1, formatId.length - 1) else ""
                val group = mGroupMap.get(parseToInt(id))
                if (isNeedExcludeForSelfie(group)) {
                    return@forEach
                }
                // The exclusion check returns true for null, so the group is non-null here.
                newList.add(group!!)
            }

            //排序列表中新增的滤镜插入在末尾

            val sortSequence = FilterSettings.getSortSequence(AppContextHolder.getAppContext())

            sortSequence.split(",").forEach {

                val formatId = it.trim().toString()
                val id = if (formatId.length > 1) formatId.substring(1, formatId.length - 1) else ""

                val group = mGroupMap.get(parseToInt(id))

                if (group == null || group.isDownload == 0 || group.isCurrentversion != 1) {
                    return@forEach
                }

                // contains is a substring test on the raw recommend string, not a token match.
                if (!recommendSequence.contains(id)) {
                    newList.add(group)
                }
            }

            //已经在推荐或排序序列中的不重复添加
            oldList.forEach {
                val id = it.number.toString()

                if (recommendSequence.contains(id) || sortSequence.contains(id)) {
                    return@forEach
                }

                // Of the groups named in neither sequence, only oldData ones are appended.
                if (it.oldData) {
                    newList.add(it)
                }
            }

        } else {
            newList.addAll(builtInGroupIds.mapNotNull {
                mGroupMap.get(it)
            })
        }

        // The recommend pass excludes 5015, and here it is placed at a fixed position.
        val group = mGroupMap.get(5015)

        if (group != null) {

            //多于6个时插入在第7位
            if (newList.size >= 6) {
                // With 8 groups already listed, 5015 becomes the seventh entry at index 6. With 4
                // groups, it is appended as the fifth.
                newList.add(6, group)
            } else {
                //少于6个插入在结尾
                newList.add(group)
            }
        }
        //赋值最终需要显示的列表类型
        mListOfSelfie = newList

        Debug.b("BeautyFilterManager", "--SortOfSelfie-->" + Arrays.toString(newList.toArray()))
    }

    /**
     * Follows the selfie ordering, but applies isNeedExcludeForFilterCenter to both passes. It has
     * no fixed fallback, no oldData tail and no 5015 placement.
     */
    private fun updateSortOfFilterCenter() {

        val oldList = ArrayList<FilterGroup>() //旧数据列表

        val newList = ArrayList<FilterGroup>() //新数据列表

        val groupMap = mGroupMap
        for (i in 0 until groupMap.size()) {
            oldList.add(groupMap.valueAt(i))
        }

        // When the cache holds no more groups than the built-in count, the previous list is kept.
        if (oldList.size > BeautyFilterConfig.getInnerGroupCount()) {

            //推荐列表
            val recommendSequence = FilterSettings.getRecommendSequence(AppContextHolder.getAppContext())

            recommendSequence.split(",").forEach {
                val formatId = it.trim().toString()
                val id = if (formatId.length > 1) formatId.substring(1, formatId.length - 1) else ""
                val group = mGroupMap.get(parseToInt(id))
                if (isNeedExcludeForFilterCenter(group)) {
                    return@forEach
                } else {
                    newList.add(group!!)
                }
            }

            //排序列表中新增的滤镜插入在末尾

            val sortSequence = FilterSettings.getSortSequence(AppContextHolder.getAppContext())

            sortSequence.split(",").forEach {

                val formatId = it.trim().toString()
                val id = if (formatId.length > 1) formatId.substring(1, formatId.length - 1) else ""

                val group = mGroupMap.get(parseToInt(id))

                if (isNeedExcludeForFilterCenter(group)) {
                    return@forEach
                } else {
                    // The same substring test as in the selfie sort decides whether a sort entry
                    // is already recommended.
                    if (!recommendSequence.contains(id)) {
                        newList.add(group!!)
                    }
                }
            }

            //赋值最终需要显示的列表类型
            mListOfFilterCenter = newList

            Debug.b("BeautyFilterManager", "--SortOfFilterCenter-->" + Arrays.toString(newList.toArray()))
        }
    }

    fun getFilterCenterGroups(): List<FilterGroup> = mListOfFilterCenter

    /**
     * Unless the flag is on, removes the first 5100 entry from mListOfSelfie itself, so later
     * calls return the list without it until the next sort rebuilds it.
     */
    fun getSelfieGroups(): List<FilterGroup> {

        val selfieGroups = mListOfSelfie

        if (BeautyUtil.isNoFilterGroupEnabled()) {
            return selfieGroups
        }

        for (i in selfieGroups.indices) {

            val filterGroup = selfieGroups[i]
            //找到5100分组的位置直接删除
            if (filterGroup.number == 5100) {
                selfieGroups.removeAt(i)
                break
            }
        }
        return selfieGroups
    }

    /**
     * Excludes null groups and non-internal groups with isIn 1, groups whose isCurrentversion is
     * 0, and a fixed set of numbers. 7001 is excluded when the region type is 0, and 5025 when the
     * feature flag is off. && binds tighter than ||, so each pair forms one condition.
     */
    private fun isNeedExcludeForSelfie(group: FilterGroup?): Boolean {
        val regionType = RegionHelper.getRegionType()

        return group == null
                || (group.isIn == 1 && !group.internal)
                || group.isCurrentversion == 0
                || group.number == 6005
                || group.number == 5010
                || group.number == 5015
                || group.number == 7001 && regionType == 0
                || (group.number == 5025 && !AppFeatureFlags.isEnabled(AppContextHolder.getAppContext(), true))
    }

    /**
     * Adds two rules to the selfie exclusions: internal groups other than 6008 are excluded, and
     * so are oldData groups.
     */
    private fun isNeedExcludeForFilterCenter(group: FilterGroup?): Boolean {
        val regionType = RegionHelper.getRegionType()
        return group == null
                || (group.internal && group.number != 6008)
                || group.oldData
                || (group.isIn == 1 && !group.internal)
                || group.isCurrentversion == 0
                || group.number == 5015
                || group.number == 6005
                || group.number == 5010
                || (!AppFeatureFlags.isEnabled(AppContextHolder.getAppContext(), true) && group.number == 5025)
                || group.number == 7001 && regionType == 0
    }

    /**
     * Returns the position in mListOfSelfie, minus one when 5100 appears at or before it, to match
     * the list returned after getSelfieGroups removes 5100. For example, in [5100, 5016, 5002]
     * group 5002 gives 1. A null or absent group gives -1.
     */
    fun getIndexInSelfie(group: FilterGroup?): Int {

        if (group != null) {

            var isContainOri = 0

            val groups = mListOfSelfie
            groups.forEachIndexed { index: Int, filterGroup: FilterGroup ->

                if (filterGroup.number == 5100) {
                    isContainOri = 1
                }

                if (filterGroup.number == group.number) {
                    if (isContainOri == 1) {
                        return index - 1
                    } else {
                        return index
                    }
                }
            }
        }
        return -1
    }

    /**
     * 获取滤镜中心的Banner数据
     */
    fun getCenterBannerData(): List<FilterCenterAd>? {
        return FilterCenterAdHelper.getFilterCenterAds()
    }

    fun updateFilterGroupToDb(mGroup: FilterGroup) {
        mFilterRepository.updateFilterGroup(mGroup)
    }

    /**
     * Returns true only when autoDownload is 1, isDownload is not 1, isPaid is 1, and minVersion
     * is empty or not above the app version code. A non-numeric minVersion parses to 0 and
     * therefore passes.
     */
    private fun isNeedAutoDownload(group: FilterGroup): Boolean {

        val shouldAutoDownload = group.autoDownload == 1
        val isNotDownload = group.isDownload == 1
        val isStorePaidFilter = group.isPaid == 1
        val afterMinVersion = TextUtils.isEmpty(group.minVersion) || AppVersionUtils.getVersionCode() >= parseToInt(group.minVersion)

        return shouldAutoDownload && !isNotDownload && isStorePaidFilter && afterMinVersion
    }

    /**
     * Bridges download events to the group object, its database row and the progress event, and
     * then forwards the final outcome to then.
     */
    private inner class FilterDownloadListener(private val group: FilterGroup, private val sourceForLog: String,
                                               private val then: OnDownloadListener?) : OnDownloadListener {

        override fun onSuccess() {
            // Success work runs on a background task because it parses files, diffs filters and
            // writes the database.
            TaskExecutor.execute(DownloadSuccessTask("updateFilterGroup"))
        }

        override fun onProgressChange(downloadProgress: Int) {
            // Progress changes only the in-memory group. The database is written on start, error
            // and success.
            group.downloadProgress = downloadProgress
            notifyProgressChangeOnDownload(group)
        }

        override fun onError(e: Exception) {
            // Progress and the downloading flag are reset and persisted before the error is
            // forwarded.
            group.downloadProgress = 0
            group.downloading = false
            mFilterRepository.updateFilterGroup(group)
            notifyProgressChangeOnDownload(group)
            then?.onError(e)
        }

        override fun onStart() {
            // Progress is set to 1 so observers can tell that the download has started before the
            // first real progress value.
            group.downloadProgress = 1
            group.downloading = true
            mFilterRepository.updateFilterGroup(group)
            notifyProgressChangeOnDownload(group)
            SelfieFilterCodec.logDownload(true, group.number, sourceForLog)
        }

        /**
         * Child filters are re-parsed after download and merged with the previous list through the
         * filter diff. The group is put into a copy of mGroupMap that then replaces it, and mFilterMap is rebuilt from
         * scratch.
         */
        private inner class DownloadSuccessTask(name: String) : NamedTask(name) {
            override fun execute() {
                // isDownload is set to 1 and paid info is parsed again from the downloaded group
                // before the row is written.
                group.isDownload = 1
                group.downloading = false
                group.paidInfo = group.parsePaidInfo()//解析付费信息

                mFilterRepository.updateFilterGroup(group)

                //跟新子Fitler状态
                val oldList = ArrayList<Filter>()

                // The old child list is copied because filterList is replaced by the merge result
                // below.
                if (group.filterList != null) {
                    oldList.addAll(group.filterList)
                }

                //重新解析
                val newList = group.parseChildFilters()

                group.filterList = doCompareFilter(newList, oldList)

                val filterMap = SparseArray<Filter>()
                // The clone, put and swap happen under the manager's lock, so two success tasks
                // that overlap each start from the map the other has just stored.
                val groupMap = synchronized(this@BeautyFilterManager) {
                    val copy = mGroupMap.clone()
                    copy.put(group.number, group)
                    mGroupMap = copy
                    copy
                }

                for (i in 0 until groupMap.size()) {
                    val value = groupMap.valueAt(i)
                    if (value.filterList != null) {
                        // A copy of each filterList is iterated while the new filter map is
                        // filled.
                        ArrayList(value.filterList).forEach {
                            filterMap.put(it.filterIdNotNull, it)
                        }
                    }
                }

                mFilterMap = filterMap

                // Both sorts run after the new maps are assigned, because they read mGroupMap.
                updateSortOfSelfie()
                updateSortOfFilterCenter()

                logEventOnDownloadSuccess(group.number, sourceForLog)

                //更新 group状态
                notifyProgressChangeOnDownload(group)
                // then.onSuccess is called last, so the caller sees the updated caches and sorted
                // lists.
                then?.onSuccess()
            }
        }
    }

    /**
     * Set by pullFilterData and read by doInit to decide whether to replay a pull.
     */
    private var mHasCallPullData = false

    /**
     * For codes 19 or 20 with a real group number, the cached group gets isPaid 2 and is
     * persisted. For code 17 with a non-empty map, prices keyed by each paid group's paidInfo are
     * copied into money. Every code is then posted to mFilterPurchaseEvent.
     */
    private val mCallback = object : FilterPurchaseManager.OnPurchaseStatusChangeCallBack {

        override fun onStatusChangeCallBack(purchaseCode: Int, groupNum: Int, mMap: Map<String, String>?) {

            if (groupNum != -1 && (purchaseCode == 19 || purchaseCode == 20)) {

                //更新数据库
                val filterGroup = getFilterGroupById(groupNum)
                filterGroup?.let {
                    it.isPaid = 2
                    updateFilterGroupToDb(it)
                }

            } else if (purchaseCode == 17) {

                if (mMap != null && !mMap.isEmpty()) {

                    val paidGroups = getNeedPaidFilterGroups()

                    ArrayList(paidGroups).forEach { group ->

                        val price = mMap[group.paidInfo]

                        if (price != null) {
                            group.money = price
                        }

                        // Each paid group's row is rewritten whether or not a price was found for
                        // it.
                        updateFilterGroupToDb(group)
                    }
                }
            }

            notifyPurchaseChange(purchaseCode)
        }

    }

    /**
     * Registers mCallback, which is how purchase status changes reach this manager.
     */
    fun initIab() {
        FilterPurchaseManager.instance.initIab(mCallback)
    }

    fun restorePurchase(act: Activity) {
        FilterPurchaseManager.instance.restoreFilterGroup(act)
    }

    fun purchaseFilterGroup(act: Activity, filterGroup: FilterGroup, source: String) {
        FilterPurchaseManager.instance.purchaseFilterGroup(act, filterGroup, source)
    }

    fun updateFilterToDb(filter: Filter) {
        mFilterRepository.updateFilter(filter)
    }

    fun destroyIabManager() {
        FilterPurchaseManager.instance.onDestroy()
    }

    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        FilterPurchaseManager.instance.handleActivityResult(requestCode, resultCode, data)
    }

}
