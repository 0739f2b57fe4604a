/*
 * Keeps, for each ad position id, a list of ad managers in the order they were offered, in one
 * static map shared by every caller. offer appends at the tail, poll drops the head, pollLast
 * removes and returns the tail, and getBaseAdManagers first discards managers whose ad has expired
 * and then returns up to a requested number from the head. All methods are synchronized on the
 * class, so they run one at a time.
 */
package com.renvozo.hwbusinesskit.core.multiad;

import com.renvozo.hwbusinesskit.core.manager.BaseAdManager;
import com.renvozo.hwbusinesskit.core.utils.TestLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

public class AdQueue {

    /**
     * Oldest entry sits at the head of each list.
     */
    private static volatile Map<String /*adPosId*/, LinkedList<BaseAdManager>> mQueueMap = new HashMap<>();


    public synchronized static ArrayList<BaseAdManager> getBaseAdManagers(String pos, int capacity) {
        if (mQueueMap.containsKey(pos)) {

            LinkedList<BaseAdManager> linkedList = mQueueMap.get(pos);
            // A position whose list is empty returns null, the same as an unknown position.
            if (linkedList == null || linkedList.isEmpty()) {
                return null;
            }

            // Live managers are copied into a new list, which then replaces the old one in the
            // map.
            LinkedList<BaseAdManager> newLinkedList = new LinkedList<>();
            Iterator<BaseAdManager> it = linkedList.iterator();
            while (it.hasNext()) {
                BaseAdManager adManager = it.next();
                //排除超时队列的返回
                if (!adManager.hasExpireAd()) {
                    newLinkedList.add(adManager);
                }
            }

            //更新队列
            mQueueMap.put(pos, newLinkedList);

            if (newLinkedList.isEmpty()) {
                return null;
            }

            ArrayList<BaseAdManager> arrayList = new ArrayList<>();
            // Capacity 3 with 2 live managers returns both; zero or negative capacity returns an
            // empty list, not null.
            capacity = Math.min(capacity, newLinkedList.size());
            for (int i = 0; i < capacity; i++) {
                arrayList.add(newLinkedList.get(i));
            }

            TestLog.log("AdQueue " + "getBaseAdMamagers size = " + arrayList.size());
            return arrayList;
        }
        return null;
    }

    public synchronized static void offer(String adPosId, BaseAdManager adManager) {
        LinkedList<BaseAdManager> adManagers;
        if (mQueueMap.containsKey(adPosId)) {
            adManagers = mQueueMap.get(adPosId);
        } else {
            // The list for a position is created on its first offer.
            adManagers = new LinkedList<>();
            mQueueMap.put(adPosId, adManagers);
        }
        adManagers.add(adManager);

        TestLog.log("AdQueue " + "末尾添加:" + adManager + " size :" + adManagers.size());
    }

    /**
     * 移除队列首个广告
     */
    public synchronized static void poll(String adPosId) {
        if (mQueueMap.containsKey(adPosId)) {
            LinkedList<BaseAdManager> adManagers = mQueueMap.get(adPosId);
            if (adManagers != null) {
                // On an empty list pollFirst yields null, which is only logged.
                BaseAdManager e = adManagers.pollFirst();
                TestLog.log("AdQueue " + "移除首个:" + e + " size:" + adManagers.size());
            }
        }
    }

    public synchronized static BaseAdManager pollLast(String adPosId) {
        if (mQueueMap.containsKey(adPosId)) {
            LinkedList<BaseAdManager> adManagers = mQueueMap.get(adPosId);
            if (adManagers != null) {
                // Returns null when the position is unknown or its list is empty.
                BaseAdManager e = adManagers.pollLast();
                TestLog.log("AdQueue " + "移除队尾:" + e + " size:" + adManagers.size());
                return e;
            }
        }
        return null;
    }

}
