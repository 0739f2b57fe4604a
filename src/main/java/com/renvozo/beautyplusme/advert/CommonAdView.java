/*
 * Fills an ad slot from a layout resource, rendering either a Facebook NativeAd or an AdMob ad
 * carried in a NativeAdHolder. Each bind inflates a fresh copy of the layout and looks up its
 * title, body, icon, cover and call-to-action views, skipping any the layout lacks. Facebook ads
 * are added directly with an AdChoicesView. AdMob ads are wrapped in the platform's native ad
 * view, which registers the asset views before the ad is attached.
 */
package com.renvozo.beautyplusme.advert;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.advert.model.NativeAdHolder;

import com.renvozo.hwbusinesskit.core.utils.DimensionUtils;

public class CommonAdView extends BaseAdView {

    /**
     * Looked up by id in each fresh inflation; a field is null when the layout has no view with
     * that id, which is why every use is guarded.
     */
    private TextView titleView, contentView, ctaView;
    private ImageView iconView, coverView, choiceView;
    private RelativeLayout container;
    /**
     * Read from AdvertView_advertLayout, with -1 when the attribute is unset, and replaceable
     * through setLayoutResId.
     */
    private int layoutResId;

    public CommonAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AdvertView);
        layoutResId = typedArray.getResourceId(R.styleable.AdvertView_advertLayout, -1);
    }

    private void inflateViews(Context context) {
        // Clears whatever an earlier bind added, so a slot never shows two ads stacked.
        removeAllViews();
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with this view as parent for layout params but not attached, because each bind
        // method decides whether to add it directly or inside an AdMob ad view.
        container = (RelativeLayout) layoutInflater.inflate(layoutResId, this, false);
        titleView = (TextView) container.findViewById(R.id.tv_advert_title);
        contentView = (TextView) container.findViewById(R.id.tv_advert_content);
        iconView = (ImageView) container.findViewById(R.id.iv_advert_icon);
        ctaView = (TextView) container.findViewById(R.id.tv_advert_next);
        coverView = (ImageView) container.findViewById(R.id.iv_advert_cover);
        choiceView = (ImageView) container.findViewById(R.id.iv_self_advert_choice);
    }

    @Override
    public void bindNativeAd(Context context, NativeAd ad) {
        // Views are inflated on every bind, in place of the previous bind's, so the fields always
        // refer to the newest container.
        inflateViews(context);
        if (titleView != null) {
            titleView.setText(ad.getAdTitle());
        }
        if (ctaView != null) {
            ctaView.setText(ad.getAdCallToAction());
        }
        if (contentView != null) {
            contentView.setText(ad.getAdBody());
        }
        if (iconView != null) {
            NativeAd.downloadAndDisplayImage(ad.getAdIcon(), iconView);
        }
        if (coverView != null) {
            NativeAd.downloadAndDisplayImage(ad.getAdCoverImage(), coverView);
        }
        if (container != null) {
            // The AdChoices icon is pinned to the container's right edge, and the whole container
            // is registered, so taps anywhere on it count as interaction with the ad.
            AdChoicesView adChoicesView = new AdChoicesView(context, ad, true);
            RelativeLayout.LayoutParams layoutParams = (LayoutParams) adChoicesView.getLayoutParams();
            layoutParams.addRule(ALIGN_PARENT_RIGHT);
            container.addView(adChoicesView, layoutParams);
            ad.registerViewForInteraction(container);
            addView(container);
        }
        setVisibility(VISIBLE);
    }

    @Override
    public void bindNativeWrapper(Context context, NativeAdHolder adHolder) {
        inflateViews(context);
        // App-install takes precedence: if the holder carries both kinds, only the app-install ad
        // is shown; if it carries neither, nothing is added, but the view still becomes visible.
        if (adHolder.appInstallAd != null) {
            NativeAppInstallAdView appInstallAdView = new NativeAppInstallAdView(context);
            if (container != null) {
                // The inflated layout goes inside the AdMob ad view, so the asset views registered
                // below are its descendants.
                appInstallAdView.addView(container);
            }
            if (titleView != null) {
                appInstallAdView.setHeadlineView(titleView);
                titleView.setText(adHolder.appInstallAd.getHeadline());
            }
            if (contentView != null) {
                appInstallAdView.setBodyView(contentView);
                contentView.setText(adHolder.appInstallAd.getBody());
            }
            if (iconView != null) {
                appInstallAdView.setIconView(iconView);
            }
            if (ctaView != null) {
                appInstallAdView.setCallToActionView(ctaView);
                ctaView.setText(adHolder.appInstallAd.getCallToAction());
            }
            if (adHolder.appInstallAd.getIcon() != null && iconView != null) {
                iconView.setImageDrawable(adHolder.appInstallAd.getIcon().getDrawable());
            }
            if (adHolder.appInstallAd.getImages() != null && coverView != null) {
                coverView.setImageDrawable(adHolder.appInstallAd.getImages().get(0).getDrawable());
            }
            // setNativeAd runs after every asset view is registered, so the ad view has the
            // complete set when the ad is attached.
            appInstallAdView.setNativeAd(adHolder.appInstallAd);
            addView(appInstallAdView);
        } else if (adHolder.contentAd != null) {
            NativeContentAdView contentAdView = new NativeContentAdView(context);
            if (container != null) {
                contentAdView.addView(container);
            }
            if (titleView != null) {
                contentAdView.setHeadlineView(titleView);
                titleView.setText(adHolder.contentAd.getHeadline());
            }
            if (contentView != null) {
                contentAdView.setBodyView(contentView);
                contentView.setText(adHolder.contentAd.getBody());
            }
            if (iconView != null) {
                // Content ads have no icon slot here, so the icon view serves as the image view
                // and later shows the advertiser logo.
                contentAdView.setImageView(iconView);
            }
            if (ctaView != null) {
                contentAdView.setCallToActionView(ctaView);
                ctaView.setText(adHolder.contentAd.getCallToAction());
            }
            if (adHolder.contentAd.getLogo() != null && iconView != null) {
                iconView.setImageDrawable(adHolder.contentAd.getLogo().getDrawable());
            } else {
                if (iconView != null) {
                    iconView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                }
                if (contentView != null) {
                    contentView.setPadding(0, 0, DimensionUtils.dpToPx(12.0F), 0);
                }
            }
            if (adHolder.contentAd.getImages() != null && coverView != null) {
                coverView.setImageDrawable(adHolder.contentAd.getImages().get(0).getDrawable());
            }
            contentAdView.setNativeAd(adHolder.contentAd);
            addView(contentAdView);
        }
        setVisibility(VISIBLE);
    }

    /**
     * Takes effect on the next bind, since the layout is inflated only then.
     */
    public void setLayoutResId(int layoutResId) {
        this.layoutResId = layoutResId;
    }
}
