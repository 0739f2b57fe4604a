/*
 * A VisualPatch that carries an image: a source bitmap plus rotation, flip, scale, timestamp, tag
 * and layout settings, set through its Builder or left at defaults when copied from another patch.
 * Each transform creates a new bitmap through Matrix and Bitmap.createBitmap, and the flags record
 * what was applied so setSourceBitmap can replay it on a replacement bitmap. loadImage separately
 * decodes imagePath into assetBitmap, from a file or from the app's assets, and recycle passes
 * both bitmaps to recycleIfUnused. Both bitmaps are transient, so Java serialization skips them
 * and they must be set or loaded again afterwards.
 */
package com.elrovio.puzzle.patchedworld;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Parcel;
import android.text.TextUtils;

import com.renvozo.library.util.Debug.Debug;

import java.io.Closeable;
import java.io.File;
import java.io.InputStream;

public class ImagePatch extends VisualPatch {


    private static final String TAG = "ImagePatch";


    private ScaleType scaleType = ScaleType.FIT_XY;
    private String imagePath;
    private String maskPath;

    private long imageTimestamp;
    private long originalTimestamp;
    private String imageTag;
    private float imageScale = 1.0f;

    /**
     * Holds the bitmap with the current rotation and flips already drawn into it; every successful
     * transform replaces it with a new bitmap.
     */
    private transient Bitmap sourceBitmap;
    private ImageType imageType = ImageType.COMMON;
    private boolean flipHorizontal = false;
    private boolean flipVertical = false;
    private boolean rotated = false;
    /**
     * 顺时针旋转的角度
     */
    private int imageRotation = 0;

    private boolean imageEnabled = true;
    /**
     * imagePath 解码出的bitmap
     */
    private transient Bitmap assetBitmap;
    private boolean imageLocked = false;
    private int inset = 0;
    private boolean visible = true;
    private int imageZOrder = 0;
    private boolean dynamic;
    /**
     * Fixed at construction from whether height was 0 at that moment; a later setHeight, such as
     * the one in fitWidthHeight, does not change it.
     */
    private final boolean selectable;


    public ImagePatch(VisualPatch patch) {
        super(patch);
        selectable = height == 0;
    }

    public ImagePatch(Builder builder) {
        super(builder);
        selectable = height == 0;
        scaleType = builder.scaleType;
        imagePath = builder.imagePath;
        maskPath = builder.maskPath;
        // Both timestamps start equal, so isTimestampChanged is false until setImageTimestamp stores a
        // different value.
        originalTimestamp = imageTimestamp = builder.timestamp;
        imageTag = builder.tag;
        imageScale = builder.scale;
        imageType = builder.imageType;
        imageZOrder = builder.zOrder;
        imageEnabled = builder.enabled;
        dynamic = builder.dynamic;
        imageLocked = builder.locked;
        inset = builder.inset;
    }

    protected ImagePatch(Parcel in) {
        super(in);
        selectable = height == 0;
    }

    /**
     * setOriginalTimestamp can also move the baseline, so true means the two values differ now,
     * not that setImageTimestamp was called.
     */
    public boolean isTimestampChanged() {
        return imageTimestamp != originalTimestamp;
    }

    public long getImageTimestamp() {
        return imageTimestamp;
    }

    public float getImageScale() {
        return imageScale;
    }

    public String getImageTag() {
        return imageTag;
    }

    public long getOriginalTimestamp() {
        return originalTimestamp;
    }

    public Bitmap getSourceBitmap() {
        return sourceBitmap;
    }

    /**
     * Returns 0 while no bitmap is set, as getBitmapWidth does.
     */
    public int getBitmapHeight() {
        return sourceBitmap != null ? sourceBitmap.getHeight() : 0;
    }

    public int getImageRotation() {
        return imageRotation;
    }

    public ImageType getImageType() {
        return imageType;
    }

    public int getBitmapWidth() {
        return sourceBitmap != null ? sourceBitmap.getWidth() : 0;
    }

