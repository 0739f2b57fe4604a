package com.elrovio.util;

import com.elrovio.util.common.LocalSortable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Compares an online list with the local one. Items match by equals(); a matched online item takes
 * over the local state (LocalSortable.onCompareLocal).
 */
public class ListDiffUtils {

    /**
     * insertItems: online only; updateItems: on both sides and changed online; deleteItems: local
     * only and removable; abandonItems: local only and kept.
     */
    public interface Callback<T> {
        void onDiff(T insertItems, T updateItems, T deleteItems, T abandonItems);
    }

    public interface DiffCallback<T> extends Callback<T> {
    }

    /**
     * @return the online items and the kept local-only ones, in their sort order
     */
    public static <T extends LocalSortable<T>> List<T> diff(List<T> online, List<T> local, Callback<List<T>> callback) {
        List<T> insert = new ArrayList<>();
        List<T> update = new ArrayList<>();
        List<T> delete = new ArrayList<>();
        List<T> abandon = new ArrayList<>();
        List<T> result = new ArrayList<>();
        List<T> localItems = local == null ? new ArrayList<>() : local;
        if (online != null) {
            for (T item : online) {
                int index = localItems.indexOf(item);
                if (index < 0) {
                    insert.add(item);
                } else if (!item.onCompareLocal(localItems.get(index))) {
                    update.add(item);
                }
                result.add(item);
            }
        }
        for (T item : localItems) {
            if (online != null && online.contains(item)) {
                continue;
            }
            if (item.isNeedRemove()) {
                delete.add(item);
            } else {
                abandon.add(item);
                result.add(item);
            }
        }
        Collections.sort(result, (a, b) -> a.onSortCompare(b));
        if (callback != null) {
            callback.onDiff(insert, update, delete, abandon);
        }
        return result;
    }
}
