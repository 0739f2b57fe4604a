package com.renvozo.room.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import androidx.room.Room;

import com.elrovio.camera.xcamera.cover.bottomFunction.effect.look.LookMaterialRepository;
import com.renvozo.room.repository.FilterRepository;
import com.renvozo.template.bean.Filter;
import com.renvozo.template.bean.FilterGroup;
import com.renvozo.template.bean.LookMaterial;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app database opens with its 22 tables and keeps what its DAOs write across a reopen; the app keeps its filters and looks in it. */
@RunWith(RobolectricTestRunner.class)
public class MTBeautyplusDatabaseTest {

    private static MTBeautyplusDatabase open(Context context) {
        return Room.databaseBuilder(context, MTBeautyplusDatabase.class, "beautyplus.db").allowMainThreadQueries().build();
    }

    @Test
    public void keepsWhatItsDaosWriteAcrossAReopen() {
        Context context = RuntimeEnvironment.getApplication();
        MTBeautyplusDatabase db = open(context);
        FilterGroup group = new FilterGroup();
        group.setNumber(3007);
        group.setTitle("Film");
        db.filterGroupDao().insert(group);
        db.close();

        MTBeautyplusDatabase again = open(context);
        assertEquals("Film", again.filterGroupDao().queryByNumber(3007).getTitle());
        assertNull(again.filterGroupDao().queryByNumber(1));
        again.close();
    }

    /**
     * The app keeps its filters, filter groups and looks in it: what the filter manager's repository
     * and the look repository write is read back from its file opened anew, as on the next start.
     */
    @Test
    public void theAppsFiltersAndLooksAreReadBackOnTheNextStart() {
        Context context = RuntimeEnvironment.getApplication();
        FilterRepository filters = new FilterRepository(context);
        FilterGroup group = new FilterGroup();
        group.setNumber(3018);
        group.setTitle("Retro");
        filters.insertFilterGroup(group);
        Filter filter = new Filter();
        filter.setFilterId(30181);
        filter.setGroupNumber(3018);
        filters.insertFilter(filter);
        LookMaterial look = new LookMaterial();
        look.onlineId = 30182;
        look.isDownloaded = 1;
        LookMaterialRepository.INSTANCE.getLookMaterialDao().insert(look);

        String file = FilterDatabase.get(context).getOpenHelper().getWritableDatabase().getPath();
        MTBeautyplusDatabase next = Room.databaseBuilder(context, MTBeautyplusDatabase.class, file).allowMainThreadQueries().build();
        assertEquals("Retro", next.filterGroupDao().queryByNumber(3018).getTitle());
        assertEquals(3018, next.filterDao().queryByFilterId(30181).getGroupNumber());
        LookMaterial kept = null;
        for (LookMaterial each : next.lookMaterialDao().getAll()) {
            kept = each.onlineId == 30182 ? each : kept;
        }
        assertEquals(1, kept.isDownloaded);
        next.close();
    }
}
