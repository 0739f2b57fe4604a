package app.flipped.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.renvozo.beautyplusme.app.BeautyPlusMeApplication;
import com.renvozo.beautyplusme.flipped.bean.FlippedSharedPhotoBean;
import com.renvozo.beautyplusme.flipped.bean.ValueHolder;

import app.flipped.server.FeedServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** Upload and share a photo to the feed, list it, close it, delete it (FlippedDataHelper calls). */
@RunWith(RobolectricTestRunner.class)
public class FlippedDataHelperTest {
    private FeedServer server;
    private final Object[] result = new Object[2];

    @Before
    public void setUp() throws IOException {
        server = FeedServer.shared();
        server.clear();
        server.pointApp(BeautyPlusMeApplication.getInstance());
    }

    private FlippedDataHelper.ActionCallback action(final CountDownLatch latch) {
        return new FlippedDataHelper.ActionCallback() {
            public void onResult(boolean isSucceed, int resultCode) {
                result[0] = isSucceed;
                latch.countDown();
            }

            public void onError(IOException e) {
                latch.countDown();
            }
        };
    }

    @Test
    public void uploadListCloseAndDelete() throws Exception {
        FlippedDataHelper helper = FlippedDataHelper.getInstance();
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.MAGENTA);
        File jpeg = helper.saveBitmapAsJpeg(bitmap);

        final CountDownLatch uploaded = new CountDownLatch(1);
        helper.uploadPhoto(jpeg, new FlippedDataHelper.PictureUploadCallback() {
            public void onResult(String pictureUrl, boolean isTopicCountIncrement) {
                result[0] = pictureUrl;
                uploaded.countDown();
            }

            public void onError(IOException e) {
                uploaded.countDown();
            }
        });
        assertTrue(uploaded.await(10, TimeUnit.SECONDS));
        assertEquals(1, server.photos.size());
        String photoId = server.photos.get(0).id;
        assertEquals(server.photos.get(0).url, result[0]);
        assertEquals(jpeg.length(), server.photos.get(0).data.length);

        final CountDownLatch listed = new CountDownLatch(1);
        helper.fetchSharedPhotoList(new FlippedDataHelper.SharedPhotoListCallback() {
            public void onLoadSuccess(ArrayList<FlippedSharedPhotoBean> photoArray, boolean isLoadMore) {
                result[1] = photoArray;
                listed.countDown();
            }

            public void onLoadFailed(IOException e) {
                listed.countDown();
            }
        }, "", true);
        assertTrue(listed.await(10, TimeUnit.SECONDS));
        assertEquals(photoId, ((ArrayList<FlippedSharedPhotoBean>) result[1]).get(0).photoId);

        CountDownLatch closed = new CountDownLatch(1);
        helper.setPhotoVisibility(null, false, action(closed));
        assertTrue(closed.await(10, TimeUnit.SECONDS));
        assertEquals(true, result[0]);
        assertTrue(server.photos.get(0).hidden);

        // a photo id the server does not know is refused and nothing is deleted
        CountDownLatch refused = new CountDownLatch(1);
        helper.deletePhoto("999", action(refused));
        assertTrue(refused.await(10, TimeUnit.SECONDS));
        assertEquals(false, result[0]);
        assertEquals(1, server.photos.size());

        CountDownLatch deleted = new CountDownLatch(1);
        helper.deletePhoto(photoId, action(deleted));
        assertTrue(deleted.await(10, TimeUnit.SECONDS));
        assertEquals(true, result[0]);
        assertTrue(server.photos.isEmpty());
        assertFalse(FlippedDataHelper.readJsonFile(FlippedDataHelper.SHARED_DATA_FILE).contains(photoId));
    }

    /** The feed's topic list answered with a gateway's error page: the caller hears a failure. */
    @Test
    public void topicListErrorPageIsReportedAsAFailure() throws IOException {
        result[0] = "not called";
        FlippedDataHelper.TopicListCallback listener = new FlippedDataHelper.TopicListCallback() {
            public void onResult(ValueHolder value, boolean success) {
                result[0] = value;
                result[1] = success;
            }

            public void onError(IOException e) {
                result[0] = e;
            }
        };
        Request request = new Request.Builder().url(server.getBaseUrl() + "/apiWithAccount/getOtherTopicList").build();
        Response errorPage = new Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(502).message("Bad Gateway")
                .body(ResponseBody.create(MediaType.parse("text/html"), "<html><body>502 Bad Gateway</body></html>")).build();

        new OtherTopicListCallback(FlippedDataHelper.getInstance(), listener).onResponse(null, errorPage);

        assertNull(result[0]);
        assertEquals(false, result[1]);
    }
}
