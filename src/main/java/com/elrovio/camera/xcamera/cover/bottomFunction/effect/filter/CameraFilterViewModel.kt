/*
 * Keeps the photo-mode filter list as LiveData: it builds an ordered adapter list (origin entry,
 * favorites, optional preset, divider, grouped normal filters, shop entry), tracks the selected
 * index, and publishes the selected filter together with whether it sits in the favorites block. A
 * favorited filter can appear twice in the list, so the selection is held as a position rather
 * than an id. getFilterPosition returns at most two indices, and callers pick the first (favorites
 * copy) or the last (normal copy). Each rebuild path calls buildFilterItemsData, recomputes
 * selectFilterPosition against the new list, publishes the list, and then republishes the
 * selection through setSelectFilter. The current mode (applyFilterId), the AR material, the preset
 * filter and the noneLook filter are shared state that every availability check reads.
 */
package com.elrovio.camera.xcamera.cover.bottomFunction.effect.filter

import android.app.Application
import android.util.SparseIntArray
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import core.base.helper.AppInitUtil
import core.framework.app.AppContextHolder
import com.elrovio.beautyfilter.BeautyFilterManager
import com.elrovio.beautyfilter.NoStickLiveData
import com.elrovio.beautyplus.web.WebEntity
import com.elrovio.camera.filter.FilterUtils
import com.elrovio.camera.xcamera.CameraEffectParam
import com.elrovio.camera.xcamera.cover.tips.TipsViewModel
import com.elrovio.statistics.StatisticsAgent
import com.elrovio.util.ViewUtils
import com.elrovio.util.common.ColorUtils
import com.elrovio.widget.recyclerview.AdapterDataBuilder
import com.elrovio.widget.recyclerview.BaseItem
import com.renvozo.beautyplusme.R
import com.renvozo.library.util.app.AppVersionUtils
import com.renvozo.library.util.net.NetworkUtil
import com.renvozo.template.bean.ArMaterial
import com.renvozo.template.bean.Filter
import com.renvozo.template.bean.FilterGroup

/**
 * 拍照模式下滤镜
 */
class CameraFilterViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * The list the adapter shows. selectFilterPosition indexes into this value, so whenever the
     * list is rebuilt the position must be recomputed against the new list.
     */
    val filterItemsData: MutableLiveData<MutableList<BaseItem<Any>>> by lazy { MutableLiveData<MutableList<BaseItem<Any>>>() }

    /**
     * 当前选中的滤镜及状态（滤镜，是否位于收藏区）
     */
    val selectFilterData: MutableLiveData<Pair<Filter, Boolean>> by lazy { MutableLiveData<Pair<Filter, Boolean>>() }

    /**
     * 滤镜组的下载进度改变事件
     */
    val filterGroupProgressChange: NoStickLiveData<FilterGroup> by lazy { NoStickLiveData<FilterGroup>() }

    /**
     * 滤镜透明度改变事件
     */
    val filterAlphaChangeData: MutableLiveData<Filter> by lazy { MutableLiveData<Filter>() }

    /**
     * Carries user-visible message text, posted when a filter is refused because of an AR conflict
     * or an unsupported mode.
     */
    val toastData : MutableLiveData<String> by lazy { MutableLiveData<String>() }

    /**
     * Receives the code posted by checkStateBeforeUse when a group fails a check; nothing is
     * posted when every check passes.
     */
    val checkStateEvent : MutableLiveData<Int> by lazy { MutableLiveData<Int>() }

    /**
     * 初始滤镜，该值一定存在
     */
    val originFilter: Filter by lazy {
        // Initialised with initUserAlpha(true), the same flag setSelectFilter passes when
        // isNoneLookNoAR() is true.
        Filter().apply {
            initUserAlpha(true)
        }
    }

    /**
     * One-element wrapper so AdapterDataBuilder can add the origin filter as a block; in every
     * built list it is the item at index 0.
     */
    private val originFilterWrapper: ArrayList<Filter> by lazy {
        ArrayList<Filter>().apply {
            originFilter?.let { add(it) }
        }
    }

    /**
     * Entity behind the shop entry row, which is always added last; nextFilter and previousFilter
     * wrap before reaching it.
     */
    private val shopCenterFilter: Filter by lazy {
        Filter()
    }

    private val shopCenterFilterWrapper: ArrayList<Filter> by lazy {
        arrayListOf(shopCenterFilter)
    }

    /**
     * 分界线数据
     */
    private val divideLineWrapper: ArrayList<Int> by lazy{
        // The divider row's entity is an Int, not a Filter, so findFilterByPosition returns null
        // there and swipe navigation steps over it.
        arrayListOf(0)
    }

    var protocolWebEntity: WebEntity? = null

    var showFilterSeekBar: Boolean = false

    /**
     * 需要记住选中滤镜的位置（因为可以出现重复），该值必须要和正在选中中的滤镜一致，避免以位置查询出来的不一样的。
     *
     * 注意：不要直接使用 setter，使用 [setSelectFilter] 实现选中
     */
    var selectFilterPosition = -1
        set(value) {
            // The previous value moves into lastSelectFilterPosition. Example: assigning 3 then 5
            // leaves last = 3; assigning 5 again makes last = 5, and applyLastFilter then has
            // nothing to restore.
            if (lastSelectFilterPosition != field) {
                lastSelectFilterPosition = field
            }
            field = value
        }

    /**
     * 记住上次选中滤镜的位置，在特定情景恢复
     * @see selectFilterPosition 当值改变时，记录改变前的选中位置
     */
    var lastSelectFilterPosition = -1

    /**
     * 普通滤镜在列表中的起始位置
     */
    private var normalFilterStartIndex: Int = 0

    /**
     * Ids 0 and -1 both count as no effective filter.
     */
    fun isEffectiveFilter(filterId: Int) = filterId != 0 && filterId != -1

    /**
     * 根据滤镜分组，获取在当前列表中的滤镜的第一个位置
     */
    fun getFilterGroupStartIndex(filterGroupNumber: Int): Int {
        // Returns -1 when the group was not recorded by the latest build.
        return filterGroupIndexes.get(filterGroupNumber, -1)
    }

    /**
     * 记录每个滤镜分组对应的滤镜起始位置
     */
    private val filterGroupIndexes by lazy { SparseIntArray() }

    /**
     * 无Look时选中的滤镜
     */
    private var noneLookFilter: Filter? = null

    /**
     * Passed as the flag to initUserAlpha and resetUserAlpha; true only when a noneLook filter is
     * set and no AR material is applied.
     */
    fun isNoneLookNoAR() = noneLookFilter != null && arMaterial == null

    /**
     * 是否应用了AR
     */
    fun isApplyAR(): Boolean {
        return arMaterial != null
    }

    /**
     * Look 对应的预设滤镜
     */
    private var presetFilter: Filter? = null

    /**
     * 当前AR素材
     */
    private var arMaterial: ArMaterial? = null

    /**
     * Resolves the item at selectFilterPosition and returns it only when it ends up selected. A
     * usable filter is selected unless it conflicts with the applied special AR, in which case the
     * last selection is restored. An unavailable but downloadable filter reached by a protocol
     * restores the last selection and hands the filter to onNeedDownload. Any other case clears
     * the selection.
     */
    fun handleSelectFilter(isHandleProtocol:Boolean, isSpecialAr:Boolean, onNeedDownload: ((filter: Filter) -> Unit)?): Filter? {
        var resultFilter: Filter? = null
        ViewUtils.log("[handleSelectFilter]滤镜位置 = $selectFilterPosition, 是否协议 = $isHandleProtocol, 是否特殊AR = $isSpecialAr", "CameraFilter")
        val onFilterItem = findFilterByPosition(selectFilterPosition)
        if (onFilterItem != null) {
            onFilterItem.let {
                // Ids 0 and 1 bypass the group-availability check.
                if (it.filterIdNotNull == 0 || it.filterIdNotNull == 1 || FilterUtils.isGroupAvailable(AppContextHolder.getContext(), it.filterGroup)) {
                    if (isApplyAR() && FilterUtils.isArConflict(it) && isSpecialAr) {
                        ViewUtils.log("[handleSelectFilter]因互斥选择上一个滤镜", "CameraFilter")
                        toastData.postValue(AppContextHolder.getContext().getString(R.string.ar_no_support_filter))
                        // Restores the position that the setter saved into
                        // lastSelectFilterPosition on the previous change.
                        applyLastFilter()
                    } else {
                        ViewUtils.log("[handleSelectFilter]设置选中的滤镜 = ${selectFilterPosition}", "CameraFilter")
                        // Passing true forces republication even when the same filter at the same
                        // position is already selected.
                        setSelectFilter(selectFilterPosition, it, true)
                        resultFilter = it
                    }
                } else if (!isFilterDownloading(it) && FilterUtils.canDownload(it.filterGroup) && isHandleProtocol) {
                    // The selection is reverted before onNeedDownload runs, so the callback sees
                    // the previous filter selected again.
                    applyLastFilter()
                    //协议 未下载 需要在可下载的滤镜组 则下载
                    onNeedDownload?.invoke(it)
                } else {
                    //其他情况，均不能选择
                    ViewUtils.log("[handleSelectFilter]其它", "CameraFilter")
                    setSelectFilter(-1, null)
                }
            }
        } else {
            if (isApplyAR()) {
                setSelectFilter(-1, null)
            } else {
                ViewUtils.log("[handleSelectFilter]找不到滤镜", "CameraFilter")
                setSelectFilter(-1, null)
            }
        }
        return resultFilter
    }

    /**
     * 设置选中的滤镜及其位置，filter 为空时取消选中
     */
    fun setSelectFilter(position: Int, filter: Filter?, ignoreLastSelectFilter: Boolean = false): Boolean {
        // The favorites block occupies positions 1..favoriteFilters.size because the origin entry
        // sits at 0.
        val available = isInFavoriteFilters(position)
        filter?.initUserAlpha(isNoneLookNoAR())
        ViewUtils.log("[setSelectFilter]设置选中的滤镜 position = ${position}, id = ${filter?.filterIdNotNull}, group = ${filter?.groupNumber}", "CameraFilter")
        ViewUtils.log("[setSelectFilter]alpha = ${filter?.alpha}, noneLookAlpha = ${filter?.noneLookAlpha}, userAlpha = ${filter?.userAlpha}", "CameraFilter")
        //可根据不同场景限制相应的滤镜数据的使用
        if (filter != null && !FilterUtils.isModeSupport(applyFilterId, filter)) {
            ViewUtils.log("[setSelectFilter]模式不支持滤镜 ${filter.filterIdNotNull}", "CameraFilter")
            toastData.postValue(AppContextHolder.getContext().getString(R.string.unable_to_apply_special_filter))
            selectFilterPosition = -1
            this@CameraFilterViewModel.selectFilterData.postValue(null)
            return false
        }

        // When ignoreLastSelectFilter is false, the same filter id at the same position posts
        // nothing.
        if (!ignoreLastSelectFilter && null != filter && selectFilterData.value?.first?.filterIdNotNull == filter.filterIdNotNull && selectFilterPosition == position) {
            this.selectFilterPosition = position
            return false
        }
        this.selectFilterPosition = position
        if (filter != null) {
            // The second value of the pair is the favorites flag computed before the position
            // changed.
            this@CameraFilterViewModel.selectFilterData.postValue(Pair(filter, available))
        } else {
            this@CameraFilterViewModel.selectFilterData.postValue(null)
        }
        return true
    }

    /**
     * Example: with two favorites, positions 1 and 2 return true, while position 3 (preset or
     * divider) and position 0 return false; with no favorites, every position returns false.
     */
    private fun isInFavoriteFilters(position: Int): Boolean {
        return when {
            favoriteFilters.isEmpty() -> false
            position in 1..favoriteFilters.size -> true
            else -> false
        }
    }

    /**
     * Both conditions are required, so a group flagged as downloading but still at progress 0 is
     * not counted.
     */
    fun isFilterDownloading(filter: Filter): Boolean {
        return filter.filterGroup.downloading && filter.filterGroup.downloadProgress > 0
    }

    /**
     * The lazily obtained manager instance that serves every database read and write in this
     * class.
     */
    private val filterManager by lazy { BeautyFilterManager.getInstance() }

    /**
     * 当前模式，用于判断滤镜在该模式下是否可用
     */
    var applyFilterId: Int = -1

    var captureMode: Int = 0

    /**
     * Refilled from the database on every build; its size fixes where the favorites block ends.
     */
    private val favoriteFilters: ArrayList<Filter> by lazy {
        arrayListOf<Filter>()
    }

    /**
     * Re-queried on each build, so a favorite change written through updateFilterToDb shows up in
     * the next list.
     */
    private fun getFavoriteFiltersDB(): ArrayList<Filter> = filterManager.getCollectionFilters()

    /**
     * Linear search by id over the favorites loaded by the last build.
     */
    private fun isInFavoriteFiltersByFilterId(filterId: Int): Boolean {
        if (favoriteFilters.isEmpty()) return false
        return favoriteFilters.any { it.filterIdNotNull == filterId }
    }

    /**
     * 非分割线的普通滤镜，初始化时需要的数据
     */
    private val normalFilters: ArrayList<Filter> by lazy {
        arrayListOf<Filter>()
    }

    /**
     * Defaults to the current list. Returns null for a negative or out-of-range position, an empty
     * list, or a non-Filter entity such as the divider. The shop entry's entity is a Filter, so it
     * is returned.
     */
    fun findFilterByPosition(position: Int, items: MutableList<BaseItem<Any>>? = filterItemsData.value):Filter?{
        ViewUtils.log("[findFilterByPosition] position = ${position}, size = ${ items?.size}", "CameraFilter")


        if(position < 0 || items.isNullOrEmpty() || position >= items.size){
            return null
        }

        val any = items[position].getEntity()
        ViewUtils.log("[findFilterByPosition] entity = $any", "CameraFilter")
        if (any is Filter) {
            return any
        }
        return null
    }

    /**
     * Returns the first item with the id in list order, so a filter listed twice resolves to its
     * favorites or preset copy before its normal copy.
     */
    fun findFilterById(filterId: Int, items: MutableList<BaseItem<Any>>? = filterItemsData.value): Filter? {
        if (items.isNullOrEmpty()) {
            return null
        }
        for (item in items) {
            val entity = item.getEntity()
            if (entity is Filter && entity.filterIdNotNull == filterId) {
                return entity
            }
        }
        return null
    }

    /**
     * NONE leaves alpha untouched, ALL resets every normal filter, and SPECIFY resets only filters
     * of groupNumber.
     */
    private enum class ResetAlphaEnum {
        NONE, ALL, SPECIFY;

        /**
         * Enum constants are singletons, so this value persists between calls and is shared by
         * every user of that constant.
         */
        var groupNumber: Int = -1
    }

    /**
     * 构建滤镜列表数据：原图、收藏、预设滤镜、分割线、普通滤镜、商店入口
     */
    private fun buildFilterItemsData(resetAlphaEnum: ResetAlphaEnum,
                                     isNoneLookNoAR:Boolean): MutableList<BaseItem<Any>> {

        // Counts the items placed before the normal block. getNormalFiltersFromDB keeps advancing
        // it per group to fill filterGroupIndexes. Example: origin 1 + two favorites + preset 1 +
        // divider 1 = 5, so the first group starts at 5, and a group of 8 puts the next one at 13.
        normalFilterStartIndex = 0
        val builder = AdapterDataBuilder.create()

        builder.addEntities(originFilterWrapper, OriginFilterViewHolder::class.java)
        normalFilterStartIndex++

        favoriteFilters.clear()
        // Reloaded here so that isInFavoriteFilters and isInFavoriteFiltersByFilterId match the
        // list being built.
        favoriteFilters.addAll(getFavoriteFiltersDB())
        if (favoriteFilters.isNotEmpty()) {
            builder.addEntities(favoriteFilters, FilterViewHolder::class.java)
            normalFilterStartIndex += favoriteFilters.size
        }

        presetFilter?.let {
            // The preset copy is placed between the favorites and the divider, so it can be a
            // second or third occurrence of the same id.
            builder.addEntities(arrayListOf(it), FilterViewHolder::class.java)
            normalFilterStartIndex++
        }

        builder.addEntities(divideLineWrapper, DivideLineViewHolder::class.java)
        normalFilterStartIndex++

        normalFilters.clear()
        // Must run after the origin, favorites, preset and divider are counted, because it reads
        // normalFilterStartIndex as the first group's start.
        normalFilters.addAll(getNormalFiltersFromDB(resetAlphaEnum, isNoneLookNoAR))
        if (normalFilters.isNotEmpty()) {
            builder.addEntities(normalFilters, FilterViewHolder::class.java)
        }

        // The shop entry is always the last item, which the wrap-around in nextFilter and
        // previousFilter relies on.
        builder.addEntities(shopCenterFilterWrapper, ShopCenterViewHolder::class.java)

        return builder.build()
    }

    /**
     * Clears the preset, rebuilds with ALL reset, and posts the list. It then chooses the noneLook
     * filter: the item with noneLookFilterId if its group is available, otherwise the item with id
     * 101, otherwise originFilter. Positions are computed against mutableList, because postValue
     * updates filterItemsData.value later.
     */
    fun firstInitFilterItems(noneLookFilterId: Int, isSelectCollect: Boolean, isNoAR: Boolean, isSelectFilter:Boolean):Pair<Filter?,Int> {
        ViewUtils.log("[firstInitFilterItems]noneLook filterId = $noneLookFilterId", "CameraFilter")
        presetFilter = null
        val mutableList = buildFilterItemsData(ResetAlphaEnum.ALL, isNoAR)
        filterItemsData.postValue(mutableList)

        val noneLookFilter = findFilterById(noneLookFilterId, mutableList)
        this.noneLookFilter = if (FilterUtils.isGroupAvailable(
                AppContextHolder.getContext(),
                noneLookFilter?.filterGroup
            )) {
            noneLookFilter
        } else {
            findFilterById(101, mutableList) ?: originFilter
        }
        ViewUtils.log("[firstInitFilterItems]重构滤镜数据1 选中位置 = $selectFilterPosition, 记忆滤镜 = $noneLookFilterId, presetFilter = $presetFilter", "CameraFilter")
        val filter = this.noneLookFilter
        // A null filter is looked up as id 0.
        return Pair(filter, getFilterPositionById(mutableList,filter?.filterIdNotNull?:0,isSelectCollect))
    }

    /**
     * 查找滤镜在列表中的位置：isSelectCollect 时取第一个，出现两次时取第二个
     */
    fun getFilterPositionById(itemsData: MutableList<BaseItem<Any>>? = filterItemsData.value, filterId: Int, isSelectCollect: Boolean = false): Int {

        // A filterId of -1 or no match also returns -1. Example: matches at [1, 7] give 7 normally
        // and 1 when isSelectCollect; a single match returns that index.
        if(itemsData == null){
            return -1
        }

        val listAllSameFilterIndex = ArrayList<Int>()
        if (filterId != -1 ) {
            for (i in itemsData.indices) {
                val entity = itemsData[i].getEntity()
                if (entity is Filter && entity.filterIdNotNull == filterId) {
                    if (!isSelectCollect) {
                        listAllSameFilterIndex.add(i)
                        if(listAllSameFilterIndex.size == 2){
                            return i
                        }
                    }else{
                        return i
                    }
                }
            }
        }

        return if (listAllSameFilterIndex.size > 0)
            listAllSameFilterIndex.first()
        else
        -1
    }

    /**
     * Rebuilds the list resetting alpha only for the downloaded group, re-selects the filter when
     * found, publishes with setValue (main thread only), and republishes the selection.
     */
    fun updateFilterItemsAfterDownloaded(filterGroupNumber: Int, filterId: Int) {
        val specifyResetAlpha = ResetAlphaEnum.SPECIFY
        // Set on the shared enum constant before the build reads it.
        specifyResetAlpha.groupNumber = filterGroupNumber
        val mutableList = buildFilterItemsData(specifyResetAlpha, isNoneLookNoAR())

        // With filterId -1 or no match, the previous position index is kept as is.
        if (filterId != -1) {
            val filterIdPosition = getFilterPosition(mutableList,filterId)
            if(filterIdPosition.isNotEmpty()){
                // Example: matches at [3, 10] select 10, the normal copy; a single match selects
                // its only index.
                this.selectFilterPosition = if(filterIdPosition.size == 2) filterIdPosition.last() else filterIdPosition.first()
            }
        }
        filterItemsData.value = mutableList
        // The list is set first, so findFilterByPosition reads the new list.
        this.selectFilterPosition.let { setSelectFilter(it, findFilterByPosition(it),true) }
    }

    /**
     * 重构数据后，根据之前选中的滤镜获取可用的选中位置
     */
    fun getAvailableSelectFilterPosition(selectFilter: Filter?, isCollect:Boolean, items: MutableList<BaseItem<Any>>): Int {

        // Picks a target id, then a position. The selected filter keeps its own id when available.
        // Otherwise, if the mode supports it and no AR is applied, the target is the preset's id;
        // failing that, the noneLook id if it is available, 101 if only its mode is supported, or
        // -1; with no noneLook filter the target is 0. Every other case gives -1.
        var usableResultFilterId = -1

        val defaultFilterId = noneLookFilter
        val presetFilter2 = presetFilter

        if(selectFilter != null){
            if(isFilterAvailable(selectFilter)){
                usableResultFilterId = selectFilter.filterIdNotNull
            }else if (FilterUtils.isModeSupport(
                    applyFilterId,
                    selectFilter
                ) && arMaterial == null) {
                // Example: selected filter's group unavailable, no preset, noneLook unavailable
                // but mode-supported, so id 101 is searched.
                usableResultFilterId =
                    presetFilter2?.filterIdNotNull
                        ?: defaultFilterId?.let { if(isFilterAvailable(it)) it.filterIdNotNull else if (FilterUtils.isModeSupport(
                                applyFilterId,
                                it
                            )) 101 else -1}
                        ?: 0
            }
        }

        // Two matches with isCollect give the first (favorites copy); otherwise the last match is
        // used; no match gives -1.
        return getFilterPosition(items,usableResultFilterId).let { if(it.isNotEmpty()) if(it.size == 2 && isCollect) it.first() else it.last() else -1 }

    }

    /**
     * 更新滤镜收藏状态，并重新计算选中位置
     */
    fun updateFilterFavorite(filter: Filter, pressPosition:Int, currentSelectPosition: Int) {

        //收藏前选中位置的滤镜id、是否收藏过，用于滤镜收藏逻辑使用
        val clickFilterId: Int = ViewUtils.orDefault(filterItemsData.value?.takeIf { it.isNotEmpty() }?.let { getFilterIdByPosition(it, currentSelectPosition) }, -1)

        // Read before updateFilterToDb and the rebuild, so it reflects the favorite state before
        // this change; clickFilterId likewise comes from the old list.
        val isInFavoriteFiltersByFilterId = isInFavoriteFiltersByFilterId(filter.filterIdNotNull)
        // Writes the filter so the favorites query in the rebuild below sees its new state.
        filterManager.updateFilterToDb(filter)
        val mutableList = buildFilterItemsData(ResetAlphaEnum.NONE, isNoneLookNoAR())
        //收藏成功，选中位置向后移动
        if (FilterUtils.isCollected(filter))  {
            // After a filter is collected, any selection other than none (-1) or the origin (0)
            // moves one step later.
            if (selectFilterPosition > 0) {
                selectFilterPosition++
            }
        } else {

            //在收藏前的数据中查找是否是选中第一个
            val isSelectFirstIndex = filterItemsData.value?.let {
                // True only when the id occurs twice in the old list and pressPosition is its
                // first index, meaning the favorites copy was pressed.
                getFilterPosition(
                    it,
                    clickFilterId
                ).takeIf { it.size > 1 }
            }?.let { it[0] == pressPosition }

            // Un-favoriting the selected filter through its favorites copy re-selects the first
            // occurrence of a fallback: nothing if AR is applied (id -1), else the preset, else id
            // 0 when the filter itself is 101, else 101.
            if (filter.filterIdNotNull == clickFilterId && isInFavoriteFiltersByFilterId && ViewUtils.isTrue(isSelectFirstIndex)) {
                val usableResultFilterId = getFilterPosition(mutableList,if (arMaterial != null) -1 else presetFilter?.filterIdNotNull ?: if (filter.filterIdNotNull == 101) 0 else 101).takeIf { it.isNotEmpty() }
                selectFilterPosition = ViewUtils.orDefault(usableResultFilterId?.get(0), -1)
            }else{
                // The old index of the filter, defaulting to 1. Example: the filter was at 2 and
                // selection at 9, so the selection becomes 8 after the item is removed.
                val filterPosition = filterItemsData.value?.let { getFilterPosition(it,filter.filterIdNotNull).let { positions -> if(positions.isNotEmpty()) positions.first() else 1 } } ?: 1

                //选中位置在该滤镜之后，需要将选中位置前移
                if(selectFilterPosition > filterPosition ){
                    --selectFilterPosition
                }
            }
        }

        filterItemsData.value = mutableList
        // Republishes even if the filter is unchanged, because its favorites flag may have
        // flipped.
        this.selectFilterPosition.let { setSelectFilter(it, findFilterByPosition(it),true) }
    }

    /**
     * Returns -1 for an out-of-range index or a non-Filter entity.
     */
    private fun getFilterIdByPosition(itemsData: MutableList<BaseItem<Any>>, position:Int): Int {

        if(position < 0 || position >= itemsData.size){
            return -1
        }
        val any = itemsData[position].getEntity()
        return if (any is Filter)
            any.filterIdNotNull
        else -1
    }

    /**
     * Collects at most two indices in list order; an id of -1 returns an empty list.
     */
    private fun getFilterPosition(itemsData: MutableList<BaseItem<Any>>, filterId: Int): ArrayList<Int> {
        val listAllSameFilterIndex = ArrayList<Int>()
        if(filterId !=-1){
            val cx = itemsData.size
            for (i in 0 until cx) {
                val any = itemsData[i].getEntity()
                if (any is Filter && any.filterIdNotNull == filterId) {
                    listAllSameFilterIndex.add(i)
                    if(listAllSameFilterIndex.size == 2){
                        break
                    }
                }
            }
        }

        return listAllSameFilterIndex
    }

    /**
     * 协议跳转到指定滤镜组或滤镜，返回选中位置
     */
    fun handleFilterGroupProtocol(filterGroupNumber: Int, filterId: Int): Int {
        // Rebuilds with ALL reset and selects the filter's second occurrence if it appears twice,
        // else its only one. If the filter is not found, it falls back to the first item of the
        // group. It logs statistics for modes 0, 2 and 3, posts the list, and returns the chosen
        // position. When neither is found, it returns -1 and leaves selectFilterPosition
        // unchanged.
        ViewUtils.log("[handleFilterGroupProtocol]group = $filterGroupNumber, filterId = $filterId", "CameraFilter")
        ViewUtils.log("[handleFilterGroupProtocol]当前选中 $selectFilterPosition", "CameraFilter")
        val mutableList = buildFilterItemsData(ResetAlphaEnum.ALL, isNoneLookNoAR())
        var protocolFilterId = filterId
        var filterPosition = if (filterId != -1) {
            getFilterPosition(mutableList, filterId).let { if (it.isNotEmpty()) if (it.size == 2) it.last() else it.first() else -1 }
        } else {
            -1
        }
        if (filterPosition == -1) {
            //未找到滤镜时选中滤镜组的第一个
            getFilterGroupStartIndex(filterGroupNumber).takeIf { it != -1 }?.let {
                // filterGroupIndexes was just refilled by the build above, so this index refers to
                // mutableList.
                filterPosition = it
                protocolFilterId = getFilterIdByPosition(mutableList, it)
                selectFilterPosition = it
            }
        } else {
            selectFilterPosition = filterPosition
        }
        // Statistics are sent only when an id was resolved.
        if (protocolFilterId != -1) {
            when (applyFilterId) {
                0 -> {
                    val map = HashMap<String, String>(4)
                    map["特效ID"] = protocolFilterId.toString()
                    map["type"] = "点击"
                    StatisticsAgent.logEventWithParams("selfie_filter_click", map)
                }
                2 -> StatisticsAgent.logEvent("selfievideo_filter_click", "特效ID", protocolFilterId.toString())
                3 -> StatisticsAgent.logEvent("movie_filterid_click", "特效ID", protocolFilterId.toString())
            }
        }
        ViewUtils.log("[handleFilterGroupProtocol]重构滤镜数据3 选中位置 = $selectFilterPosition, 记忆滤镜 = ${AppInitUtil.getFilterId(AppContextHolder.getContext())}, presetFilter = ${presetFilter?.filterIdNotNull}", "CameraFilter")
        filterItemsData.postValue(mutableList)
        return filterPosition
    }

    fun previousFilter(tipsViewModel: TipsViewModel, isSpecialAr: Boolean) {
        // Steps one item back. Dividers and unavailable filters are skipped by recursing; id 0
        // skips the availability test.
        if (selectFilterPosition == -1) return
        val selectFilterItems = filterItemsData.value ?: return
        if(selectFilterItems.isEmpty()) return

        // The decrement happens before the test. Example: with 20 items at position 0, it becomes
        // -1 and wraps to 18, the item before the shop entry; isNotOverLeftEdge is then false.
        val isNotOverLeftEdge = --selectFilterPosition >= 0
        if (selectFilterPosition < 0) {
            selectFilterPosition = selectFilterItems.size - 2
        }

        val nextFilter = selectFilterItems[selectFilterPosition].getEntity()
        if (nextFilter is Filter) {
            if (nextFilter.filterIdNotNull != 0 && !isFilterAvailable(nextFilter,isSpecialAr)) {
                previousFilter(tipsViewModel,isSpecialAr)
                return
            }
            logFilterClick(nextFilter, false)

            // The third argument is true only when the step wrapped around.
            tipsViewModel.showFilterTips(
                nextFilter, 2000L, !isNotOverLeftEdge
            )
            setSelectFilter(selectFilterPosition, nextFilter, true)
        } else {
            previousFilter(tipsViewModel,isSpecialAr)
        }
    }

    fun nextFilter(tipsViewModel: TipsViewModel, isSpecialAr: Boolean) {
        if (selectFilterPosition == -1) return
        val selectFilterItems = filterItemsData.value ?: return
        if(selectFilterItems.isEmpty()) return

        // Example: with 20 items at 18, the increment gives 19 = size - 1, so it wraps to 0 and
        // the shop entry is never reached; isNotOverRightEdge is then false.
        val isNotOverRightEdge = ++selectFilterPosition < selectFilterItems.size - 1

        if (selectFilterPosition >= selectFilterItems.size - 1) {
            selectFilterPosition = 0
        }

        val nextFilter = selectFilterItems[selectFilterPosition].getEntity()
        if (nextFilter is Filter) {
            if (nextFilter.filterIdNotNull != 0 && !isFilterAvailable(nextFilter,isSpecialAr)) {
                nextFilter(tipsViewModel,isSpecialAr)
                return
            }
            logFilterClick(nextFilter, false)
            setSelectFilter(selectFilterPosition, nextFilter, true)
            tipsViewModel.showFilterTips(nextFilter, 2000L, !isNotOverRightEdge)
        } else {
            // A non-Filter item such as the divider is skipped by advancing again.
            nextFilter(tipsViewModel,isSpecialAr)
        }
    }

    fun onArMaterialChange(arMaterial: ArMaterial?) {
        // Only stores the material; the list is not rebuilt, but later availability checks read
        // it.
        this.arMaterial = arMaterial
    }

    private fun isFilterAvailable(filter: Filter, isSpecialAr: Boolean = false): Boolean {
        // The AR conflict excludes a filter only when AR is applied and isSpecialAr is true;
        // isSpecialAr defaults to false.
        return (filter.filterIdNotNull == 0 || FilterUtils.isGroupAvailable(
            AppContextHolder.getContext(),
            filter.filterGroup
        )) && FilterUtils.isModeSupport(
            applyFilterId,
            filter
        ) && !(isApplyAR() && FilterUtils.isArConflict(filter) && isSpecialAr)
    }

    /**
     * 使用滤镜组前检查状态：3 滤镜组为空，1 未下载且无网络，2 版本不支持
     */
    fun checkStateBeforeUse(filterGroup: FilterGroup?): Boolean {
        // Checks run in order and the first failure posts its code. The offline check skips
        // internal groups and group number 0, and the version check applies only when
        // versionControl is 1.
        if (filterGroup == null) {
            checkStateEvent.postValue(3)
            return false
        }
        if (filterGroup.isDownload == 0 && !filterGroup.internal && filterGroup.number != 0
            && !NetworkUtil.isNetworkAvailable(AppContextHolder.getContext())) {
            checkStateEvent.postValue(1)
            return false
        }
        if (filterGroup.versionControl == 1 && AppVersionUtils.getVersionCode() < ColorUtils.parseVersion(filterGroup.minVersion)) {
            checkStateEvent.postValue(2)
            return false
        }
        return true
    }

    fun logFilterClick(filter: Filter, isClick: Boolean) {
        // Only modes 0, 2 and 3 log; the type value distinguishes a click from a side swipe.
        when (applyFilterId) {
            0 -> {
                val map = HashMap<String, String>(4)
                map["特效ID"] = filter.filterStatisticId
                map["type"] = if (isClick) "点击" else "左右滑动"
                StatisticsAgent.logEventWithParams("selfie_filter_click", map)
            }
            2 -> StatisticsAgent.logEvent("selfievideo_filter_click", "特效ID", filter.filterStatisticId)
            3 -> StatisticsAgent.logEvent("movie_filterid_click", "特效ID", filter.filterStatisticId)
        }
    }

    fun onCaptureModeChange(mode: Int, cameraEffectParam: CameraEffectParam) {
        ViewUtils.log("[onCaptureModeChange]mode = $mode", "CameraFilter")
        // The first call only records the mode, because nothing is selected yet.
        if (applyFilterId == -1) {
            applyFilterId = mode
            return
        }

        applyFilterId = mode
        val cameraElectricData = cameraEffectParam.filterPair
        // The previously applied filter comes from cameraEffectParam, not from selectFilterData.
        val isCurrentFilterSupport = FilterUtils.isModeSupport(mode, cameraElectricData?.first)
        val lastCaptureModeNeedOffsetChange = cameraEffectParam.filterPair != null && isCurrentFilterSupport
        if (lastCaptureModeNeedOffsetChange) {
            val selectFilterItems = filterItemsData.value
            // With no list, it returns without changing or posting the selection.
            if(selectFilterItems.isNullOrEmpty()) return

            val pair: Pair<Filter, Boolean>?
            if (isFilterAvailable(cameraEffectParam.filterPair!!.first)) {
                val lastPair = cameraEffectParam.filterPair!!
                val lastPositions = getFilterPosition(selectFilterItems, lastPair.first.filterIdNotNull)
                // Example: matches at [2, 9] give 2 when the saved favorites flag is true and 9
                // when it is false; a single match [9] gives 9.
                val filterPosition = if(lastPositions.isNotEmpty()) if(lastPair.second || lastPositions.size == 1) lastPositions.first() else lastPositions.last() else -1

                selectFilterPosition = filterPosition
                pair = cameraEffectParam.filterPair
            } else if (arMaterial != null) {
                selectFilterPosition =
                    -1
                pair = null
            } else {
                selectFilterPosition =
                    0
                pair = Pair<Filter, Boolean>(originFilter, false)
            }

            // Posts directly, bypassing setSelectFilter's alpha initialisation and duplicate
            // check.
            selectFilterData.postValue(pair)
        } else {
            setSelectFilter(-1, null, true)
            selectFilterPosition = -1
            selectFilterData.postValue(null)

            // The toast is posted only when the mode check failed; the selection is cleared either
            // way.
            if (!isCurrentFilterSupport) {
                toastData.postValue(AppContextHolder.getContext().getString(R.string.unable_to_apply_special_filter))
            }
        }
    }

    /**
     * 恢复为上次选中的滤镜
     */
    private fun applyLastFilter() {
        // Does nothing when the last position is -1 or equals the current one. If the saved
        // position no longer holds a Filter, the selection is cleared instead.
        if (lastSelectFilterPosition != selectFilterPosition && lastSelectFilterPosition != -1) {
            findFilterByPosition(lastSelectFilterPosition)?.let {
                setSelectFilter(lastSelectFilterPosition,it,true)
            } ?: setSelectFilter(-1, null)
        }
    }

    /**
     * 获取普通（非分割线）的滤镜数据，同时记录各分组的起始位置
     */
    private fun getNormalFiltersFromDB(
        resetAlphaEnum: ResetAlphaEnum,
        isNoneLookNoAR:Boolean
    ): ArrayList<Filter> {
        // Attaches each filter to its group, records each group's start index, and resets alpha
        // according to the enum. An empty group list returns no filters and leaves
        // filterGroupIndexes untouched.
        val groups = filterManager.getSelfieGroups()
        val filters = ArrayList<Filter>()
        if (groups.isNotEmpty()) {
            val groupNumber = resetAlphaEnum.groupNumber
            ViewUtils.log("重置Alpha resetAlpha = $resetAlphaEnum, resetGroupNumber = $groupNumber", "CameraFilter")
            for (group in groups) {
                // Recorded before the size is added, so the value is the group's first index.
                filterGroupIndexes.put(group.number, normalFilterStartIndex)

                normalFilterStartIndex += group.filterList.size
                val filterList = group.filterList
                for (filter in filterList) {
                    // Availability and download checks elsewhere read the group through this
                    // back-reference.
                    filter.filterGroup = group
                    if (resetAlphaEnum != ResetAlphaEnum.NONE) {
                        // Example: SPECIFY with groupNumber 5 resets only filters whose group
                        // number is 5.
                        if (resetAlphaEnum == ResetAlphaEnum.ALL || groupNumber == group.number) {
                            filter.resetUserAlpha(isNoneLookNoAR)
                        }
                    }
                }
                filters.addAll(filterList)
            }
        }
        return filters
    }

    /**
     * 根据 noneLook 滤镜和预设滤镜重建滤镜列表，并重新选中
     */
    fun initFilterItems(noneLookFilter: Filter?, presetFilter: Filter?, selectFilterPair: Pair<Filter, Boolean>?, forceRefreshDataSource: Boolean) {
        ViewUtils.log("noneLook filter: ${noneLookFilter?.filterIdNotNull}, ${noneLookFilter?.name}", "CameraFilter")
        ViewUtils.log("look filter change: ${presetFilter?.filterIdNotNull}, ${presetFilter?.name}", "CameraFilter")

        // The rebuild is skipped when the same preset instance is passed (reference equality)
        // unless forceRefreshDataSource is true.
        if (!forceRefreshDataSource && this.presetFilter === presetFilter) {
            return
        }
        val lastSelectFilterValueFirst = selectFilterPair?.first
        this.noneLookFilter = noneLookFilter
        this.presetFilter = presetFilter

        val mutableList = buildFilterItemsData(ResetAlphaEnum.ALL, isNoneLookNoAR())
        // Computed against the new list before it is published; the favorites flag of the previous
        // selection decides which copy is chosen.
        selectFilterPosition = getAvailableSelectFilterPosition(lastSelectFilterValueFirst, ViewUtils.isTrue(selectFilterPair?.second), mutableList)
        ViewUtils.log("重构滤镜数据2 选中位置 = $selectFilterPosition, 记忆滤镜 = ${AppInitUtil.getFilterId(AppContextHolder.getContext())}, presetFilter = ${presetFilter?.filterIdNotNull}", "CameraFilter")

        // Set before setSelectFilter so that findFilterByPosition reads the rebuilt list.
        filterItemsData.value = mutableList
        selectFilterPosition.let { setSelectFilter(it, findFilterByPosition(it),true) }
    }

    /**
     * 保存当前滤镜透明度
     */
    fun cacheCurrentFilterAlpha(alpha: Int) {
        ViewUtils.log("滤镜Alpha存入DB isNoneLookNoAR = ${isNoneLookNoAR()}", "CameraFilter")
        // Always updates userAlpha and posts the change. Only in the noneLook, no-AR state does it
        // also store noneLookAlpha and write the filter to the database; with no selection,
        // nothing happens.
        val cacheFilter = changeCurrentFilterAlpha(alpha, true)?.takeIf { isNoneLookNoAR() }?.apply {
            userAlpha = alpha
            noneLookAlpha = alpha
        }
        cacheFilter?.let {
            filterManager.updateFilterToDb(it)
        }
    }

    /**
     * 获取当前选中滤镜，并设置是否根据[isChangeByUser]变化滤镜透明度，与用户行为绑定的应该为true
     */
    fun changeCurrentFilterAlpha(alpha: Int, isChangeByUser: Boolean): Filter? {
        // Reads selectFilterData.value, so it returns null when nothing is selected. When
        // isChangeByUser is false, the filter is returned unchanged.
        return selectFilterData.value?.first?.also {
            if (isChangeByUser) {
                it.userAlpha = alpha
                filterAlphaChangeData.postValue(it)
            }
        }
    }

    companion object {

        /**
         * Held in the companion object, so the flag is shared by every instance in the process.
         */
        private var globalSeekBarShown: Boolean = false

        fun isGlobalSeekBarShown() : Boolean {
            return globalSeekBarShown
        }

        fun setGlobalSeekBarShown(globalSeekBarShown: Boolean) {
            this.globalSeekBarShown = globalSeekBarShown
        }
    }
}
