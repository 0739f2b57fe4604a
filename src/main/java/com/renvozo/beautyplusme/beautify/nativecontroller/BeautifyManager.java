/*
 * Keeps the photo being edited for the whole process: a full-size real bitmap, a show bitmap
 * scaled by one display factor, a kept copy of the first show bitmap, the detected faces with
 * their interpolated points, and the main image stack of ten entries under .BeautyMain. loadImage
 * or initWithStack must run first, because most methods read the stack or realBitmap without
 * checks. setBitmap, undo and redo then move between states. Each stack position has its own
 * face-data file, so undo and redo reload cached faces instead of detecting them again.
 */
package com.renvozo.beautyplusme.beautify.nativecontroller;

import android.content.Context;
import android.text.TextUtils;

import com.renvozo.beautyplusme.app.BeautyPlusMeApplication;
import com.renvozo.beautyplusme.common.utils.ImageSaver;
import com.renvozo.beautyplusme.common.utils.StoragePaths;
import com.renvozo.core.face.InterPoint;
import com.renvozo.core.imageloader.MteImageLoader;
import com.renvozo.core.types.FaceData;
import com.renvozo.core.types.NativeBitmap;
import com.renvozo.core.util.CacheUtil;
import app.face.FaceDetectManager;
import app.settings.PictureQualitySettings;
import lib.common.util.tools.file.FileUtil;

import java.io.File;

public class BeautifyManager  {

    private final static String tag = "com.renvozo.beautyplusme.beautify.nativecontroller.d";
    protected String cacheKey ;
    /**
     * Created on the first getInstance call with the application context, without locking; destroy
     * sets it back to null.
     */
    private static BeautifyManager instance;
    private Context context;
    protected NativeBitmap realBitmap = null;
    protected NativeBitmap showBitmap = null;
    /**
     * Display factor: 1.0, or the screen limit divided by the configured picture size when the
     * loaded image's longer side exceeds the limit. Only loadImage sets it.
     */
    private float scale;
    protected NativeBitmap originalShowBitmap = null;

    protected ImageStack imageStack = null;
    private FaceData faceData;
    private InterPoint interPoint;
    protected boolean loaded = false;

    private BeautifyManager(Context context) {
        this.context = context;
    }

    /**
     * Names the file by the current stack position, so a save after a push and a load after undo
     * or redo both use the file of that state. For example, position 3 gives .face/3_face.data
     * under the beauty cache path. The folder is created on first use.
     */
    private String getFaceDataPath() {
        String dirFolder = StoragePaths.getBeautyCachePath() + ".face/";
        if (!FileUtil.exists(dirFolder)) {
            FileUtil.createDir(dirFolder);
        }
        return dirFolder + imageStack.getCurrentStatePosition() + "_face.data";
    }

    /**
     * Frees the old faces, loads those cached for the current position and drops the points;
     * getInterPoint rebuilds the points from the loaded faces on its next call.
     */
    private void reloadFaceData() {
        if(faceData != null) {
            faceData.clear();
        }
        faceData = CacheUtil.cache2FaceData(getFaceDataPath());
        interPoint = null;
    }

    /**
     * Each load starts a new history of ten entries under .BeautyMain.
     */
    private void initStack() {
        imageStack = new ImageStack();
        cacheKey = ".BeautyMain";
        imageStack.initStackData(cacheKey,10);
    }

    public static BeautifyManager getInstance() {
        if(instance == null) {
            instance = new BeautifyManager(BeautyPlusMeApplication.getInstance());
        }
        return instance;
    }
    private void saveFaceData() {
        if (imageStack == null) {
            return;
        }
        CacheUtil.faceData2Cache(faceData, getFaceDataPath());
    }

    public void setImageStack(ImageStack imageStack) {
        this.imageStack = imageStack;
    }

    /**
     * Forwards to setBitmap with redetect false, so the current faces are saved for the new state
     * unchanged.
     */
    public void setBitmapWithModel(NativeBitmap bitmap, ImageStackModel model) {
        setBitmap(bitmap,  false);
    }

