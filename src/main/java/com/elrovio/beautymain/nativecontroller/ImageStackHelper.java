package com.elrovio.beautymain.nativecontroller;

import app.face.FaceDetectManager;

import com.elrovio.beautymain.widget.gesturewidget.FaceHotAreaView;
import com.elrovio.camera.beauty.WebEntityHolder;
import com.renvozo.core.face.InterPoint;
import com.renvozo.core.imageloader.MteImageLoader;
import com.renvozo.core.types.FaceData;
import com.renvozo.core.types.NativeBitmap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The editor's picture and its history: the original, the current state, and undo/redo through an
 * {@link ImageStack} kept in files. One per editing session.
 */
public class ImageStackHelper {

    private static final int MAX_SIZE = 1920;
    private static ImageStackHelper instance;

    private ImageStack imageStack = new ImageStack();
    private NativeBitmap originalBitmap;
    private NativeBitmap currentBitmap;
    private FaceData faceData;
    private InterPoint interPoint;
    private FaceHotAreaView faceHotAreaView;
    private final WebEntityHolder webEntityHolder = new WebEntityHolder();

    public interface LoadCallback {
        void onLoaded();
    }

    public static synchronized ImageStackHelper getInstance() {
        if (instance == null) {
            instance = new ImageStackHelper();
        }
        return instance;
    }

    public static synchronized void clearInstance() {
        if (instance != null) {
            instance.release();
            instance = null;
        }
    }

    public void setFaceHotAreaView(FaceHotAreaView view) {
        faceHotAreaView = view;
        if (view != null) {
            view.setFaceData(faceData);
        }
    }

    /** Forgets the picture and starts an empty history. */
    public synchronized void clear() {
        release();
        imageStack = new ImageStack();
    }

    /**
     * Reads the picture (scaled to at most 1920 px) on the calling thread and finds its faces; the
     * original becomes the first state. The callback runs only when the picture could be read.
     */
    public void load(String path, LoadCallback callback) {
        NativeBitmap bitmap = MteImageLoader.loadImageFromFileToNativeBitmap(path, MAX_SIZE);
        synchronized (this) {
            if (bitmap == null || bitmap.getImage() == null) {
                return;
            }
            originalBitmap = bitmap;
            currentBitmap = bitmap.copy();
            imageStack.pushCacheImage(currentBitmap, null, new ImageStackModel());
        }
        // The faces and their points, as the first editor finds them, for the face tools.
        FaceData faces = FaceDetectManager.getInstance().detectNativeFaces(bitmap);
        InterPoint points = null;
        if (faces != null && faces.getFaceCount() > 0) {
            points = new InterPoint();
            points.run(bitmap, faces);
        }
        setFaceData(faces);
        setInterPoint(points);
        if (callback != null) {
            callback.onLoaded();
        }
    }

    /** Takes back a saved history (after the activity was recreated). */
    public synchronized void restore(String path, ImageStack stack) {
        if (stack != null) {
            imageStack = stack;
        }
        originalBitmap = MteImageLoader.loadImageFromFileToNativeBitmap(path, MAX_SIZE);
        NativeBitmap current = imageStack.getCurrentRealCacheImage();
        currentBitmap = current != null ? current : (originalBitmap == null ? null : originalBitmap.copy());
    }

    /** Makes the given picture the new current state. */
    public synchronized void pushBitmap(NativeBitmap bitmap, boolean real, ImageStackModel model) {
        if (bitmap == null) {
            return;
        }
        if (originalBitmap == null) {
            originalBitmap = bitmap.copy();
        }
        currentBitmap = bitmap;
        imageStack.pushCacheImage(real ? bitmap : null, real ? null : bitmap, model);
    }

    public synchronized boolean canUndo() {
        return imageStack.canUndo() && imageStack.getCurrentStatePosition() > 1;
    }

    public synchronized boolean canRedo() {
        return imageStack.canRedo();
    }

