/*
 * Picks a filter id at random, with a chance that matches its weight, and keeps a filter that
 * showed up among the last few picks from coming up again. loadFilters must run first. It reads
 * the stored FilterRecord map through CameraConfig, creates records for new filters, and fills
 * weightedIds with each id repeated as many times as its weight. That makes a plain uniform index
 * draw in pickRandomFilter a weighted draw. Accepted picks go to the front of recentFilters, which
 * canUse checks. recordUsage counts uses, adds weight at fixed counts by appending more copies of
 * an id, and saves the map when a weight changed.
 */
package com.renvozo.beautyplusme.camera.utils;

import android.content.Context;
import android.text.TextUtils;

import com.renvozo.beautyplusme.filter.entity.FilterBean;
import com.renvozo.beautyplusme.filter.entity.FilterCategory;
import com.renvozo.library.util.Debug.Debug;

import app.settings.CameraConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * 随机滤镜工具类：按权重随机选取滤镜ID，并避免最近使用过的滤镜连续出现。
 * 滤镜使用次数达到5次时，该滤镜ID的权重加1。
 */
public class RandomFilterPicker {
    private static final String TAG = "com.renvozo.beautyplusme.camera.utils.b";
    /**
     * 滤镜总数
     */
    private int totalCount = 0;
    /**
     * 滤镜总权重
     */
    private int totalWeight = 0;

    /**
     * 最近使用的滤镜ID（最新的在最前面）
     */
    private List<Integer> recentFilters = new ArrayList<>();
    /**
     * 记录滤镜
     */
    private HashMap<Integer, FilterRecord> usageMap;
    /**
     * 滤镜集合
     */
    private HashMap<Integer, FilterBean> filterMap;
    /**
     * 滤镜ID按权重添加到缓存集合中，使用Random().nextInt()方法随机出数字，根据索引获取滤镜ID
     */
    private List<Integer> weightedIds;
    /**
     * 最近使用记录的最大数量
     */
    private int maxRecent = 6;
    /**
     * 随机滤镜可使用次数判断的变量因子
     */
    private int weightFactor = 4;

    /**
     * <pre>
     * 随机一个滤镜ID（需要判断可使用性）
     * </pre>
     */
    public int pickRandomFilter() {
        // Stays -1 when loadFilters has not run or left the draw list empty.
        int result = -1;
        if (weightedIds != null && !weightedIds.isEmpty()) {
            try {
                int max = weightedIds.size();
                Random random = new Random();
                // Each id fills as many slots as its weight, so with weights 2 and 1 the first id
                // is drawn with a chance of 2 in 3.
                int num = random.nextInt(max);
                Debug.info(TAG, ">>>randomFilter num=" + num);
                result = weightedIds.get(num);
                FilterRecord record = usageMap.get(result);
                /**如果不可以使用则再随机取一次*/
                if (!canUse(record) && hasUsableFilter()) {
                    // A blocked draw starts over while another filter is usable, and nothing is
                    // recorded for it.
                    return pickRandomFilter();
                }
                // Only an accepted pick reaches this line, or a blocked one when no loaded filter
                // is usable, and it enters the recent list.
                addToRecent(record);
            } catch (Exception e) {
                Debug.error(TAG, e);
            }
        }
        return result;
    }

    /**
     * <pre>
     * 记录随机滤镜使用情况
     * </pre>
     */
    public void recordUsage(Context context, int filterId) {
        if (context == null) throw new NullPointerException("context == null");
        // Ids of 0 or below and ids not loaded by loadFilters are ignored.
        if (filterId <= 0) return;
        /*查看该ID是否存在在filterMap*/
        if (!filterMap.containsKey(filterId)) return;
        FilterRecord record = usageMap.get(filterId);
        boolean isRecord = false;
        // Weight rises only on the exact 5th and 15th recorded use, so each threshold adds weight
        // at most once as the count climbs.
        int countNumber = record.getUsageCount() + 1;
        record.setUsageCount(countNumber);
        if (countNumber == 5) {
            /*增加权重，该滤镜ID在缓存列表中多加一次*/
            record.setTotalCount(record.getTotalCount() + 1);
            totalWeight++;
            weightedIds.add(filterId);
            isRecord = true;
        }
        /*使用次数达到15时，若同组滤镜均已达到15次，则为列表中的滤镜增加权重*/
        if (countNumber == 15) {
            // Example: group A holds filters 1 and 2. When 2 reaches 15 while 1 is already at 15
            // or more, both gain one weight and one more draw slot. If 1 is at 14, the group is
            // left unchanged.
            String groupName = record.getGroupName();
            if (!TextUtils.isEmpty(groupName)) {
                boolean isMaxRecord = true;
                ArrayList<Integer> list = new ArrayList<>();
                Collection<FilterRecord> records = usageMap.values();
                // The scan stops at the first group member under 15, and list is used only when
                // the scan finished without finding one.
                for (FilterRecord filterRecord : records) {
                    if (groupName.equals(filterRecord.getGroupName()) && filterRecord.getUsageCount() < 15) {
                        isMaxRecord = false;
                        break;
                    }
                    if (groupName.equals(filterRecord.getGroupName())) list.add(filterRecord.getFilterId());
                }
                if (isMaxRecord && !list.isEmpty()) {
                    for (Integer id : list) {
                        FilterRecord record1 = usageMap.get(id);
                        record1.setTotalCount(record1.getTotalCount() + 1);
                        totalWeight++;
                        weightedIds.add(id);
                    }
                    isRecord = true;
                }
            }
        }
        // Count increments alone are not written back; the map is saved only when a weight
        // changed.
        if (isRecord) {
            /*保存记录信息*/
            CameraConfig.setRandomFilterBeans(context, usageMap);
        }
    }

