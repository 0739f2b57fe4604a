// Stand-in for the BaseRecyclerViewAdapterHelper library's LoadMoreView (not served by a registry).
package com.chad.library.adapter.base.loadmore;

public abstract class LoadMoreView {

    public abstract int getLayoutId();
}
