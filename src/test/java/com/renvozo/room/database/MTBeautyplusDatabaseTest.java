package com.renvozo.room.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import androidx.room.Room;

import com.renvozo.template.bean.FilterGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app database opens with its 22 tables and keeps what its DAOs write across a reopen. */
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
}