    /**
     * <pre>
     * 加载随机滤镜
     * </pre>
     *
     * @param context  调用上下文
     * @param filters  随机滤镜
     */
    public void loadFilters(Context context, ArrayList<FilterCategory> filters) {
        if (context == null) throw new NullPointerException("context == null");
        /*得到随机滤镜的记录信息*/
        usageMap = CameraConfig.getRandomFilterBeans(context);
        if (usageMap == null) usageMap = new HashMap<>();
        /*是否第一次添加随机滤镜*/
        boolean isFirstLoad = usageMap.isEmpty();
        /**将随机滤镜添加到此集合中*/
        weightedIds = new ArrayList<>();
        totalCount = 0;
        totalWeight = 0;
        filterMap = new HashMap<>();
        // Empty input leaves all state reset, so pickRandomFilter then returns -1.
        if (filters == null || filters.isEmpty()) return;
        for (FilterCategory category : filters) {
            if (category.filters == null || category.filters.isEmpty()) continue;
            for (Object object : category.filters) {
                if (!(object instanceof FilterBean)) continue;
                FilterBean filter = (FilterBean) object;
                // getCount() serves as the record key and getViewType() as the base weight, so an
                // entry with either one at 0 is skipped.
                if (filter.getCount() == 0 || filter.getViewType() == 0) continue;/*无效滤镜*/
                if (isFirstLoad) {
                    FilterRecord record = new FilterRecord(filter.getCount(), filter.getViewType(), category.name, 0);
                    usageMap.put(filter.getCount(), record);
                    totalWeight += filter.getViewType();
                } else {
                    FilterRecord record = usageMap.get(filter.getCount());
                    // A filter with no stored record gets a new record with usage 0 and its
                    // base weight.
                    if (record == null) {
                        record = new FilterRecord(filter.getCount(), filter.getViewType(), category.name, 0);
                        usageMap.put(filter.getCount(), record);
                    }
                    totalWeight += record.getTotalCount();
                }
                totalCount++;
                /**按权重将滤镜ID添加到weightedIds中*/
                Integer[] ids = new Integer[usageMap.get(filter.getCount()).getTotalCount()];
                Arrays.fill(ids, filter.getCount());
                weightedIds.addAll(Arrays.asList(ids));
                filterMap.put(filter.getCount(), filter);
            }
        }
    }

    /**
     * 将滤镜ID记录到最新的缓存集合
     */
    public void addToRecent(FilterRecord record) {
        if (record == null) return;
        if (recentFilters == null) recentFilters = new ArrayList<>();
        // At most maxRecent ids are kept. At 6 entries the oldest, which sits at the end, is
        // dropped before the newest goes to the front.
        if (recentFilters.size() == maxRecent)
            recentFilters.remove(maxRecent - 1);
        recentFilters.add(0, record.getFilterId());
    }

    /**
     * <pre>
     * 判断该随机滤镜是否可用
     * 条件：最近使用的若干个滤镜ID中不存在该滤镜ID，
     * 检查的个数由总权重、该滤镜权重和滤镜总数计算，范围为1到maxRecent
     * </pre>
     *
     * @param record 随机滤镜的记录信息
     */
    public boolean canUse(FilterRecord record) {
        if (totalCount == 0 || totalWeight == 0) return true;
        if (recentFilters == null || recentFilters.isEmpty()) return true;
        boolean isRandomFilterCanUse = true;
        // The lookback shrinks as this filter's weight grows. With totalWeight 20, 5 filters and
        // weight 2, the result is 20*4/(2*5) = 8, capped to 6. With weight 8 it is 80/40 = 2, so
        // that filter may return after two other picks.
        int canUseTatalCount = totalWeight * weightFactor / (record.getTotalCount() * totalCount);
        /**最少可以连续的次数为1*/
        if (canUseTatalCount < 1) canUseTatalCount = 1;
        else if (canUseTatalCount > maxRecent) canUseTatalCount = maxRecent;
        for (int i = 0; i < canUseTatalCount; i++) {
            // A recent list shorter than the lookback just shortens the check.
            if (i >= recentFilters.size()) break;
            int id = recentFilters.get(i);
            if (record.getFilterId() == id) {
                isRandomFilterCanUse = false;
                break;
            }
        }
        Debug.info(TAG, ">>>isRandomFilterCanUse = " + isRandomFilterCanUse);
        return isRandomFilterCanUse;
    }

    /**
     * pickRandomFilter redraws only when this returns true, so when every filter is blocked the
     * drawn id is returned instead of drawing again.
     */
    private boolean hasUsableFilter() {
        for (Integer id : filterMap.keySet()) {
            FilterRecord record = usageMap.get(id);
            if (record != null && canUse(record)) return true;
        }
        return false;
    }

}
