/*
 * Mutable state of one camera session, shared through plain getters and setters: lens id, picture
 * ratio and angle, flash mode, permission and mode codes, touch and screen geometry, an optional
 * web entity, and sticker and AR flags. No setter validates or clamps its value, and nothing is
 * synchronized apart from the volatile face list. Serialization keeps primitives, strings, the web
 * entity and the style info, while the geometry objects, the save Uri and the face list are
 * transient and read back as null. A few read-only predicates derive their answer from the web
 * entity, the camera id or a stored preference.
 */
package com.elrovio.camera.mvp;

import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;

import core.framework.app.AppContextHolder;

import com.elrovio.beautyplus.web.WebEntity;
import com.elrovio.camera.quality.PreviewQuality;
import com.elrovio.camera.lookwheel.StyleInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * description:相机参数
 */

public class CameraParamsModel implements Serializable {
    /**
     * Fixed so an instance serialized earlier still reads back after fields are added; changing it
     * makes such data fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 1212312424983L;

    /**
     * Starts at 0; isTakePictureMirror treats only the value 1 specially.
     */
    private int cameraId = 0;
    /**
     * Starts at 3 and is never derived from normalPictureRatio or any other field; only
     * setPictureRatio changes it.
     */
    private int pictureRatio = 3;
    private String cropValue;
    private int pictureAngle;
    private boolean isAddLighten = false;

    private int faceCount = 0;

    private boolean firstIn = true;
    private boolean isCapture;//当前是否正在拍照

    private String flashMode = "off";//当前闪光灯模式,默认off

    /**
     * Uses the same CameraState annotation as showPermissionDialog's parameter, so the codes
     * stored here are the ones that method switches on; starts at 0.
     */
    @BottomBarSizes.CameraState
    private int permissionState = 0;//权限状态

    /**
     * Limited to the CameraMode annotation's values; starts at 0.
     */
    @BottomBarSizes.CameraMode
    private int cameraMode = 0;

    /**
     * Transient, so it reads back as null after deserialization and has to be set again.
     */
    private transient Uri saveUri;//保存路径

    /**
     * Transient, so not saved. Volatile covers only the reference replaced in setFaceRect, not
     * later changes to the items inside the list.
     */
    private transient volatile ArrayList<RectF> faceRect;


    /**
     * Transient like the other geometry fields: null after deserialization until something sets it
     * again.
     */
    private transient Point validPoint;


    private transient Rect validTouchRect;


    /**
     * Serialized with the model, so WebEntity must be Serializable or writing this object fails
     * with NotSerializableException; every protocol check below reads its host.
     */
    private WebEntity webEntity;

    private String otherPageJump;

    private int screenWidth;

    private int screenHeight;


    private boolean isFastCapture = false;

    /**
     * Transient; independent of screenWidth and screenHeight, which are saved and set separately.
     */
    private transient Point screenSizePoint;

    private boolean isOratation;

    //是否是动态贴纸
    private boolean hasArGiphyPicture = false;

    //动态贴纸Native实例指针
    private long nativeGifInstance = 0;

    /**
     * Transient, so the recorded area is lost on deserialization.
     */
    private transient Rect gifDeleteRect; //记录叉叉按钮出现时所在的一个范围

    private int gifNumberInCamera = 0;//当前选中了几个贴纸

    private boolean lastIsGiphy = false; //记录上一个选中是贴纸还是动态贴纸

    private boolean isPinchZoomEnabled = true;

    public boolean isOratation() {
        return isOratation;
    }

    public void setOratation(boolean oratation) {
        isOratation = oratation;
    }


    public boolean isFastCapture() {
        return isFastCapture;
    }


    public void setCapture(boolean capture) {
        isCapture = capture;
    }


    public boolean isCapture() {
        return isCapture;
    }


    public boolean isAddLighten() {
        return isAddLighten;
    }


    public void setAddLighten(boolean addLighten) {
        isAddLighten = addLighten;
    }


