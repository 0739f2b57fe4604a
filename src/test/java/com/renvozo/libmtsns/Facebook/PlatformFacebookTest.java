package com.renvozo.libmtsns.Facebook;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.os.Looper;

import com.facebook.share.ShareApi;
import com.facebook.share.model.ShareLinkContent;
import com.renvozo.libmtsns.common.model.SnsResult;
import com.renvozo.libmtsns.framwork.core.BasePlatform;
import com.renvozo.libmtsns.framwork.core.SnsRequestListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A link is shared through PlatformFacebook; it asks for the publish permission first, a link-less share is refused. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlatformFacebookTest {

    @Test
    public void shareLinkAsksPublishPermissionThenShares() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BasePlatform.setPlatformConfig(PlatformFacebook.class, new PlatformFacebookConfig("app-key", "email,publish_actions", 0));
        PlatformFacebook facebook = new PlatformFacebook(activity);
        final List<Integer> codes = new ArrayList<>();
        SnsRequestListener listener = new SnsRequestListener() {
            @Override
            public void onResult(BasePlatform platform, int requestCode, SnsResult result, Object... objects) {
                codes.add(result.getCode());
            }
        };

        PlatformFacebook.ShareLinkRequest noLink = new PlatformFacebook.ShareLinkRequest();
        noLink.listener = listener;
        facebook.doAction(noLink);
        assertEquals(Arrays.asList(-1004), codes);

        PlatformFacebook.ShareLinkRequest request = new PlatformFacebook.ShareLinkRequest();
        request.contentUrl = "http://127.0.0.1/feed/photo/1.jpg";
        request.contentTitle = "My photo";
        request.listener = listener;
        facebook.doAction(request);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(-1004, -1002), codes);
        assertEquals(true, facebook.hasPublishActions());

        facebook.doAction(request);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(-1004, -1002, -1001, 0), codes);
        List<Object> shared = ShareApi.getSharedContents();
        assertEquals(Uri.parse(request.contentUrl), ((ShareLinkContent) shared.get(shared.size() - 1)).getContentUrl());
    }
}
