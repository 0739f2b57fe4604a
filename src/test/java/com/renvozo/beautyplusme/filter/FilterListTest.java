package com.renvozo.beautyplusme.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.os.Parcel;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import com.renvozo.beautyplusme.filter.entity.FilterBean;
import com.renvozo.beautyplusme.filter.entity.FilterCategory;
import com.renvozo.beautyplusme.filter.entity.FilterExpandableGroup;
import com.renvozo.beautyplusme.filter.group.FilterGroupLoader;
import com.renvozo.beautyplusme.filter.group.FilterGroupManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The filter list as the code reads it from its materials (beauty_filter_asia.plist):
 * groups with their filters, ids and intensity; the list expands a group on a tap and reports a
 * filter tap; an unknown filter id finds nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class FilterListTest {

    @Test
    public void filtersLoadFromMaterialsAndTheListExpandsAndSelects() {
        ArrayList<FilterCategory> groups = FilterGroupLoader.loadFilterGroups(false);
        assertEquals(2, groups.size());
        assertEquals("Natural", groups.get(0).name);
        FilterBean first = groups.get(0).filters.get(0);
        assertEquals(1001, first.getCount());
        assertEquals(70, first.getAlpha());
        assertEquals("Fresh", first.getFirstLabelName());

        FilterGroupManager.setFilterGroups(groups);
        assertSame(groups.get(1).filters.get(1), FilterGroupManager.findFilterById(2002));
        assertNull(FilterGroupManager.findFilterById(9999));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<FilterExpandableGroup> list = FilterAdapter.toExpandableGroups(groups);
        FilterAdapter adapter = new FilterAdapter(activity, list, "");
        final FilterBean[] clicked = new FilterBean[1];
        adapter.setOnFilterSelectedListener(new FilterAdapter.OnFilterSelectedListener() {
            @Override
            public void onFilterClicked(FilterBean bean) {
                clicked[0] = bean;
            }

            @Override
            public void onGroupClicked(FilterExpandableGroup group) {
            }
        });
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
        FrameLayout root = new FrameLayout(activity);
        root.addView(recyclerView, new FrameLayout.LayoutParams(2000, 300));
        activity.setContentView(root);
        recyclerView.measure(0, 0);
        recyclerView.layout(0, 0, 2000, 300);

        assertEquals(2, adapter.getItemCount());
        recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        recyclerView.measure(0, 0);
        recyclerView.layout(0, 0, 2000, 300);
        assertEquals(2 + 4, adapter.getItemCount());

        RecyclerView.ViewHolder child = recyclerView.findViewHolderForAdapterPosition(2);
        assertNotNull(child);
        child.itemView.findViewById(com.renvozo.beautyplusme.R.id.iv_filter_icon).performClick();
        assertEquals(1002, clicked[0].getCount());
    }

    @Test
    public void aFilterWithItsLabelsPassesThroughAParcel() {
        FilterBean first = FilterGroupLoader.loadFilterGroups(false).get(0).filters.get(0);
        Parcel parcel = Parcel.obtain();
        first.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        FilterBean copy = FilterBean.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals(1001, copy.getCount());
        assertEquals("Fresh", copy.getFirstLabelName());
        assertEquals(70, copy.getAlpha());
    }
}
