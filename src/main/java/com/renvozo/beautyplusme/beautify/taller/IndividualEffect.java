/*
 * Base for one image layer drawn in a compound preview. setBitmap loads a bitmap through an
 * ImageFactory or the subclass's createImage, falling back to a centred, scaled default, then
 * records the first position, keeps a backup copy on the first load and hands the same EffectImage
 * to every child effect. drawImage reloads when the EffectImage's bitmap has been swapped and
 * draws either the current bitmap or the backup. Subclasses supply drawing, touch handling, reset
 * and init; this class itself calls none of those abstract methods.
 */
package com.renvozo.beautyplusme.beautify.taller;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import com.elrovio.utils.BitmapUtils;

/**
 * 单个图像处理效果渲染
 *
 */

public abstract class IndividualEffect {
    private static final String TAG;

    static {
        TAG = "a";
    }

    /**
     * Lets a caller replace createImage; a factory result is used as is, with no fallback to the
     * default image when it returns null.
     */
    public interface ImageFactory {

        /**
         * 生成 EffectImage
         *
         * @param preview 必须传入 EffectImage 对应的 preview
         * @param image   生成 EffectImage 对象 对应的 bitmap
         *
         * @return new EffectImage
         */
        EffectImage createImage(View preview, Bitmap image);
    }
    public final static float DEFAULT_MIN_SCALE = 0.5f;
    public final static float DEFAULT_MAX_SCALE = 4f;
    public final static String DEFAULT_NAME = "individual_image_effect";
    protected float imageX;
    protected float imageY;
    protected int imageWidth;
    protected int imageHeight;
    /**
     * The shown image; it may be the same object another effect passed in through shareImage.
     */
    protected EffectImage currentImage;
    protected ArrayList<IndividualEffect> childEffects;
    protected CompoundEffectPreview preview = null;
    protected Bitmap bitmap = null;
    /**
     * Copy made on the first load, drawn at the first position while showBackup is set.
     */
    protected Bitmap backupBitmap = null;
    protected boolean showBackup = false;
    protected boolean selected = false;
    private ImageFactory imageFactory;
    /**
     * True until the first setBitmap call; decides recycling, backup creation and whether the
     * first position is recorded.
     */
    private boolean firstLoad = true;
    private float maxScale = DEFAULT_MAX_SCALE;
    private float minScale = DEFAULT_MIN_SCALE;
    protected float density;
    protected Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    protected boolean enabled = true;
    protected String name = DEFAULT_NAME;

    public IndividualEffect(CompoundEffectPreview preview) {
        this.preview = preview;
        childEffects = new ArrayList<IndividualEffect>();
        density = preview.getResources().getDisplayMetrics().density;
    }

    /**
     * 载入图片
     *
     * @param image           要载入的图片
     * @param resetPosition   是否先回收当前图片
     * @param createBackupImg 是否创建备份图片
     */
    private void loadBitmap(Bitmap image, boolean resetPosition, boolean createBackupImg) {
        if (resetPosition)
            recycleBitmap();
        // An unusable bitmap leaves the effect unchanged apart from the recycling above.
        if (!BitmapUtils.isAvailable(image)) {
            return;
        }
        imageWidth = image.getWidth();
        imageHeight = image.getHeight();
        if (imageFactory != null) {
            this.currentImage = imageFactory.createImage(preview, image);
        } else {
            this.currentImage = createImage(image);
            if (this.currentImage == null || this.currentImage.getBitmap() == null) {
                this.currentImage = createDefaultImage(image);
            }
        }
        // Only before setBitmap has run once, including reloads from drawImage, is the position
        // saved as the place to draw the backup.
        if (firstLoad) {
            if (this.currentImage != null) {
                imageX = this.currentImage.getX();
                imageY = this.currentImage.getY();
            }
        }

        if (currentImage != null) {
            bitmap = currentImage.getBitmap();
            if (BitmapUtils.isAvailable(bitmap)) {
                // Names the effect after the bitmap's hash code in decimal, unlike setImage which
                // uses hex.
                setName(String.format("%s", bitmap.hashCode()));
            }
        }

        // 创建备份图像
        if (createBackupImg && BitmapUtils.isAvailable(bitmap)) {
            // Immutable copy in the same config, so later edits to bitmap don't reach it.
            backupBitmap = bitmap.copy(bitmap.getConfig(), false);
        }

        // 共享图像给子效果
        for (IndividualEffect e : childEffects) {
            // Children receive the new image on each load, and shareImage disables them so their
            // own drawImage draws nothing.
            shareImage(e);
        }
    }

