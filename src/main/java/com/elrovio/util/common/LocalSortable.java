package com.elrovio.util.common;

/**
 * An online bean kept in a local list: it takes over local state from its stored copy, says
 * whether it may be dropped, and sorts against others of its kind.
 */
public interface LocalSortable<T> {

    /** Takes over local-only state from the stored bean; true when the server fields are unchanged. */
    boolean onCompareLocal(T localBean);

    /** True when the bean may be removed from the local list. */
    boolean isNeedRemove();

    int onSortCompare(T toCompareBean);
}
