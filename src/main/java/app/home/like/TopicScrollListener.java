/*
 * Refreshes the whole grid once the list is back at the top after an item was removed.
 */
package app.home.like;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

class TopicScrollListener extends RecyclerView.OnScrollListener {
    final HomeLikeFragment fragment;

    TopicScrollListener(HomeLikeFragment fragment) {
        this.fragment = fragment;
    }

    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if(this.fragment.itemRemoved) {
            // Passing null makes the layout manager return a new array with one entry per span.
            // positions[0] belongs to the first span, so the refresh waits until item 0 is visible
            // there. Clearing itemRemoved first means the refresh runs only once per removal.
            int[] positions = ((StaggeredGridLayoutManager)recyclerView.getLayoutManager()).findFirstVisibleItemPositions((int[])null);
            if(positions != null && positions[0] == 0 && this.fragment.adapter != null) {
                this.fragment.itemRemoved = false;
                this.fragment.adapter.notifyDataSetChanged();
            }
        }

    }
}