    /**
     * 创建默认的图像。将图像居中显示，并适当缩小。
     *
     * @param image 原始图像
     *
     * @return 居中的图像
     */
    protected EffectImage createDefaultImage(Bitmap image) {
        float dx = preview.getMinimalHorizontalPadding();
        float dy = preview.getMinimalVerticalPadding();
        // The target box is the preview minus the minimal padding on both sides, e.g. a 1080x1920
        // preview with paddings 40 and 60 gives 1000x1800.
        float size = (preview.getWidth() - 2 * dx);
        float height = (preview.getHeight() - 2 * dy);
        Bitmap bitmap = BitmapScaler.scale(image, (int) size, (int) height, false);
        // Centres the scaled bitmap with integer division; a 1000x750 result in that preview lands
        // at (40, 585).
        dx = (preview.getWidth() - bitmap.getWidth()) / 2;
        dy = (preview.getHeight() - bitmap.getHeight()) / 2;
        EffectImage effectImage = new EffectImage(bitmap, dx, dy, maxScale, minScale, true);
        return effectImage;
    }

    protected void setImage(EffectImage effectImage) {
        this.currentImage = effectImage;
        bitmap = this.currentImage.getBitmap();
        setName(String.format("Image@0x%x", bitmap.hashCode()));
    }

    public abstract boolean onDraw(Canvas canvas);

    /**
     * 创建效果图像
     *
     * @param image 显示的图像。
     *
     * @return 新建的图像。如果创建失败，则应返回null。
     */
    protected abstract EffectImage createImage(Bitmap image);

    public void setName(String name) {
        this.name = name;
    }

    public abstract boolean onTouchDown(MotionEvent e, TouchEditHelper.TouchEditResult l);

    public abstract boolean onTouchMove(MotionEvent e, TouchEditHelper.TouchEditResult l);

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public abstract boolean onTouchUp(MotionEvent e, TouchEditHelper.TouchEditResult l);

    public abstract boolean onTouchScroll(MotionEvent e, TouchEditHelper.TouchEditResult l);

    public boolean isEnabled() {
        return enabled;
    }

    public abstract boolean onTouchCancel(MotionEvent e, TouchEditHelper.TouchEditResult l);


    /**
     * 复位操作
     */
    public abstract void onReset();

    /**
     * 初始化操作
     */
    public abstract void onInit();

    /**
     * 设置图像最小缩放倍率
     *
     * @param minScale 图像最小缩放倍率。
     */
    public void setMinScale(float minScale) {
        this.minScale = minScale;
    }

    /**
     * 设置图像最大缩放倍率
     *
     * @param maxScale 图像最大缩放倍率。
     */
    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    public void setBitmap(Bitmap bitmap) {
        // First call: keep nothing old and make a backup. Later calls: recycle the previous bitmap
        // first and make no new backup.
        loadBitmap(bitmap, !firstLoad, firstLoad);
        firstLoad = false;
    }

    public void setImageFactory(ImageFactory f) {
        this.imageFactory = f;
    }

    public void addChildEffect(IndividualEffect effect) {
        childEffects.add(effect);
    }

    protected boolean hasImageChanged() {
        // Only an enabled effect checks; shared children are disabled, so they do not reload.
        return enabled && currentImage != null && currentImage.getBitmap() != bitmap;
    }

    public boolean drawImage(Canvas canvas) {
        if (hasImageChanged()) {
            loadBitmap(currentImage.getBitmap(), false, false);
        }
        if (currentImage != null && enabled) {
            // If no backup exists while showBackup is set, the current bitmap is still drawn, but
            // at the first-load position.
            Bitmap bm = (showBackup && backupBitmap != null) ? backupBitmap : bitmap;
            float x = showBackup ? imageX : currentImage.getX();
            float y = showBackup ? imageY : currentImage.getY();
            canvas.drawBitmap(bm, x, y, paint);
            return true;
        }
        return false;
    }

    public boolean shareImage(IndividualEffect effect) {
        boolean ret = false;
        if (effect != null && currentImage != null) {
            // Sharing needs both effects on the same preview; otherwise it logs an error and
            // returns false.
            if (preview == effect.getPreview()) {
                effect.setEnabled(false);
                // The child gets the same EffectImage and backup Bitmap objects, not copies, so a
                // release() on either side recycles bitmaps the other still uses.
                effect.setImage(currentImage);
                effect.setBackupBitmap(backupBitmap);
                ret = true;
            } else {
                Log.e(TAG, "Try to share image with a non-cooperate effect!");
            }
        }
        return ret;
    }


    public void release() {
        recycleBitmap();
        // Recycles and drops the backup after the current bitmap; an already recycled backup is
        // skipped and its reference kept.
        if (backupBitmap != null && !backupBitmap.isRecycled()) {
            backupBitmap.recycle();
            backupBitmap = null;
        }
    }

    protected void recycleBitmap() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isShowingBackup() {
        return showBackup;
    }

    public void setShowBackup(boolean showBackup) {
        this.showBackup = showBackup;
    }

    public CompoundEffectPreview getPreview() {
        return preview;
    }

    protected void setBackupBitmap(Bitmap bitmap) {
        backupBitmap = bitmap;
    }

    public String getName() {
        return name;
    }
}
