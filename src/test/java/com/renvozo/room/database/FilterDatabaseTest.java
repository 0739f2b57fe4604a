package com.renvozo.room.database;

import com.renvozo.room.repository.FilterRepository;
import com.renvozo.template.bean.Filter;
import com.renvozo.template.bean.FilterGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The filter beans read their group and filters from the filter database that the repository writes. */
@RunWith(RobolectricTestRunner.class)
public class FilterDatabaseTest {

    private static Filter filter(int id, int group) {
        Filter filter = new Filter();
        filter.setFilterId(id);
        filter.setGroupNumber(group);
        return filter;
    }

    @Test
    public void groupReadsItsFiltersInTheFixedOrderAndFilterFindsItsGroup() {
        FilterRepository repository = new FilterRepository(RuntimeEnvironment.getApplication());
        FilterGroup stored = new FilterGroup();
        stored.setNumber(5002);
        repository.insertFilterGroup(stored);
        repository.insertFilter(filter(553, 5002));
        repository.insertFilter(filter(477, 5002));
        repository.insertFilter(filter(999, 5002));
        repository.insertFilter(filter(7, 6000));

        FilterGroup group = repository.queryFilterGroup(5002);
        List<Integer> ids = new ArrayList<>();
        for (Filter f : group.getFilterlists()) {
            ids.add(f.getFilterIdNotNull());
        }
        // 999 is not in the group's order list and comes first
        assertEquals(java.util.Arrays.asList(999, 477, 553), ids);
        assertEquals(5002, repository.queryFilter(477).getFilterGroup().getNumber());
        assertNull(repository.queryFilter(7).getFilterGroup());

        repository.deleteFilterGroupByNumber(5002);
        assertNull(repository.queryFilterGroup(5002));
    }
}