    /**
     * Does nothing without a stack. Otherwise it takes the bitmap, rebuilds the show bitmap at the
     * scaled size, redetects faces if asked, pushes both bitmaps and stores the faces for the new
     * position.
     */
    public void setBitmap(NativeBitmap bitmap, boolean redetect) {
        if (imageStack == null) {
            return;
        }
        loaded = true;
        // A tool may pass back the manager's own bitmap after editing it in place, as the crop
        // tool does; recycling it then would free the new image.
        if (realBitmap != null && realBitmap != bitmap) {
            realBitmap.recycle();
        }
        realBitmap = bitmap;
        if (showBitmap != null) {
            showBitmap.recycle();
        }
        // The size comes from the new bitmap with the old factor: a 2000x1500 crop at factor 0.5
        // shows as 1000x750.
        showBitmap = realBitmap.scale(getScaledWidth(), getScaledHeight());
        if (redetect) {
            detectFaces();
        }
        imageStack.pushCacheImage(realBitmap, showBitmap);
        saveFaceData();
    }


    /**
     * Returns false on an empty path and changes nothing. Otherwise it builds a new stack, decodes
     * at the configured picture size, derives the factor, builds the show bitmap and the original
     * copy, detects faces, pushes the first state and saves its faces.
     */
    public boolean loadImage(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        initStack();
        realBitmap = MteImageLoader.loadImageFromFileToNativeBitmap(
                path, PictureQualitySettings.getPictureSize(context));

        int maxSize = Math.max(realBitmap.getWidth(), realBitmap.getHeight());
        int screenSize = PictureQualitySettings
                .getScreenLimitedSize();
        scale = 1.0f;
        // Example: with a limit of 1080 and a configured size of 2048, a 2048x1536 image gets
        // factor 0.52734375 and a 1080x810 show bitmap.
        if (maxSize > screenSize) {
            scale = screenSize
                    / (float) PictureQualitySettings.getPictureSize(context);
        }
        showBitmap = realBitmap.scale(getScaledWidth(), getScaledHeight());
        if (originalShowBitmap != null) {
            originalShowBitmap.recycle();
        }
        originalShowBitmap = showBitmap.copy();
        detectFaces();
        boolean pushCacheImage = imageStack.pushCacheImage(realBitmap, showBitmap);
        saveFaceData();
        return pushCacheImage;
    }

    /**
     * Without a stack it clears everything and loads the path again. With a stack it adopts the
     * stack only if none is set, and fills only the bitmaps that are missing from the stack's
     * current and original states; scale and faces are left as they are.
     */
    public void initWithStack(String path, ImageStack stack) {
        if (stack == null) {
            release();
            loadImage(path);
        } else {
            cacheKey = ".BeautyMain";
            if (imageStack == null) {
                imageStack = stack;
            }
            if (realBitmap == null) {
                realBitmap = imageStack.getCurrentRealCacheImage();
            }
            if (showBitmap == null) {
                showBitmap = imageStack.getCurrentShowCacheImage();
            }
            if (originalShowBitmap == null) {
                originalShowBitmap = imageStack.getOrignalShowCacheImage();
            }
        }
    }
    public boolean canRedo() {
        if (imageStack == null)
            return false;
        return imageStack.canRedo();
    }
    public boolean canUndo() {
        if(imageStack == null) {
            return false;
        }
        return imageStack.canUndo();
    }

    public boolean saveImage(String path) {
        return ImageSaver.saveNativeBitmapPlain(realBitmap, path);
    }
    public void clear() {
        release();
    }

    /**
     * Deletes the whole beauty cache folder, which holds the face-data files and the tools' cache
     * folders, and recycles the three bitmaps. The stack, the faces and the factor stay set.
     */
    public void release() {
        loaded = false;
        FileUtil.deleteFile(new File(StoragePaths.getBeautyCachePath()), true);
        if (showBitmap != null) {
            showBitmap.recycle();
            showBitmap = null;
        }

        if (realBitmap != null) {
            realBitmap.recycle();
            realBitmap = null;
        }
        if (originalShowBitmap != null) {
            originalShowBitmap.recycle();
            originalShowBitmap = null;
        }
    }

