package lib.expandable.recycler.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Row of one item inside an expanded group.
 */
public class ChildItemHolder extends RecyclerView.ViewHolder {

    public ChildItemHolder(View itemView) {
        super(itemView);
    }
}