    public Bitmap getAssetBitmap() {
        return assetBitmap;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getMaskPath() {
        return maskPath;
    }

    public ScaleType getScaleType() {
        return scaleType;
    }

    public int getInset() {
        return inset;
    }

    public int getImageZOrder() {
        return imageZOrder;
    }

    public boolean isImageLocked() {
        return imageLocked;
    }

    /**
     * The flag toggles only when flipBitmap produced a new bitmap, so flag and bitmap stay in
     * step; when the a_2.f check fails, nothing changes.
     */
    public void flipHorizontal() {
        if (flipBitmap(true, false)) {
            flipHorizontal = !flipHorizontal;
        }
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isDynamic() {
        return dynamic;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public boolean isFlipHorizontal() {
        return flipHorizontal;
    }

    public ImagePatch setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
        return this;
    }

    public boolean isRotated() {
        return rotated;
    }

    public void setImageTimestamp(long imageTimestamp) {
        this.imageTimestamp = imageTimestamp;
    }

    public boolean isFlipVertical() {
        return flipVertical;
    }

    public void setOriginalTimestamp(long originalTimestamp) {
        this.originalTimestamp = originalTimestamp;
    }

    /**
     * Clears the flags only. sourceBitmap keeps any rotation or flip already drawn into it, and
     * the next setSourceBitmap replays nothing.
     */
    public void resetTransform() {
        imageRotation = 0;
        rotated = false;
        flipHorizontal = false;
        flipVertical = false;
    }

    public ImagePatch setImagePath(String imagePath) {
        this.imagePath = imagePath;
        return this;
    }

    /**
     * Only MATCH_WIDTH changes geometry. With height 0, height becomes width times the bitmap's
     * height-to-width ratio, rounded up, and then bounds are reset from position. For example, a
     * 400x300 bitmap at width 200 gives ratio 0.75 and height 150.
     */
    public void fitWidthHeight() {
        // Returns early when a_2.f reports false for sourceBitmap, so the ratio below is computed
        // only after that check passes.
        if (!com.renvozo.library.l.e.a_2.f(sourceBitmap)) {
            return;
        }

        float ratio = sourceBitmap.getHeight() * 1.0f / sourceBitmap.getWidth();
        if (getScaleType() == ScaleType.MATCH_WIDTH) {
            if (getHeight() == 0) {
                setHeight((int) Math.ceil(getWidth() * ratio));
            }
            setBounds(position.x, position.y, position.x + getWidth(), position.y + getHeight());
        }
    }

    /**
     * Passes the old bitmap to recycleIfUnused, then replays the stored rotation and then both
     * flips on the new one, so a bitmap given here should be untransformed. The replay leaves the
     * flags as they are.
     */
    public ImagePatch setSourceBitmap(Bitmap sourceBitmap) {
        recycleIfUnused(this.sourceBitmap);
        this.sourceBitmap = sourceBitmap;
        if (rotated) {
            rotateBitmap(imageRotation);
        }
        if (flipHorizontal || flipVertical) {
            flipBitmap(flipHorizontal, flipVertical);
        }

        return this;
    }

    /**
     * Replaces sourceBitmap with a filtered rotated copy; a 90-degree rotation swaps width and
     * height. Returns false, changing nothing, when the a_2.f check fails.
     */
    private boolean rotateBitmap(int rotation) {
        if (com.renvozo.library.l.e.a_2.f(sourceBitmap)) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            sourceBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true);
            return true;
        } else {
            return false;
        }
    }

    /**
     * The angle advances modulo 360, so 270 becomes 0, and rotated turns false because a full turn
     * leaves the image as it started.
     */
    public void rotateBy90() {
        if (rotateBitmap(90)) {
            this.imageRotation = (this.imageRotation + 90) % 360;
            rotated = this.imageRotation != 0;
        }
    }

    /**
     * Unlike setSourceBitmap, this neither recycles the old bitmap nor replays rotation and flips;
     * the bitmap is stored exactly as given.
     */
    protected void setBitmapSilently(Bitmap sourceBitmap) {
        this.sourceBitmap = sourceBitmap;
    }

    public boolean isImageEnabled() {
        return imageEnabled;
    }

    public void flipVertical() {
        if (flipBitmap(false, true)) {
            flipVertical = !flipVertical;
        }
    }

    /**
     * This setter and setFlipVertical change only the flag, not the bitmap; the flag takes effect
     * on the next setSourceBitmap.
     */
    public void setFlipHorizontal(boolean flipHorizontal) {
        this.flipHorizontal = flipHorizontal;
    }

    public void setFlipVertical(boolean flipVertical) {
        this.flipVertical = flipVertical;
    }

    /**
     * With rotated false the angle is forced to 0 whatever value is passed. With true the value is
     * stored unchanged and applied on the next setSourceBitmap.
     */
    public void setRotation(boolean rotated, int rotation) {
        this.rotated = rotated;
        if (rotated) {
            imageRotation = rotation;
        } else {
            imageRotation = 0;
        }
    }

    public void setScale(float scale) {
        imageScale = scale;
    }

    public ImagePatch setImageEnabled(boolean imageEnabled) {
        this.imageEnabled = imageEnabled;
        return this;
    }

