package com.elrovio.mypage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elrovio.album.provider.BucketInfo;
import com.elrovio.beautyplus.util.PathUtils;
import com.elrovio.cloudalbum.bean.CAImageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/** Model: deleting saved works from the my-page album. */
@RunWith(RobolectricTestRunner.class)
public class MyPageAlbumModelTest {

    private CAImageInfo savedWork(String name) throws Exception {
        File file = new File(PathUtils.getAlbumPath(), name);
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        CAImageInfo info = new CAImageInfo();
        info.setImagePath(file.getPath());
        return info;
    }

    @Test
    public void deletesTheChosenWorksAndKeepsTheOthers() throws Exception {
        CAImageInfo first = savedWork("BP_1.jpg");
        CAImageInfo second = savedWork("BP_2.jpg");
        MyPageAlbumModel model = new MyPageAlbumModel(RuntimeEnvironment.getApplication());
        AlbumState state = new AlbumState();
        state.bucket = new BucketInfo();
        state.images = new ArrayList<>(Arrays.asList(first, second));
        model.setCurrentState(state);

        model.deleteImages(Collections.singletonList(first), false);
        for (int i = 0; i < 1000 && model.getDeleteCountLive().getValue() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(Integer.valueOf(1), model.getDeleteCountLive().getValue());
        assertFalse(new File(first.getImagePath()).exists());
        assertTrue(new File(second.getImagePath()).exists());
        assertEquals(Collections.singletonList(second), model.getImagesLive().getValue());
        assertEquals(second.getImagePath(), state.bucket.getPicPath());
        assertEquals(1, state.bucket.getDirItemNum());
    }
}
