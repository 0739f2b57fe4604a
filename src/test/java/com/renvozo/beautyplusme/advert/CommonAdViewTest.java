package com.renvozo.beautyplusme.advert;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.advert.model.NativeAdHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The native ad view of a list row: an ad shown again in the reused view replaces the old one.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonAdViewTest {

    @Test
    public void showingAnAdAgainInTheSameViewKeepsOnlyTheNewAd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommonAdView view = new CommonAdView(activity, null);
        view.setLayoutResId(R.layout.album_advert_item);

        view.onAdShown(new NativeAdHolder(new ContentAd()), 0);
        view.onAdShown(new NativeAdHolder(new ContentAd()), 0);

        assertEquals(1, view.getChildCount());
    }

    /** AdMob's stand-in serves no ads, so the test makes a text-only content ad. */
    private static class ContentAd extends NativeContentAd {
        @Override public CharSequence getHeadline() { return "Headline"; }
        @Override public CharSequence getBody() { return "Body"; }
        @Override public CharSequence getCallToAction() { return "Install"; }
        @Override public Bundle getExtras() { return new Bundle(); }
        @Override public NativeAd.Image getLogo() { return null; }
        @Override public List<NativeAd.Image> getImages() { return null; }
        @Override public void destroy() { }
    }
}