    public void setFirstIn(boolean firstIn) {
        this.firstIn = firstIn;
    }


    public boolean isFirstIn() {
        return firstIn;
    }


    public void setFastCapture(boolean fastCapture) {
        isFastCapture = fastCapture;
    }


    public int getFaceCount() {
        return faceCount;
    }


    public void setFaceCount(int faceCount) {
        this.faceCount = faceCount;
    }


    public WebEntity getWebEntity() {
        return webEntity;
    }


    public void setWebEntity(WebEntity webEntity) {
        this.webEntity = webEntity;
    }


    public Rect getValidTouchRect() {
        return validTouchRect;
    }


    public void setValidTouchRect(Rect touchRect) {
        this.validTouchRect = touchRect;
    }


    public void setValidPoint(Point validPoint) {
        this.validPoint = validPoint;
    }


    public Point getValidPoint() {
        return validPoint;
    }


    public int getPictureRatio() {
        return pictureRatio;
    }


    public void setPictureRatio(int ratio) {
        this.pictureRatio = ratio;
    }


    public int getCameraId() {
        return cameraId;
    }


    public void setCameraId(int step) {
        this.cameraId = step;
    }


    public void setCropValue(String cropValue) {
        this.cropValue = cropValue;
    }


    public String getCropValue() {
        return cropValue;
    }


    public int getScreenWidth() {
        return screenWidth;
    }


    public String getOtherPageJump() {
        return otherPageJump;
    }


    public void setOtherPageJump(String otherPageJump) {
        this.otherPageJump = otherPageJump;
    }


