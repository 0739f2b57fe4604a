package com.renvozo.template.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;

import com.elrovio.utils.BitmapUtils;
import com.renvozo.template.bean.ChatListResponse;
import com.renvozo.template.bean.ErrorBean;
import com.renvozo.template.bean.SendResponse;
import com.renvozo.template.server.FeedbackServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import core.framework.app.AppContextHolder;

/** Feedback text and pictures reach the feedback server, which refuses an empty message. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackApiTest {
    private final FeedbackServer server = new FeedbackServer();
    private final Object[] result = new Object[1];
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppContextHolder.attach(app);
        server.start();
        server.pointApp(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void await() throws InterruptedException {
        for (int i = 0; i < 400 && result[0] == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    private <T> ApiCallback<T> callback() {
        result[0] = null;
        return new ApiCallback<T>((String) null, null) {
            @Override
            public void postComplete(int statusCode, T response) {
                result[0] = response;
            }

            @Override
            public void postAPIError(ErrorBean error) {
                result[0] = error;
            }
        };
    }

    @Test
    public void messageAndPictureAreStoredAndEmptyMessageRefused() throws Exception {
        ApiParams params = new ApiParams();
        params.initCommonParams();
        params.setContent("#Bug The camera closes");
        params.setContact("me@mail.test");
        new ApiRequest("token-1").postFeedback(app, params, this.<SendResponse>callback());
        await();
        assertEquals("#Bug The camera closes", ((SendResponse) result[0]).getChat().getContent());

        File picture = new File(app.getCacheDir(), "shot.jpg");
        BitmapUtils.saveBitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), picture.getPath(), Bitmap.CompressFormat.JPEG);
        new ApiRequest("token-1").postFeedbackPhoto(app, new ApiParams(), picture, this.<SendResponse>callback());
        await();
        assertEquals(Integer.valueOf(1), ((SendResponse) result[0]).getChat().getHasimg());

        new ApiRequest("token-1").postFeedback(app, new ApiParams(), this.<SendResponse>callback());
        await();
        assertEquals(400, ((ErrorBean) result[0]).getStatusCode());

        assertEquals(2, server.getReceived().size());
        assertEquals("me@mail.test", server.getReceived().get(0).fields.get("contact"));
        assertEquals("token-1", server.getReceived().get(0).token);
        assertTrue(server.getReceived().get(1).pictureBytes > 0);

        new ApiRequest("token-1").getChats(app, -1, this.<ChatListResponse>callback());
        await();
        ChatListResponse page = (ChatListResponse) result[0];
        assertNotNull(page);
        assertEquals(2, page.getData().size());
    }
}