    public synchronized boolean undo() {
        if (!canUndo()) {
            return false;
        }
        NativeBitmap bitmap = NativeBitmap.createBitmap();
        if (imageStack.undo(bitmap, null)) {
            currentBitmap = bitmap;
            return true;
        }
        return false;
    }

    public synchronized boolean redo() {
        if (!canRedo()) {
            return false;
        }
        NativeBitmap bitmap = NativeBitmap.createBitmap();
        if (imageStack.redo(bitmap, null)) {
            currentBitmap = bitmap;
            return true;
        }
        return false;
    }

    /** Brings the current picture back from the history when it was let go. */
    public synchronized void syncImages() {
        if (currentBitmap == null || currentBitmap.isRecycled()) {
            NativeBitmap current = imageStack.getCurrentRealCacheImage();
            currentBitmap = current != null ? current : (originalBitmap == null ? null : originalBitmap.copy());
        }
    }

    /** The current picture, full size, for a tool to work on. */
    public synchronized NativeBitmap getFirstImage() {
        return currentBitmap;
    }

    /** The current picture as a tool shows it. */
    public synchronized NativeBitmap getSecondImage() {
        return currentBitmap;
    }

    public synchronized NativeBitmap getCurrentBitmap() {
        return currentBitmap;
    }

    /** The picture as loaded, or null when none could be read. */
    public synchronized NativeBitmap getImageInfo() {
        return originalBitmap;
    }

    public ImageStack getImageStack() {
        return imageStack;
    }

    /** The steps up to the current state, the loading step excluded. */
    public synchronized List<ImageStackModel> getStackModels() {
        List<ImageStackModel> steps = new ArrayList<>(imageStack.getAnalyticsStepQueue());
        if (!steps.isEmpty()) {
            steps.remove(0);
        }
        return steps;
    }

    /** Whether any edit was made. */
    public synchronized boolean hasEdit() {
        return imageStack.getCurrentStatePosition() > 1 || imageStack.canRedo();
    }

    /** Whether the current state is the picture as loaded. */
    public synchronized boolean isOriginal() {
        return imageStack.getCurrentStatePosition() <= 1;
    }

    /** Writes the current state as a JPEG. */
    public synchronized boolean saveTo(String path) {
        return currentBitmap != null && MteImageLoader.saveImageToDisk(currentBitmap, path, 95);
    }

    /** Edit names and how often each was used, for the save report. */
    public synchronized Map<String, String> getStatisticsData() {
        Map<String, String> data = new HashMap<>();
        for (ImageStackModel model : getStackModels()) {
            String name = model.getFunctionName() == null ? String.valueOf(model.getEditType()) : model.getFunctionName();
            String count = data.get(name);
            data.put(name, String.valueOf(count == null ? 1 : Integer.parseInt(count) + 1));
        }
        return data;
    }

    public synchronized boolean hasFace() {
        return faceData != null && faceData.getFaceCount() > 0;
    }

    public synchronized FaceData getFaceData() {
        return faceData;
    }

    public synchronized FaceData getFaceFeatures() {
        return faceData;
    }

    public synchronized NativeBitmap getImageFeatures() {
        return currentBitmap;
    }

    public synchronized void setFaceData(FaceData faceData) {
        this.faceData = faceData;
        FaceHotAreaView view = faceHotAreaView;
        if (view != null) {
            view.post(() -> view.setFaceData(faceData));
        }
    }

    public synchronized InterPoint getInterPoint() {
        return interPoint;
    }

    public synchronized void setInterPoint(InterPoint interPoint) {
        this.interPoint = interPoint;
    }

    public WebEntityHolder getWebEntityHolder() {
        return webEntityHolder;
    }

    public synchronized void release() {
        if (currentBitmap != null && currentBitmap != originalBitmap) {
            currentBitmap.recycle();
        }
        if (originalBitmap != null) {
            originalBitmap.recycle();
        }
        currentBitmap = null;
        originalBitmap = null;
        faceData = null;
        interPoint = null;
        faceHotAreaView = null;
    }
}