    @Override
    public void recycle() {
        super.recycle();
        recycleIfUnused(sourceBitmap);
        recycleIfUnused(assetBitmap);
    }

    @Override
    public void loadImage(Context context) {
        super.loadImage(context);

        // With a null or empty imagePath, assetBitmap keeps its previous value.
        if (!TextUtils.isEmpty(imagePath)) {
            // absolute paths are read from disk, anything else from assets
            if (imagePath.startsWith(File.separator)) {
                assetBitmap = BitmapFactory.decodeFile(imagePath);
            } else {
                InputStream stream = null;
                try {
                    stream = context.getAssets().open(imagePath);
                    assetBitmap = BitmapFactory.decodeStream(stream);
                } catch (Exception e) {
                    Debug.b(TAG, e);
                } finally {
                    com.renvozo.library.l.g.e_2.a((Closeable) stream);
                }
            }
        }
    }

    public void setTag(String tag) {
        this.imageTag = tag;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public ImagePatch setMaskPath(String maskPath) {
        this.maskPath = maskPath;
        return this;
    }

    /**
     * Scales by -1 on the chosen axes about the bitmap's centre and replaces sourceBitmap with the
     * result. Passing both true flips both ways in one copy, as setSourceBitmap does.
     */
    private boolean flipBitmap(boolean flipHorizontal, boolean flipVertical) {
        if (com.renvozo.library.l.e.a_2.f(sourceBitmap)) {
            Matrix matrix = new Matrix();
            matrix.postScale(
                    flipHorizontal ? -1 : 1, /*Horizontal*/
                    flipVertical ? -1 : 1, /*Vertical*/
                    sourceBitmap.getWidth() / 2, /*X*/
                    sourceBitmap.getHeight() / 2 /*Y*/
            );
            sourceBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true);

            return true;
        } else {
            return false;
        }
    }

    public enum ImageType {
        COMMON(0),
        DYNAMIC_WEATHER_ICON(1);

        final int typeInt;

        ImageType(int i) {
            typeInt = i;
        }

        /**
         * An integer matching no constant maps to COMMON; for example, 5 returns COMMON.
         */
        public static ImageType enumOf(int typeInt) {
            for (ImageType type : values()) {
                if (type.typeInt == typeInt) {
                    return type;
                }
            }

            return COMMON;
        }
    }

    public enum ScaleType {
        FIT_XY(1),
        CENTER_CROP(6),
        CENTER_INSIDE(7),
        MATCH_WIDTH(8),
        SCALE_SQUARE(9);

        final int scaleType;

        ScaleType(int scaleType) {
            this.scaleType = scaleType;
        }
    }


    /**
     * Builder defaults match the patch's own field defaults: FIT_XY, scale 1, COMMON, enabled,
     * unlocked, and z-order, inset and timestamp all 0.
     */
    public static class Builder extends VisualPatch.Builder {
        private ScaleType scaleType = ScaleType.FIT_XY;
        private String tag;
        private String imagePath;
        private String maskPath;
        private long timestamp;
        private float scale = 1.0f;
        private ImageType imageType = ImageType.COMMON;
        private boolean enabled = true;
        private int zOrder = 0;
        private boolean dynamic;
        private boolean locked = false;
        private int inset = 0;

        public Builder(int width, int height) {
            super(width, height);
        }

        public Builder() {
            super();
        }

        public Builder(int positionX, int positionY, int width, int height) {
            super(positionX, positionY, width, height);
        }

        public Builder setInset(int inset) {
            this.inset = inset;
            return this;
        }

        public Builder setZOrder(int zOrder) {
            this.zOrder = zOrder;
            return this;
        }

        /**
         * Returns void rather than the builder, so it cannot be chained and needs its own
         * statement.
         */
        public void setDynamic(boolean dynamic) {
            this.dynamic = dynamic;
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder setTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setImagePath(String imagePath) {
            this.imagePath = imagePath;
            return this;
        }

        public Builder setMaskPath(String maskPath) {
            this.maskPath = maskPath;
            return this;
        }

        public Builder setLocked(boolean locked) {
            this.locked = locked;
            return this;
        }

        public Builder setScaleType(ScaleType scaleType) {
            this.scaleType = scaleType;
            return this;
        }

        public Builder setScale(float scale) {
            this.scale = scale;
            return this;
        }

        public Builder setImageType(ImageType imageType) {
            this.imageType = imageType;
            return this;
        }

        @Override
        public ImagePatch build() {
            return new ImagePatch(this);
        }
    }
}
