/*
 * Holds one style's display data: icon resource, name, background color and download progress,
 * plus where its effect files live. The constructor fixes the local path: the debug folder, the
 * downloaded-style folder, or the bundled path once setInnerStyle(true) is called. parseEffect,
 * marked @WorkerThread, turns that folder into an EffectBean and caches it. Name measurements are
 * kept in transient rectangles that the getters rebuild after deserialization.
 */
package com.elrovio.camera.lookwheel;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.text.TextPaint;
import android.text.TextUtils;

import androidx.annotation.DrawableRes;
import androidx.annotation.WorkerThread;

import core.base.helper.AppFeatureFlags;

import com.elrovio.util.ActivityUtils;
import com.elrovio.util.ClickUtil;
import com.elrovio.util.ResourceUtils;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.bitmap.BitmapChecker;
import com.renvozo.library.util.display.DensityUtil;

import java.io.File;
import java.io.Serializable;

public class StyleInfo implements Serializable {

    public static final String ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() +
            "/Android/data/com.elrovio.beautyplus/" +
            "styleInfo/"; //在线风格本地存放根目录

    public static final String INNER_PATH = "styleInfo/";

    public static final String DEBUG_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() +
            "/DebugPlist"; //Debug模式下的风格目录

    public static final int DOWNLOAD_AND_ZIPING = 102;
    public static final int DOWNLOAD_AND_ZIP_OK = 103;

    private String styleId;

    //风格效果不可用
    private boolean mDisableEffect;

    @DrawableRes
    private int mDrawableRes;

    private String mName;

    private String mBgColor;

    private boolean isInnerStyle;//内置风格标志
    //Debug模式
    private boolean mIsDebugEffectMode=false;

    private String mLocalEffectPath;//风格本地风格路径

    private String mOnlieEffectUrl; //风格zip在线下载地址

    /**
     * Transient, so it is null after deserialization. It is also null when the icon bitmap was not
     * usable at construction.
     */
    private transient Rect mBitmapInfo; //风格icon宽高

    private int mDownloadProgress; //下载进度

    private EffectBean mEffectBean;

    // 存储名字的宽度和高度
    private transient Rect mNameAreaInfo = new Rect();
    // 存储绘制名字的区域
    private transient RectF mDrawNameArea = new RectF();

    StyleInfo(String styleId, String name, String bgColor, @DrawableRes int drawableRes, String url) {
        this.styleId = styleId;
        mName = name;
        mDrawableRes = drawableRes;
        mOnlieEffectUrl = url;
        mBgColor = bgColor;
        // Debug mode needs a debug build, the developer flag and an existing DebugPlist folder.
        // When it is on, every style reads the same debug folder.
        mIsDebugEffectMode = ActivityUtils.isDebug() &&
                AppFeatureFlags.isDevModeEnabled(BaseApplication.getApplication()) &&
                (new File(DEBUG_PATH).exists())
                ;
        if(mIsDebugEffectMode){
            mLocalEffectPath =DEBUG_PATH;
        }else{
            // isInnerStyle is still false here because the constructor never sets it, so this
            // yields ROOT_PATH + styleId. setInnerStyle(true) switches to the bundled path
            // afterwards.
            mLocalEffectPath= isInnerStyle ? (INNER_PATH + styleId) : (ROOT_PATH + styleId); //风格本地下载路径
        }
        // The resource must be a bitmap drawable, otherwise this cast throws ClassCastException.
        BitmapDrawable bitmapDrawable = (BitmapDrawable) ResourceUtils.getDrawable(mDrawableRes);
        if(BitmapChecker.isAvailable(bitmapDrawable.getBitmap())){
            this.setBitmapInfo(new Rect(0, 0, bitmapDrawable.getBitmap().getWidth(),
                    bitmapDrawable.getBitmap().getHeight()));
        }

    }

    public boolean checkRootPathExist(){
        File rootPath= new File(ROOT_PATH);
        if(!rootPath.exists()){
            // mkdir creates only the last folder, so it returns false when a parent is missing,
            // and isFileExist then reports false.
            return rootPath.mkdir();
        }
        return true;
    }

