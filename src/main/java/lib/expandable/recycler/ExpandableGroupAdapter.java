package lib.expandable.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.thoughtbot.expandablerecyclerview.models.ExpandableListPosition;
import com.thoughtbot.expandablerecyclerview.models.b_2;

import expandable.listener.OnGroupToggleListener;

import lib.expandable.recycler.holder.ChildItemHolder;
import lib.expandable.recycler.holder.GroupItemHolder;

import java.util.List;

/**
 * RecyclerView adapter over groups that expand to show their items. A tap on a group header
 * toggles it.
 */
public abstract class ExpandableGroupAdapter<GVH extends GroupItemHolder, CVH extends ChildItemHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements GroupItemHolder.OnGroupClickListener {

    private static final int TYPE_GROUP = ExpandableListPosition.GROUP;
    private static final int TYPE_CHILD = ExpandableListPosition.CHILD;

    protected b_2 expandableList;
    private OnGroupToggleListener groupListener;

    public ExpandableGroupAdapter(List<? extends ExpandableGroup> groups) {
        this.expandableList = new b_2(groups);
    }

    public void setOnGroupClickListener(OnGroupToggleListener listener) {
        this.groupListener = listener;
    }

    public abstract GVH onCreateGroupHolder(ViewGroup parent, int viewType);

    public abstract CVH onCreateChildHolder(ViewGroup parent, int viewType);

    public abstract void onBindGroupHolder(GVH holder, int flatPosition, ExpandableGroup group);

    public abstract void onBindChildHolder(CVH holder, int flatPosition, ExpandableGroup group, int childIndex);

    @Override
    public int getItemCount() {
        return expandableList.getVisibleItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return expandableList.c(position).type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_GROUP) {
            GVH holder = onCreateGroupHolder(parent, viewType);
            holder.setOnGroupClickListener(this);
            return holder;
        }
        return onCreateChildHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ExpandableListPosition listPos = expandableList.c(position);
        ExpandableGroup group = expandableList.a(listPos);
        if (listPos.type == TYPE_GROUP) {
            onBindGroupHolder((GVH) holder, position, group);
        } else {
            onBindChildHolder((CVH) holder, position, group, listPos.childPos);
        }
    }

    /**
     * Toggles the group at the flat position and reports the expansion.
     */
    @Override
    public boolean onGroupClick(int flatPos) {
        ExpandableListPosition listPos = expandableList.c(flatPos);
        int group = listPos.groupPos;
        boolean expand = !expandableList.b[group];
        expandableList.b[group] = expand;
        notifyDataSetChanged();
        if (expand) {
            onGroupExpanded(group, expandableList.d(group));
        }
        if (groupListener != null) {
            if (expand) {
                groupListener.onGroupExpanded(expandableList.a(listPos));
            } else {
                groupListener.onGroupCollapsed(expandableList.a(listPos));
            }
        }
        return expand;
    }

    public void onGroupExpanded(int group, int position) {
    }

    public boolean isGroupExpanded(ExpandableGroup group) {
        int index = expandableList.a.indexOf(group);
        return index >= 0 && expandableList.b[index];
    }

    /**
     * Opens or closes the group, as a tap on its header does.
     */
    public void toggleGroup(ExpandableGroup group) {
        int index = expandableList.a.indexOf(group);
        if (index < 0) {
            return;
        }
        boolean expand = !expandableList.b[index];
        expandableList.b[index] = expand;
        notifyDataSetChanged();
        if (expand) {
            onGroupExpanded(index, expandableList.d(index));
        }
        if (groupListener != null) {
            if (expand) {
                groupListener.onGroupExpanded(group);
            } else {
                groupListener.onGroupCollapsed(group);
            }
        }
    }
}
