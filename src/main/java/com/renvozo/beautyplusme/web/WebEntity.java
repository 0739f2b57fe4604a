/*
 * Serializable set of share parameters parsed from the query string of a URI. generateWebEntity
 * reads each query key, builds the copy writing text, and then maps the platform name to a package
 * when the matching app is installed. Getters and setters only store and return fields. The parser
 * never sets mHasPush or mCategory.
 */
package com.renvozo.beautyplusme.web;

import android.app.Application;
import android.net.Uri;
import android.text.TextUtils;

import app.util.SnsShare;
import com.renvozo.beautyplusme.app.BeautyPlusMeApplication;

import java.io.Serializable;

public class WebEntity implements Serializable {
    /** 平台,twitter,facebook,instagram */
    private String mPlatform;
    /** 分享的文字 */
    private String mText;
    /** 分享的图片地址 */
    private String mImage;
    /** 分享到的平台的包名 */
    private String mPlatformPackage;
    /** 分享的标题 */
    private String mTitle;
    /** 分享的描述 */
    private String mDescription;
    /** 分享的链接 */
    private String mLink;
    private String mItem;
    /** 分享文字 */
    private String mCopyWriting;
    /**
     * Starts as false; only setHasPush changes it.
     */
    private boolean mHasPush;
    private String mMode;
    private String mTheme;
    /**
     * There is no query key for this field, so it stays null unless setCategory is called.
     */
    private String mCategory;

    /**
     * Sets every listed field to null and mHasPush to false. mTheme and mCategory are not listed
     * here but are null by field default.
     */
    public WebEntity() {
        mPlatform = null;
        mText = null;
        mItem = null;
        mImage = null;
        mPlatformPackage = null;
        mTitle = null;
        mDescription = null;
        mLink = null;
        mCopyWriting = null;
        mHasPush = false;
        mMode = null;
    }

    /**
     * A null uri still returns an entity, with copy writing "" and no platform package. Each query
     * value is null when its key is absent.
     */
    public static WebEntity generateWebEntity(Uri uri) {
        WebEntity webEntity = new WebEntity();
        if (uri != null) {
            webEntity.setPlatform(uri.getQueryParameter(WebConstants.PLATFORM_KEY));
            webEntity.setImage(uri.getQueryParameter(WebConstants.IMAGE_KEY));
            webEntity.setItem(uri.getQueryParameter(WebConstants.ITEM_KEY));
            webEntity.setText(uri.getQueryParameter(WebConstants.TEXT_KEY));
            webEntity.setTitle(uri.getQueryParameter(WebConstants.TITLE_KEY));
            webEntity.setDescription(uri.getQueryParameter(WebConstants.DESCRIPTION_KEY));
            webEntity.setLink(uri.getQueryParameter(WebConstants.LINK_KEY));
            webEntity.setMode(uri.getQueryParameter(WebConstants.MODE_KEY));
            webEntity.setTheme(uri.getQueryParameter(WebConstants.THEME_KEY));
        }
        // Copy writing is derived first. The platform lookup runs next and needs mPlatform already
        // filled in.
        handleCopyWriting(webEntity);
        handlePlatform(webEntity);
        return webEntity;
    }

    private static void handleCopyWriting(WebEntity entity) {
        String copyWriting = "";
        if (!TextUtils.isEmpty(entity.getText())) {
            copyWriting = entity.getText();
        } else {
            if (!TextUtils.isEmpty(entity.getTitle())) {
                copyWriting += entity.getTitle() + " ";
            }
            if (!TextUtils.isEmpty(entity.getDescription())) {
                copyWriting += entity.getDescription() + " ";
            }
            if (!TextUtils.isEmpty(entity.getLink())) {
                copyWriting += entity.getLink();
            }
        }
        entity.setCopyWriting(copyWriting);
    }

    /**
     * An empty or null platform leaves the package null. The switch on String is case-sensitive,
     * so "Facebook" matches no case and takes the default return.
     */
    private static void handlePlatform(WebEntity entity) {
        if (TextUtils.isEmpty(entity.getPlatform())) {
            return;
        }
        String pack = "";
        String platform = entity.getPlatform();
        // Uses the application instance, so this static parser needs no context argument.
        Application context = BeautyPlusMeApplication.getInstance();
        switch (platform) {
            case WebConstants.FACEBOOK_NAME:
                // Each case stores the package only when SnsShare reports that app installed;
                // otherwise it returns early and the package stays null.
                if (SnsShare.isAppInstalled(context, "com.facebook.katana")) {
                    pack = "com.facebook.katana";
                } else {
                    return;
                }
                break;
            case WebConstants.TWITTER_NAME:
                if (SnsShare.isAppInstalled(context, "com.twitter.android")) {
                    pack = "com.twitter.android";
                } else {
                    return;
                }
                break;
            case WebConstants.INSTAGRAM_PACKAGE_KEY:
                if (SnsShare.isAppInstalled(context, "com.instagram.android")) {
                    pack = "com.instagram.android";
                } else {
                    return;
                }
                break;
            default:
                return;
        }
        // Reached only through a break, with pack set to one of the three installed package names.
        entity.setPlatformPackage(pack);
    }

    public String getPlatform() {
        return mPlatform;
    }

    public void setPlatform(String mPlatform) {
        this.mPlatform = mPlatform;
    }

    public String getText() {
        return mText;
    }

    public void setText(String mText) {
        this.mText = mText;
    }

    public String getImage() {
        return mImage;
    }

    public void setImage(String mImagePath) {
        this.mImage = mImagePath;
    }

    public String getPlatformPackage() {
        return mPlatformPackage;
    }

    public void setPlatformPackage(String platformPackage) {
        this.mPlatformPackage = platformPackage;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String mDescription) {
        this.mDescription = mDescription;
    }

    public String getLink() {
        return mLink;
    }

    public void setLink(String mLink) {
        this.mLink = mLink;
    }

    /**
     * Filled by handleCopyWriting and never null after generateWebEntity; HtmlLoadTask passes it
     * to onShareResult.
     */
    public String getCopyWriting() {
        return mCopyWriting;
    }

    public void setCopyWriting(String mCopyWriting) {
        this.mCopyWriting = mCopyWriting;
    }

    public boolean isHasPush() {
        return mHasPush;
    }

    public void setHasPush(boolean mHasPush) {
        this.mHasPush = mHasPush;
    }

    public String getMode() {
        return mMode;
    }

    public void setMode(String mMode) {
        this.mMode = mMode;
    }

    public String getItem() {
        return mItem;
    }

    public void setItem(String mItem) {
        this.mItem = mItem;
    }

    public String getTheme() {
        return mTheme;
    }

    public void setTheme(String mTheme) {
        this.mTheme = mTheme;
    }

    public String getCategory() {
        return mCategory;
    }

    public void setCategory(String mCategory) {
        this.mCategory = mCategory;
    }
}