    public int getBgColor() {
        // Color.parseColor accepts forms such as "#RRGGBB" and throws IllegalArgumentException for
        // a string it cannot parse.
        return Color.parseColor(mBgColor);
    }

    public Rect getBitmapInfo() {
        return mBitmapInfo;
    }

    public int getDownloadProgress() {
        return mDownloadProgress;
    }

    public RectF getDrawNameArea() {
        if (mDrawNameArea == null) mDrawNameArea = new RectF();
        return mDrawNameArea;
    }

    public int getDrawableRes() {
        return mDrawableRes;
    }

    public EffectBean getEffectBean() {
        return mEffectBean;
    }

    public String getLocalEffectPath() {
        return mLocalEffectPath;
    }

    public String getName() {
        return mName;
    }

    public Rect getNameAreaInfo() {
        if (mNameAreaInfo == null) mNameAreaInfo = new Rect();
        // Measured once and then cached. An empty name is replaced by "Default" before measuring,
        // which also changes what getName returns. Text size is 12dp converted to pixels.
        if (mNameAreaInfo.isEmpty()) {
            if(TextUtils.isEmpty(getName())) mName = "Default";
            TextPaint textPaint = new TextPaint();
            textPaint.setTextSize(DensityUtil.dpToPx(12.0F));
            textPaint.getTextBounds(getName(), 0, getName().length(), mNameAreaInfo);
        }
        return mNameAreaInfo;
    }

    public String getOnlieEffectUrl() {
        return mOnlieEffectUrl;
    }

    public String getStyleId() {
        return styleId;
    }

    public boolean isDisableEffect() {
        return mDisableEffect;
    }

    public boolean isFileExist(){
        if(checkRootPathExist()){
            File file= new File(mLocalEffectPath);
            return file.exists();
        }
        //根目录不存在且无法创建
        return false;
    }

    public boolean isInnerStyle() {
        return isInnerStyle;
    }

    @WorkerThread
    public EffectBean parseEffect(){
        // A downloaded style without a local folder returns null and leaves the cached bean
        // unchanged. Inner styles skip this check.
        if(!isInnerStyle && !new File(mLocalEffectPath).exists()){
            return null;
        }
        EffectBean effectBean = new EffectBean(mLocalEffectPath,isInnerStyle);
        boolean isLowConfig=ClickUtil.isLowEndCpu() || ClickUtil.isLowEndMemory();
        // Degree parsing must run first, because every later step reads the parsed plist from the
        // bean.
        effectBean.paraseEffectDegree();
        effectBean.parseArEffect(isLowConfig);
        effectBean.parseBeautyFaceEffect(isLowConfig);
        effectBean.parseFaceLiftEffect();
        effectBean.parseMakeupEffect();
        effectBean.parseFilterEffect();
        mEffectBean = effectBean;
        return mEffectBean;
    }

    public void setBgColor(String bgColor) {
        mBgColor = bgColor;
    }

    public void setBitmapInfo(Rect bitmapInfo) {
        mBitmapInfo = bitmapInfo;
    }

    public void setDisableEffect(boolean disableEffect) {
        mDisableEffect = disableEffect;
    }

    public void setDownloadProgress(int downloadProgress) {
        mDownloadProgress = downloadProgress;
    }

    public void setInnerStyle(boolean innerStyle) {
        isInnerStyle = innerStyle;
        // In debug mode the debug folder is kept. Passing false never restores the ROOT_PATH
        // location.
        if (innerStyle && !mIsDebugEffectMode) {
            mLocalEffectPath = INNER_PATH + styleId;
        }
    }

    public void setName(String name) {
        mName = name;
    }

    public void setOnlieEffectUrl(String onlieEffectUrl) {
        mOnlieEffectUrl = onlieEffectUrl;
    }

    public void setStyleId(String styleId) {
        this.styleId = styleId;
    }
}
