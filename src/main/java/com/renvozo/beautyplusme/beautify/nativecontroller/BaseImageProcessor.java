/*
 * Holds the shared state and undo/redo steps for one editing tool: a full-size source bitmap, a
 * display-size result bitmap, a backup, a per-tool image stack and the shared BeautifyManager,
 * which supplies sizes and faces. Subclasses fill these fields. Undo and redo pass the source and
 * result bitmaps to the tool's stack. commit hands the edited source to the manager when something
 * changed, then frees the tool's bitmaps and cache folder.
 */
package com.renvozo.beautyplusme.beautify.nativecontroller;

import android.text.TextUtils;

import com.renvozo.beautyplusme.common.utils.StoragePaths;
import com.renvozo.core.face.InterPoint;
import com.renvozo.core.types.FaceData;
import com.renvozo.core.types.NativeBitmap;
import lib.common.util.tools.file.FileUtil;

import java.io.File;

public abstract class BaseImageProcessor {


    /**
     * Folder name appended to the beauty cache path; release deletes that folder when the name is
     * non-empty.
     */
    protected String cachePath;
    protected int stackSize;
    protected ImageStack imageStack;
    /**
     * Set when a subclass records an edit. Undo clears it on reaching stack position 1, and commit
     * reads it to decide whether the manager takes the source.
     */
    protected boolean modified = false;
    protected NativeBitmap resultBitmap;
    protected NativeBitmap sourceBitmap;
    protected NativeBitmap backupBitmap;
    /**
     * True while the latest run result is the top stack state and may be replaced; undo and redo
     * clear it so the next run pushes a new state.
     */
    protected boolean hasProcessed = false;
    protected BeautifyManager manager;

    /**
     * Always recycles the backup and result bitmaps, recycles the source only when asked, and
     * removes this tool's cache folder.
     */
    public void release(boolean bRecycelSourceBitmap) {
        modified = false;
        if (backupBitmap != null) {
            backupBitmap.recycle();
        }
        if (bRecycelSourceBitmap) {
            if (sourceBitmap != null) {
                sourceBitmap.recycle();
            }
        }
        if(resultBitmap != null) {
            resultBitmap.recycle();
        }
        if (!TextUtils.isEmpty(cachePath)) {
            FileUtil.deleteFile(new File(StoragePaths.getBeautyCachePath() + cachePath), true);
        }
    }

    public boolean canRedo() {
        return imageStack.canRedo();
    }

    public void commit(boolean bLoadAfterSave) {
        if (modified) {
            manager.setBitmap(sourceBitmap, bLoadAfterSave);
        }
        // After a modified commit the source belongs to the manager and must stay alive; otherwise
        // the tool's own copy is recycled as well.
        release(!modified);
    }

    public boolean canUndo() {
        return imageStack.canUndo();
    }

    public void releaseAll() {
        release(true);
    }

    public FaceData getFaceData() {
        if (manager == null) {
            return null;
        }
        return manager.getFaceData();
    }
    public InterPoint getInterPoint() {
        return manager.getInterPoint();
    }
    public NativeBitmap getBackupBitmap() {
        return backupBitmap;
    }

    public NativeBitmap getSourceBitmap() {
        return sourceBitmap;
    }

    public int getHeight() {
        return manager.getScaledHeight();
    }

    public int getWidth() {
        return manager.getScaledWidth();
    }

    public NativeBitmap getResultBitmap() {
        return resultBitmap;
    }

    public boolean hasFace() {
        return manager.hasFace();
    }

    public boolean isProcessed() {
        return hasProcessed;
    }
    public boolean isModified() {
        return modified;
    }

    public boolean redo() {
        if (!canRedo()) {
            return false;
        }

        // Cleared so a following run pushes a fresh state instead of replacing the one just
        // restored.
        hasProcessed = false;
        return imageStack.redo(sourceBitmap, resultBitmap);
    }

    public void resetProcessed() {
        hasProcessed = false;
    }

    public boolean undo() {

        if (!canUndo()) {
            return false;
        }
        hasProcessed = false;

        boolean bRet = imageStack.undo(sourceBitmap, resultBitmap);
        // Position 1 is treated as the first state, so stepping back to it means no edit remains
        // and commit will not hand the source to the manager.
        if (imageStack.getCurrentStatePosition() == 1) {
            modified = false;
        }
        return  bRet;
    }
}
