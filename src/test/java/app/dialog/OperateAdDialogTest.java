package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.web.BeautyPlusWebView;
import com.renvozo.beautyplusme.web.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The operation banner dialog loads the page its data names; the page's links open the
 * in-app web screen or, for store links, outside; closing reports the dismissal.
 */
@RunWith(RobolectricTestRunner.class)
public class OperateAdDialogTest {

    private final List<String> events = new ArrayList<>();

    private Dialog show(Activity activity) {
        return OperateAdDialog.show(activity, "https://ops.test/banner.html", new OperateAdDialog.OperateAdListener() {
            @Override
            public void onAdClosed() {
                events.add("closed");
            }

            @Override
            public void onDismiss() {
                events.add("dismiss");
            }
        });
    }

    @Test
    public void showsTheBannerPageAndOpensItsLinks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Dialog dialog = show(activity);
        assertTrue(dialog.isShowing());
        BeautyPlusWebView webView = dialog.findViewById(R.id.dialog_operate_webview);
        assertEquals("https://ops.test/banner.html", webView.getUrl());

        webView.getCommonWebViewListener().handleUri(webView, Uri.parse("https://ops.test/offer"));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://ops.test/offer", opened.getStringExtra("url"));
        assertFalse(dialog.isShowing());

        Dialog again = show(activity);
        BeautyPlusWebView view2 = again.findViewById(R.id.dialog_operate_webview);
        assertTrue(view2.getCommonWebViewListener().interceptUri(view2, Uri.parse("market://details?id=app.test")));
        assertEquals(Uri.parse("market://details?id=app.test"), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void theCloseButtonCancelsAndReports() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Dialog dialog = show(activity);
        dialog.findViewById(R.id.dialog_operate_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals("dismiss", events.get(0));
    }
}