    public int getScreenHeight() {
        return screenHeight;
    }


    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }


    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }


    public void setScreenSizePoint(Point screenSizePoint) {
        this.screenSizePoint = screenSizePoint;
    }


    public Point getScreenSizePoint() {
        return screenSizePoint;
    }


    public void setFlashMode(String mode) {
        flashMode = mode;
    }


    public String getFlashMode() {
        return flashMode;
    }


    /**
     * Serialized too, so StyleInfo has the same Serializable requirement as webEntity.
     */
    private StyleInfo mStyleInfo;


    public void setCameraState(int cameraState) {
        this.cameraState = cameraState;
    }


    public void setCameraButtonLocation(int recoverLocation) {
        this.cameraButtonLocation = recoverLocation;
    }


    public int getCameraState() {
        return cameraState;
    }


    public int getCameraButtonLocation() {
        return cameraButtonLocation;
    }


    /**
     * Uses the CameraStatus annotation, a different value set from permissionState's CameraState;
     * starts at 0.
     */
    @BottomBarSizes.CameraStatus
    private int cameraState;

    private int cameraButtonLocation;

    public void setArContainerHeight(int arContainerHeight) {
        this.arContainerHeight = arContainerHeight;
    }


    public int getArContainerHeight() {
        return arContainerHeight;
    }


    public void setArTipType(int arTipType) {
        this.arTipType = arTipType;
    }


    public int getArTipType() {
        return arTipType;
    }


    private int arContainerHeight = 0;

    private int arTipType = 0;


    public void setSelectArSearchMaterial(boolean selectArSearchMaterial) {
        isSelectArSearchMaterial = selectArSearchMaterial;
    }


    public boolean isSelectArSearchMaterial() {
        return isSelectArSearchMaterial;
    }


    private boolean isSelectArSearchMaterial = false;

    public boolean isNeedChange2NormalCamera() {
        return isNeedChange2NormalCamera;
    }


    public void setNeedChange2NormalCamera(boolean needChange2NormalCamera) {
        isNeedChange2NormalCamera = needChange2NormalCamera;
    }


    private boolean isNeedChange2NormalCamera = false;


    public void setArSearchHeightState(int arSearchHeightState) {
        this.arSearchHeightState = arSearchHeightState;
    }


    public int getArSearchHeightState() {
        return arSearchHeightState;
    }


    private int arSearchHeightState;


    public StyleInfo getStyleInfo() {
        return mStyleInfo;
    }


    public void setStyleInfo(StyleInfo styleInfo) {
        this.mStyleInfo = styleInfo;
    }


    public boolean isComicProtocol() {
        // Case-insensitive host match, so "DATOUTIE" also passes; a null webEntity returns false
        // without calling getHost.
        return getWebEntity() != null && "datoutie".equalsIgnoreCase(getWebEntity().getHost());
    }


    /**
     * Same pattern for the style, movie and video hosts; because each check compares against a
     * different string, at most one of the four is true for a given host.
     */
    public boolean isStyleProtocol() {
        return getWebEntity() != null && "style".equalsIgnoreCase(getWebEntity().getHost());
    }


    public boolean isMovieProtocol() {
        return getWebEntity() != null && "movie".equalsIgnoreCase(getWebEntity().getHost());
    }


    public boolean isVideoProtocol() {
        return getWebEntity() != null && "video".equalsIgnoreCase(getWebEntity().getHost());
    }


    /**
     * True only for id 1 when front pictures are not kept mirrored; any other id returns false.
     */
    public boolean isTakePictureMirror() { // 1 为前置，0 为后置
        // The mirror preference is read again through the application context on every call, so a
        // changed preference applies on the next call without touching the model.
        return getCameraId() == 1 && !com.renvozo.library.camera.util.CameraMirrorPrefs.isFrontCameraMirror(AppContextHolder.getContext());
    }


    /**
     * True for any web entity, including one whose host matches none of the four specific checks.
     */
    public boolean isContainProtocol() {
        return getWebEntity() != null;
    }


    public boolean isGiphyProtocol() {
        return isGiphyProtocol;
    }


    public void setGiphyProtocol(boolean giphyProtocol) {
        isGiphyProtocol = giphyProtocol;
    }


    private boolean isGiphyProtocol = false;


    public int getCameraMode() {
        return cameraMode;
    }


    public void setCameraMode(int cameraMode) {
        this.cameraMode = cameraMode;
    }


    public int getPermissionState() {
        return permissionState;
    }


    public void setPermissionState(int permissionState) {
        this.permissionState = permissionState;
    }


    public Uri getSaveUri() {
        return saveUri;
    }


    public void setSaveUri(Uri saveUri) {
        this.saveUri = saveUri;
    }

    public void setNormalPictureRatio(int normalPictureRatio) {
        this.normalPictureRatio = normalPictureRatio;
    }


    public int getNormalPictureRatio() {
        return normalPictureRatio;
    }


    public void setPictureAngle(int angle) {
        pictureAngle = angle;
    }


    public int getPictureAngle() {
        return pictureAngle;
    }


    public boolean isSwitchCamera() {
        return isSwitchCamera;
    }


    public void setSwitchCamera(boolean switchCamera) {
        isSwitchCamera = switchCamera;
    }


    private boolean isSwitchCamera = false;


    public void setCurrentArMode(int currentArMode) {
        this.currentArMode = currentArMode;
    }


    public int getCurrentArMode() {
        return currentArMode;
    }


    /**
     * AR mode starts at 2, while cameraMode, arTipType and the other mode codes start at 0.
     */
    private int currentArMode = 2;

    /**
     * Starts at -1 and stays separate from pictureRatio; no code here copies one into the other.
     */
    private int normalPictureRatio = -1;

    public void setCurrentExportValue(int current) {
        currentExportValue = current;
    }


    public int getCurrentExportValue() {
        return currentExportValue;
    }


    private int currentExportValue = 0;

    private boolean needShowSkeletonTips = true;//true表示需要展示骨架引导背景；false表示不需要进行展示

    private boolean hasSkeleton = false;  //相机页面目前是骨架样式

    public boolean isNeedShowSkeletonTips() {
        return needShowSkeletonTips;
    }


    public void setNeedShowSkeletonTips(boolean needShowSkeletonTips) {
        this.needShowSkeletonTips = needShowSkeletonTips;
    }


    public boolean isHasSkeleton() {
        return hasSkeleton;
    }


    public void setHasSkeleton(boolean hasSkeleton) {
        this.hasSkeleton = hasSkeleton;
    }


    public boolean isShowArGiphyDialog() {
        return isShowArGiphyDialog;
    }


    public boolean isHasArGiphyPicture() {
        return hasArGiphyPicture;
    }


    public void setHasArGiphyPicture(boolean hasArGiphyPicture) {
        this.hasArGiphyPicture = hasArGiphyPicture;
    }


    public void setShowArGiphyDialog(boolean showArGiphyDialog) {
        isShowArGiphyDialog = showArGiphyDialog;
    }


    private boolean isShowArGiphyDialog = false;


    /**
     * Kept as a plain long and serialized with the model; the model never checks or releases it.
     */
    public void setNativeGifInstance(long nativeGifInstance) {
        this.nativeGifInstance = nativeGifInstance;
    }


    public long getNativeGifInstance() {
        return nativeGifInstance;
    }


    public Rect getGifDeleteRect() {
        return gifDeleteRect;
    }


    public void setGifDeleteRect(Rect gifDeleteRect) {
        this.gifDeleteRect = gifDeleteRect;
    }


    public int getGifNumberInCamera() {
        return gifNumberInCamera;
    }


    public void setGifNumberInCamera(int gifNumberInCamera) {
        this.gifNumberInCamera = gifNumberInCamera;
    }


    public boolean isLastIsGiphy() {
        return lastIsGiphy;
    }


    public void setLastIsGiphy(boolean lastIsGiphy) {
        this.lastIsGiphy = lastIsGiphy;
    }


    public void setInvolveReality(boolean involveReality) {
        this.involveReality = involveReality;
    }


    public boolean isInvolveReality() {
        return involveReality;
    }


    public void setShowGiphyBeforeSwitchMode(boolean isShow) {
        isShowGiphyBeforeSwitchMode = isShow;
    }


    public boolean isShowGiphyBeforeSwitchMode() {
        return isShowGiphyBeforeSwitchMode;
    }


    private boolean isShowGiphyBeforeSwitchMode = false;


    private boolean involveReality = false;

    public void setCurrentSelectEffect(int effect) {
        this.currentSelectEffect = effect;
    }


    public int getCurrentSelectEffect() {
        return currentSelectEffect;
    }


    private int currentSelectEffect = 1;

    public boolean isPinchZoomEnabled() {
        return isPinchZoomEnabled;
    }


    public void setPinchZoomEnabled(boolean pinchZoomEnabled) {
        isPinchZoomEnabled = pinchZoomEnabled;
    }


    /**
     * Constant true; no field backs it, so no setter can change the answer.
     */
    public boolean isRealTimeEffect() {
        return true;
    }


    /**
     * Limited to PreviewQuality.Value; holds 0 until setPreviewQuality runs.
     */
    @PreviewQuality.Value
    private int previewQuality;


    public void setPreviewQuality(int previewQuality) {
        this.previewQuality = previewQuality;
    }


    public int getPreviewQuality() {
        return previewQuality;
    }


    private boolean isFrontCameraStartBodyDetect;


    public void setFrontCameraStartBodyDetect(boolean frontCameraStartBodyDetect) {
        isFrontCameraStartBodyDetect = frontCameraStartBodyDetect;
    }


    public boolean isFrontCameraStartBodyDetect() {
        return isFrontCameraStartBodyDetect;
    }


    /**
     * Replaces the reference in one volatile write; passing null clears the faces for every
     * reader.
     */
    public void setFaceRect(ArrayList<RectF> faceRect) {
        this.faceRect = faceRect;
    }


    /**
     * Returns the stored list itself, not a copy, so callers share any later changes to its items.
     */
    public ArrayList<RectF> getFaceRect() {
        return faceRect;
    }
}