    public void destroy() {
        release();
        instance = null;
    }
    /**
     * Detects on the full-size bitmap. Points are built only when at least one face is found and
     * are cleared otherwise, so hasFace and getInterPoint agree.
     */
    public void detectFaces() {
        faceData = FaceDetectManager.getInstance().detectNativeFacesFromPixels(realBitmap);
        if(faceData != null && faceData.getFaceCount() > 0) {
            interPoint = new InterPoint();
            interPoint.run(realBitmap,faceData);
        }else {
            interPoint = null;
        }

    }

    public int getUseCount() {
        return imageStack.getBeautifyUseCount();
    }

    public FaceData getFaceData() {
        return faceData;
    }

    public int getFilterSelectNum() {
        return imageStack.getFilterSelectNum();
    }

    public ImageStack getImageStack() {
        return imageStack;
    }

    /**
     * Built lazily here because reloadFaceData clears the points after each undo or redo.
     */
    public InterPoint getInterPoint() {
        if(interPoint == null) {
            if(faceData != null && faceData.getFaceCount() > 0) {
                interPoint = new InterPoint();
                interPoint.run(realBitmap,faceData);
            }
        }
        return interPoint;
    }

    public int getOperationType() {
        return imageStack.getOperationType();
    }

    /**
     * Without a kept copy it returns the stack's original full-size image instead of a
     * display-size one.
     */
    public NativeBitmap getOriginalBitmap() {
       if(originalShowBitmap == null) {
           if(imageStack != null) {
               return imageStack.getOrignalRealCacheImage();
           }
       }
       return originalShowBitmap;
    }

    public NativeBitmap getRealBitmap() {
        if(realBitmap == null) {
            if(imageStack != null) {
                return imageStack.getCurrentRealCacheImage();
            }
        }
        return realBitmap;
    }
    /**
     * The product is truncated, not rounded: 1001 * 0.5 gives 500. Both size getters need
     * realBitmap set.
     */
    public int getScaledHeight() {
        return (int) (realBitmap.getHeight()*scale);
    }

    public int getScaledWidth() {
        return (int) (realBitmap.getWidth() * scale);
    }

    public NativeBitmap getShowBitmap() {
        if(showBitmap == null) {
            if(imageStack != null) {
                return imageStack.getCurrentShowCacheImage();
            }
        }
        return showBitmap;
    }

    public boolean hasFace() {
        return faceData != null &&faceData.getFaceCount() > 0;
    }

    public boolean isAtFirstState() {
        // Uses the same rule as the tools' undo: position 1 is the first state.
        if(imageStack != null && imageStack.getCurrentStatePosition() == 1) {
            return true;
        }
        return false;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean redo() {
        if(imageStack == null ){
            return false;
        }

        if(!canRedo()) {
            return false;
        }
        // Marks the manager loaded, since the bitmaps now hold a stack state; faces are then
        // reloaded for the new position.
        loaded = true;
        boolean bRet = imageStack.redo(realBitmap, showBitmap);
        reloadFaceData();
        return bRet;
    }

    /**
     * Replaces both bitmaps with the stack's current state and recycles the previous ones first;
     * faces are not reloaded.
     */
    public void refreshBitmaps() {
        if(imageStack == null ) {
            return ;
        }
        if (realBitmap != null) {
            realBitmap.recycle();
        }
        if (showBitmap != null) {
            showBitmap.recycle();
        }
        realBitmap = imageStack.getCurrentRealCacheImage();
        showBitmap = imageStack.getCurrentShowCacheImage();
    }

    public boolean undo() {
        if(imageStack == null ) {
            return false;
        }

        if (!canUndo()) {
            return false;
        }
        loaded = true;

        boolean bRet = imageStack.undo(realBitmap, showBitmap);
        reloadFaceData();
        return bRet;
    }

    public void updatePrevSavePosition() {
        imageStack.updatePrevSavePosition();
    }
}
