/*
 * Shows filter categories as expandable groups whose child rows are individual filters, and
 * reports taps to an OnFilterSelectedListener. Callers build groups with toExpandableGroups, then
 * set the listener and the selected filter; both holders read that shared selectedFilter when they
 * bind rows. Group clicks go through onGroupClick, which either reports a filter, expands or
 * collapses through the base adapter, or hands the group to the listener. Child clicks reach the
 * listener through FilterChildClickListener. setExpanded and setGroups write into the base
 * adapter's expandableList directly, so its a list and b array must stay the same length.
 */
package com.renvozo.beautyplusme.filter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.app.BeautyPlusMeApplication;
import com.renvozo.beautyplusme.filter.group.FilterColors;
import com.renvozo.beautyplusme.filter.group.FilterGroupManager;
import com.renvozo.beautyplusme.filter.entity.FilterBean;
import com.renvozo.beautyplusme.filter.entity.FilterCategory;
import com.renvozo.beautyplusme.filter.entity.FilterExpandableGroup;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import com.elrovio.utils.BitmapUtils;
import lib.expandable.recycler.ExpandableGroupAdapter;
import lib.expandable.recycler.holder.ChildItemHolder;
import lib.expandable.recycler.holder.GroupItemHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FilterAdapter extends ExpandableGroupAdapter<FilterAdapter.FilterGroupViewHolder, FilterAdapter.FilterChildViewHolder> {

    private String logTag = FilterAdapter.class.getSimpleName();
    /**
     * True when the constructor got a non-empty customPath; child rows then load that one path
     * instead of their own asset icon.
     */
    private boolean hasCustomPath;
    private String customPath;
    private Context context;
    /**
     * Shared by both holders to draw selection state; null means no row is marked as selected.
     */
    private FilterBean selectedFilter;
    /**
     * Must be set before any click, since onGroupClick and FilterChildClickListener call it
     * without a null check.
     */
    OnFilterSelectedListener listener;

    public FilterAdapter(Context context, List<FilterExpandableGroup> groups, String customPath) {
        super(groups);
        this.hasCustomPath = !TextUtils.isEmpty(customPath);
        this.context = context;
        this.customPath = customPath;
    }

    /**
     * Returns null, not an empty list, for a null or empty input, so callers must handle null.
     * Category fields are copied as they stand (textColor to priority, sortOrder to rank, visible
     * to enabled). Group visibility comes from FilterGroupManager keyed by the category name.
     */
    public static List<FilterExpandableGroup> toExpandableGroups(ArrayList<FilterCategory> categories) {
        if (categories != null && categories.size() != 0) {
            List<FilterExpandableGroup> groups = new ArrayList<>(categories.size());
            for (FilterCategory category : categories) {
                FilterExpandableGroup group = new FilterExpandableGroup(category.name, category.filters);
                group.setPriority(category.textColor);
                group.setRank(category.sortOrder);
                group.setGroupId(category.key);
                group.setGroupIndex(category.id);
                group.setLabel(category.title);
                group.setEnabled(category.visible);
                group.setVisible(FilterGroupManager.isKeyEnabled(category.name));
                groups.add(group);
            }
            return groups;
        }
        return null;
    }

    /**
     * Keeps the group's selected flag, which bind uses to show the collapse icon, in step with
     * entry index of expandableList.b. Nothing is rebound here, so the caller must trigger a
     * refresh.
     */
    public void setExpanded(int index, boolean isSelected) {
        ((FilterExpandableGroup)expandableList.a.get(index)).setSelected(isSelected);
        expandableList.b[index] = isSelected;
    }

    @Override
    public void onBindGroupHolder(FilterGroupViewHolder holder, int flatPosition, ExpandableGroup group) {
        holder.bind((FilterExpandableGroup) group);
    }

    @Override
    public void onBindChildHolder(FilterChildViewHolder holder, int flatPosition, ExpandableGroup group, int childIndex) {
        Log.e(logTag,".....onBindChildViewHolder" + childIndex);
        holder.bind((FilterBean) ((FilterExpandableGroup) group).b().get(childIndex));
    }

    public void setOnFilterSelectedListener(OnFilterSelectedListener listener) {
        this.listener = listener;
    }

    public void setSelectedFilter(FilterBean selectedFilter) {
        this.selectedFilter = selectedFilter;
    }

    /**
     * Arrays.copyOf keeps the existing boolean flags for indices that still exist and pads new
     * ones with false. Shrinking from 5 to 3 groups keeps flags 0 to 2, and growing to 7 adds two
     * false entries.
     */
    public void setGroups(List<FilterExpandableGroup> groups) {
        expandableList.a = groups;
        expandableList.b = Arrays.copyOf(expandableList.b, groups.size());
        notifyDataSetChanged();
    }

    @Override
    public boolean onGroupClick(int flatPos) {

        // Resolves the tapped group from its flat position.
        com.thoughtbot.expandablerecyclerview.models.b_2 expandObj = expandableList;
        FilterExpandableGroup group = (FilterExpandableGroup) expandObj.a(expandObj.c(flatPos));
        // Rebinds every row before branching, so selection lines and icons are redrawn whatever
        // the click does.
        notifyDataSetChanged();
        // The idSeed group acts as a single filter: it reports a new FilterBean with count 0 and
        // the group name, and consumes the click so it never expands.
        if (group.groupIndex == FilterCategory.idSeed) {
            listener.onFilterClicked(new FilterBean(0, group.getName()));
            return true;
        }
        // Enabled groups expand or collapse through the base adapter. Disabled ones are only
        // reported to the listener.
        if (group.getEnabled()) {
            return super.onGroupClick(flatPos);
        } else {
            listener.onGroupClicked(group);
            return true;
        }
    }

    @Override
    public FilterChildViewHolder onCreateChildHolder(ViewGroup parent, int viewType) {
        View child = LayoutInflater.from(parent.getContext())
                .inflate(com.renvozo.beautyplusme.R.layout.item_filter_layout, parent, false);
        return new FilterChildViewHolder(child);
    }


    @Override
    public void onGroupExpanded(int group, int position) {
        super.onGroupExpanded(group, position);
    }

    @Override
    public FilterGroupViewHolder onCreateGroupHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext())
                .inflate(com.renvozo.beautyplusme.R.layout.item_filter_group_layout, parent, false);
        return new FilterGroupViewHolder(root);
    }


    /**
     * Returns 1 when expandableList.b[group] is false; otherwise it returns the group's a() value
     * plus 1. For example, a() returning 4 gives 5.
     */
    public int getGroupItemCount(int group) {
        int position = 0;

        com.thoughtbot.expandablerecyclerview.models.b_2 expandObj = expandableList;
        if (expandObj.b[group]) {
            position = position + expandObj.a.get(group).a() + 1;
        } else {
            position ++;
        }
        return position;
    }


    /**
     * Only marks matching groups visible and never hides others. The raw List cast turns off
     * generic checks, so every element is assumed to be a FilterExpandableGroup.
     */
    public void expandByType(int type) {
        List<FilterExpandableGroup> groupList = (List<FilterExpandableGroup>) (List) expandableList.a;
        for ( FilterExpandableGroup group: groupList) {
            if (group.groupIndex == type) {
                group.setVisible(true);
            }
        }
        notifyDataSetChanged();
    }

    class FilterGroupViewHolder extends GroupItemHolder {
        RelativeLayout layout;
        CardView card;
        ImageView groupIcon;
        ImageView selectIcon;
        View selectedLine;
        ImageView collapseIcon;
        TextView titleView;
        View shadow;

        public FilterGroupViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.rl_filter_group_layout);
            card = itemView.findViewById(R.id.rrl_filter_group);
            shadow = itemView.findViewById(R.id.iv_filter_group_select_shadow);
            collapseIcon = itemView.findViewById(R.id.iv_filter_group_collapse);
            selectIcon = itemView.findViewById(R.id.iv_filter_group_select);
            groupIcon = itemView.findViewById(R.id.iv_filter_group);
            titleView = itemView.findViewById(R.id.tv_filter_group_name);
            selectedLine = itemView.findViewById(R.id.v_filter_group_selected_line);
        }

        /**
         * Title background and selection line share the group's rank color at full opacity. The
         * icon bitmap is loaded from the group's label on every bind.
         */
        public void bind(FilterExpandableGroup group){
            titleView.setText(group.getName());
            titleView.setBackgroundColor(FilterColors.applyAlpha(group.getRank(), 1f));
            selectedLine.setBackgroundColor(FilterColors.applyAlpha(group.getRank(), 1f));
            groupIcon.setImageBitmap(BitmapUtils.loadBitmap(BeautyPlusMeApplication.getInstance(), group.getLabel()));

            // A selected group shows the collapse icon and hides both selection markers.
            if (group.getSelected()) {
                collapseIcon.setVisibility(View.VISIBLE);
                collapseIcon.setBackgroundColor(FilterColors.applyAlpha(group.getRank(), 1f));
                selectIcon.setVisibility(View.GONE);
                selectedLine.setVisibility(View.GONE);
            } else {
                collapseIcon.setVisibility(View.GONE);
                // Otherwise the underline appears only when the selected filter belongs to this
                // group, and never for the idSeed group, which is a single filter.
                if (selectedFilter != null && group.getGroupIndex() == selectedFilter.getCategory().id) {
                    if (group.getGroupIndex() == FilterCategory.idSeed) {
                        selectIcon.setVisibility(View.GONE);
                        selectedLine.setVisibility(View.GONE);
                    } else {
                        selectedLine.setVisibility(View.VISIBLE);
                    }
                } else {
                    selectIcon.setVisibility(View.GONE);
                    selectedLine.setVisibility(View.GONE);
                }
            }
        }
    }

    class FilterChildViewHolder extends ChildItemHolder {

        private TextView nameView;

        private ImageView iconView;
        private ImageView selectIndicator;
        FilterBean filter;

        public FilterChildViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_filter_icon);
            selectIndicator = itemView.findViewById(R.id.iv_filter_select);
            nameView = itemView.findViewById(R.id.tv_filter_name);
            // The listener reads holder.filter at click time, so a recycled holder reports
            // whatever bean it was last bound to. Only the icon is clickable.
            iconView.setOnClickListener(new FilterChildClickListener(this, FilterAdapter.this));
        }

        public void bind(FilterBean bean) {
            filter = bean;
            nameView.setText(bean.getFirstLabelName() );
            nameView.setTextColor(Color.parseColor("#ffffff"));
            // The label background uses the filter type's color at 60% opacity.
            nameView.setBackgroundColor(FilterColors.applyAlpha(bean.getFilterType(), 0.6f));
            String localUrl;
            // Without a custom path, each icon is a file under the app's assets. With one, every
            // child row loads the same customPath image.
            if (!hasCustomPath) { // change with custom path
                localUrl = "file:///android_asset/" + bean.getIcon();
            } else {
                localUrl = customPath;
            }
            Uri localUri = Uri.parse(localUrl);
            Glide.with(context).load(localUri).into(iconView);
            // Selection is matched by getCount() equality, not by object identity. A match shows
            // the indicator in the filter type's color at 70% opacity.
            if (selectedFilter != null && selectedFilter.getCount() == bean.getCount()) {
                selectIndicator.setVisibility(View.VISIBLE);
                selectIndicator.setBackgroundColor(FilterColors.applyAlpha(bean.getFilterType(), 0.7f));
            } else if (selectedFilter != null && selectedFilter.getCount() == bean.getCount()) {
                selectIndicator.setVisibility(View.VISIBLE);
                selectIndicator.setBackgroundColor(FilterColors.applyAlpha(bean.getFilterType(), 0.0f));
            }  else {
                selectIndicator.setVisibility(View.GONE);
            }
        }

    }

    public interface OnFilterSelectedListener{

        void onFilterClicked(FilterBean bean);

        void onGroupClicked(FilterExpandableGroup group);
    }
}
