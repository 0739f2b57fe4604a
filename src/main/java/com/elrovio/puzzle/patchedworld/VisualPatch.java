/*
 * VisualPatch models one rectangular image piece placed on a base canvas of baseWidth by
 * baseHeight pixels, holding its geometry (position, boundary, size, margins, paddings, offsets
 * from a parent), display flags and an image path that loadImage or loadBitmapFromPath decode into
 * a BitmapDrawable. Instances come from the nested Builder, from the copy constructor, or from a
 * Parcel read in the same order writeToParcel writes. The geometry methods keep position,
 * boundary, width and height in step, and growBy, resizeBy, clipTo and applyPadding change nothing
 * unless movable is true. draw hands the canvas to the PatchRenderer first and then to each added
 * decoration, while recycle releases bitmaps other than the one held in the cached weak reference.
 */
package com.elrovio.puzzle.patchedworld;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elrovio.puzzle.patchedworld.codingUtil.DigestDimension;
import com.elrovio.puzzle.patchedworld.codingUtil.DigestDimensions;
import com.elrovio.puzzle.patchedworld.codingUtil.DigestField;
import com.elrovio.puzzle.patchedworld.codingUtil.DigestUtil;
import com.elrovio.puzzle.patchedworld.codingUtil.LayoutMath;
import com.elrovio.puzzle.patchedworld.codingUtil.MatrixMath;
import com.elrovio.puzzle.patchedworld.codingUtil.transform.ContentTransformBuilder;
import com.renvozo.core.imageloader.MteImageLoader;
import com.renvozo.core.types.NativeBitmap;
import com.renvozo.library.l.e.a_2;
import com.renvozo.library.l.g.e_2;
import com.renvozo.library.util.Debug.Debug;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 可视化补丁
 */
@DigestDimensions(customizedDigestDimensions = "content", dimensions = {"image_hue", "content"})
public class VisualPatch implements Parcelable, Cloneable {

    public static final String TAG = "VisualPatch";

    // layoutRelativeTo compares zOrder against these values to choose where the patch sits next to
    // its parent; any other zOrder leaves the position as it was.
    public static final int ALIGN_NONE = 0;
    public static final int ALIGN_LEFT = 1;
    public static final int ALIGN_TOP = 2;
    public static final int ALIGN_RIGHT = 3;
    public static final int ALIGN_BOTTOM = 4;
    /**
     * 无值标记
     */
    private static final int NO_VALUE = -1;
    public static final int MODE_FREE = 0;
    public static final int MODE_FIXED = 1;
    public static final int STRETCH_NONE = 0;
    public static final int STRETCH_X = 1;
    public static final int STRETCH_Y = 2;

    private static final int DEFAULT_COLOR = Color.rgb(251, 89, 134);

    // Comes from Builder.type, which defaults to -1; nothing else in this class reads it apart
    // from the getter, copying and parceling.
    protected int type;

    // The class annotation declares two digest dimensions, image_hue and content, with content as
    // the customized one; each DigestField marks which dimension a field feeds, and computeHash is
    // tagged for content as well.
    @DigestField(dimensions = "content")
    private String path;

    @DigestField(dimensions = "content")
    private boolean tiled;

    @DigestField(dimensions = "content")
    private int group;

    // Defaults to -1 both here and in the Builder, and belongs to the image_hue dimension together
    // with label.
    @DigestField(dimensions = "image_hue")
    private long timestamp = -1L;

    @DigestField(dimensions = "image_hue")
    private String label;

    @DigestField(dimensions = "content")
    private int sequence;

    // Held weakly, so the bitmap can be collected while this patch still exists; setContentBitmap
    // ignores null and keeps the previous reference.
    @DigestField(dimensions = "content")
    private WeakReference<Bitmap> contentBitmapRef;

    /**
     * 图层层级
     */
    private int layerIndex;

    /**
     * 相对父补丁的对齐方式
     */
    private int zOrder;

    /**
     * 该补丁所在层的放置策略
     */
    private LayerPolicy layerPolicy = LayerPolicy.FOLLOW_SEQUENCE;

    /**
     * 位置
     */
    public Point position = new Point(0, 0);

    /**
     * 所停靠的锚点
     */
    protected Point anchor = new Point(position);

    /**
     * 边界
     */
    public final Rect boundary;

    /**
     * 宽
     */
    protected int width;

    /**
     * 高
     */
    protected int height;

    /**
     * 左边距
     */
    protected int leftPadding;

    /**
     * 上边距
     */
    protected int topPadding;

    /**
     * 右边距
     */
    protected int rightPadding;

    /**
     * 下边距
     */
    protected int bottomPadding;

    /**
     * 左边距
     */
    protected int leftMargin;

    /**
     * 上边距
     */
    protected int topMargin;

    /**
     * 右边距
     */
    protected int rightMargin;

    /**
     * 下边距
     */
    protected int bottomMargin;

    /**
     * 右侧间距
     */
    protected int spacingX;

    /**
     * 下侧间距
     */
    protected int spacingY;

    /**
     * 左边距
     */
    protected int anchorX;

    /**
     * 上边距
     */
    protected int anchorY;

    /**
     * 宽
     */
    public int baseWidth;

    /**
     * 高
     */
    public int baseHeight;

    /**
     * 绘制裁剪矩形
     */
    protected final Rect clipRect;

    protected boolean mirrored;
    /**
     * 边距标识（左、上、右、下），为true时该边的内边距减半
     */
    protected boolean[] flags = new boolean[4];
    private boolean hidden;
    // Gate for growBy, resizeBy, clipTo and applyPadding; with it false those calls leave size and
    // boundary untouched and the resize calls return false.
    private boolean movable = true;
    // Final, so it is fixed at construction by the Builder, the copy constructor or the Parcel
    // constructor.
    private final boolean locked;
    private boolean enabled;
    private boolean snapped;
    private boolean selected;

    private boolean shadowed;
    private boolean outlined;
    private boolean frozen;

    /**
     * 不透明度
     */
    private int opacity;
    /**
     * 缩放比例
     */
    private float scale;
    /**
     * 透明度
     */
    private float alpha;

    /**
     * 倾斜度
     */
    private float tilt;

    /**
     * 是否可旋转
     */
    private boolean rotatable;
    /**
     * 是否可缩放
     */
    private boolean scalable;
    /**
     * 旋转角度
     */
    private int rotation = Integer.MIN_VALUE;

    /**
     * 相对父补丁的水平偏移
     */
    private int extentX;

    /**
     * 相对父补丁的垂直偏移
     */
    private int extentY;

    /**
     * 是否已放置
     */
    private transient boolean placed;

    // Not written by writeToParcel, so a restored patch starts with it false.
    private transient boolean ready;

    /**
     * 绘制工具
     */
    private transient PatchRenderer painter = new PatchRenderer(this);

    private transient Overlay overlay;

    private transient Overlay border;

    /**
     * 相对底图尺寸归一化的边界
     */
    public final RectF normalizedBounds;

    // The loaders return early while this is non-null (unless loadImage is forced), so replacing
    // the image means clearing or overwriting it first.
    private transient BitmapDrawable drawable;

    /**
     * 最终呈现的bitmap
     */
    protected transient Bitmap bitmap;

    // recycleIfUnused compares against the bitmap held here and spares it; the reference can be
    // set through setCachedBitmap or setCachedBitmapRef.
    private transient WeakReference<Bitmap> cachedBitmapRef;

    /**
     * 所关联的标签
     */
    private transient PatchTag tag;


    // Scratch rectangle reused by mapRectToOwn, so the Rect it returns is overwritten by the next
    // call.
    private transient Rect tmpRect = new Rect();

    // Copies every Builder value into the patch and then derives boundary, normalizedBounds and
    // clipRect from position and size, so base size and size should be set on the builder before
    // build.
    public VisualPatch(@NonNull Builder builder) {
        type = builder.type;
        baseWidth = builder.baseWidth;
        baseHeight = builder.baseHeight;
        width = builder.width;
        height = builder.height;

        leftMargin = builder.leftMargin;
        topMargin = builder.topMargin;
        rightMargin = builder.rightMargin;
        bottomMargin = builder.bottomMargin;

        // The builder's four padding values land in anchorX, anchorY, spacingX and spacingY; the
        // leftPadding..bottomPadding fields stay zero until applyPadding sets them.
        anchorX = builder.leftPadding;
        anchorY = builder.topPadding;
        spacingX = builder.rightPadding;
        spacingY = builder.bottomPadding;

        // These are the builder's own Point objects, not copies, so a later setPosition on the
        // same builder also moves this patch's position and anchor points.
        position = builder.position;
        anchor = builder.anchor;
        locked = builder.locked;
        enabled = builder.enabled;
        hidden = builder.hidden;
        movable = builder.movable;

        selected = builder.selected;
        frozen = builder.frozen;
        filtered = builder.filtered;
        blurred = builder.blurred;
        sharpened = builder.sharpened;

        opacity = builder.opacity;
        scale = builder.scale;
        alpha = builder.alpha;
        tilt = builder.tilt;
        rotatable = builder.rotatable;
        scalable = builder.scalable;
        shadowed = builder.shadowed;

        layerPolicy = builder.layerPolicy;

        path = builder.path;
        tiled = builder.tiled;
        group = builder.group;
        timestamp = builder.timestamp;
        label = builder.label;
        sequence = builder.sequence;

        drawable = builder.drawable;

        mirrored = builder.mirrored;

        // The builder's array itself is kept, so setSides on that builder afterwards changes this
        // patch's flags too.
        flags = builder.flags;

        layerIndex = builder.layerIndexValue;
        zOrder = builder.zOrder;
        rotation = builder.rotation;

        extentX = builder.extentX;
        extentY = builder.extentY;

        // For position (10, 20) and size 100 by 50 the boundary is (10, 20, 110, 70).
        boundary = new Rect(position.x, position.y, position.x + width, position.y + height);
        // Each edge is divided by the base size as a float: with base 200 by 100 the boundary
        // above gives (0.05, 0.2, 0.55, 0.7); a zero base size yields Infinity or NaN rather than
        // an exception. It is computed once here and no later geometry method updates it.
        normalizedBounds = new RectF(1f * boundary.left / baseWidth,
                1f * boundary.top / baseHeight, 1f * boundary.right / baseWidth, 1f * boundary.bottom / baseHeight);

        // The clip starts as an independent copy of the boundary; setClipRect overwrites it in
        // place.
        clipRect = new Rect(boundary);
    }

    /**
     * 装饰列表
     */
    private final transient List<PatchDecoration> decorations = new ArrayList<>();

    public boolean isLocked() {
        return locked;
    }

    // Field-by-field copy; position, anchor, flags, drawable and bitmap are shared with the source
    // by reference, while boundary, normalizedBounds and clipRect are rebuilt. The padding fields,
    // anchorX, anchorY, spacingX, spacingY, selected, snapped, the weak bitmap references,
    // overlay, border and tag are not assigned here and keep their field defaults.
    public VisualPatch(VisualPatch dst) {
        type = dst.getType();
        baseWidth = dst.baseWidth;
        baseHeight = dst.baseHeight;

        width = dst.width;
        height = dst.height;

        leftMargin = dst.leftMargin;
        topMargin = dst.topMargin;
        rightMargin = dst.rightMargin;
        bottomMargin = dst.bottomMargin;

        // Because the Point is shared, moveTo on either patch changes the other's position object,
        // though the other's boundary stays where it was.
        position = dst.position;
        anchor = dst.anchor;

        locked = dst.locked;
        enabled = dst.enabled;
        movable = dst.movable;
        frozen = dst.frozen;

        filtered = dst.filtered;
        blurred = dst.blurred;
        sharpened = dst.sharpened;

        opacity = dst.opacity;
        scale = dst.scale;
        alpha = dst.alpha;
        tilt = dst.tilt;

        rotatable = dst.rotatable;
        scalable = dst.scalable;
        shadowed = dst.shadowed;
        outlined = dst.outlined;

        hidden = dst.hidden;
        layerPolicy = dst.layerPolicy;

        path = dst.path;
        tiled = dst.tiled;
        group = dst.group;
        timestamp = dst.timestamp;
        label = dst.label;
        sequence = dst.sequence;
        drawable = dst.drawable;

        bitmap = dst.bitmap;
        mirrored = dst.mirrored;

        flags = dst.flags;

        // autoFit is copied here, while the Builder and Parcel constructors leave it at its
        // default of true.
        autoFit = dst.autoFit;
        layerIndex = dst.layerIndex;
        zOrder = dst.zOrder;

        rotation = dst.rotation;
        extentX = dst.extentX;
        extentY = dst.extentY;

        boundary = new Rect(position.x, position.y, position.x + width, position.y + height);
        normalizedBounds = new RectF(1f * boundary.left / baseWidth,
                1f * boundary.top / baseHeight, 1f * boundary.right / baseWidth, 1f * boundary.bottom / baseHeight);
        clipRect = new Rect(boundary);
    }

    public float getAlpha() {
        return alpha;
    }

    public float getTilt() {
        return tilt;
    }

    private boolean filtered;
    private boolean blurred;
    private boolean sharpened;

    // Returns the live Rect; changing it directly does not update position, width or height,
    // unlike setBounds.
    public Rect getBoundary() {
        return boundary;
    }

    /**
     * 旋转矩阵
     */
    private transient Matrix rotationMatrix = new Matrix();
    /**
     * 缩放矩阵
     */
    private transient Matrix scaleMatrix = new Matrix();

    public Matrix getRotationMatrix() {
        return rotationMatrix;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public LayerPolicy getLayerPolicy() {
        return layerPolicy;
    }

    public Rect getClipRect() {
        return clipRect;
    }

    public int getSpacingY() {
        return spacingY;
    }

    public int getAnchorX() {
        return anchorX;
    }

    public int getSpacingX() {
        return spacingX;
    }

    public int getAnchorY() {
        return anchorY;
    }

    // The live array in left, top, right, bottom order; applyPadding reads it to halve the padding
    // on flagged sides.
    public boolean[] getFlags() {
        return flags;
    }

    // The live list; draw, addDecoration and recycle all synchronize on it, so code iterating the
    // returned list alongside them needs the same lock.
    public List<PatchDecoration> getDecorations() {
        return decorations;
    }

    public int getBottomMargin() {
        return bottomMargin;
    }

    public int getLeftMargin() {
        return leftMargin;
    }

    public int getRightMargin() {
        return rightMargin;
    }

    public int getTopMargin() {
        return topMargin;
    }

    public int getType() {
        return type;
    }

    public Overlay getBorder() {
        return border;
    }

    public Overlay getOverlay() {
        return overlay;
    }

    /**
     * 旋转矩阵
     */
    public void rotateMatrices(boolean autoRotate, ContentTransformBuilder rotationBuilder, ContentTransformBuilder scaleBuilder) {
        // Runs the same quarter-turn step on the rotation matrix and on the scale matrix, each
        // about the pivot of its own transform builder.
        applyRotation(autoRotate, rotationBuilder, rotationMatrix);
        applyRotation(autoRotate, scaleBuilder, scaleMatrix);
    }

    // Reads the current angle of the matrix and post-rotates it about the builder's pivot; the
    // autoAlign flag is not consulted.
    private void applyRotation(boolean autoAlign, ContentTransformBuilder builder, Matrix matrix) {
        float angle = MatrixMath.getMatrixAngle(matrix);

        // An angle under one degree either way counts as unrotated, and the matrix is turned 90
        // degrees.
        if (Math.abs(angle) < 1) {
            matrix.postRotate(90, builder.getPivotX(), builder.getPivotY());
        } else {
            float normalized = MatrixMath.normalizeAngle(angle);
            if (Math.abs(normalized - 2) < 0) {
                normalized = 90;
            } else if (!(normalized > 0)) {
                normalized += 90;
            }

            // Any result below one degree falls back to 90: with -90 normalized to 0 the matrix
            // turns 90, while 60 is applied as 60.
            matrix.postRotate(!(normalized < 1) ? normalized : 90, builder.getPivotX(), builder.getPivotY());
        }
    }

    public int getRotation() {
        return rotation;
    }

    public void setOverlay(Overlay overlay) {
        this.overlay = overlay;
    }

    public final int getBaseHeight() {
        return baseHeight;
    }

    // Copies the values into the existing clipRect, so clip must be non-null and is not kept by
    // reference.
    public void setClipRect(Rect clip) {
        this.clipRect.set(clip);
    }

    public final int getBaseWidth() {
        return baseWidth;
    }

    // Object.clone gives a shallow copy: boundary, position, anchor, matrices, the decoration list
    // and every other reference field are shared with the original.
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    // Null is ignored and the previous reference stays, so this cannot be used to clear the cached
    // bitmap.
    public void setCachedBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            cachedBitmapRef = new WeakReference<>(bitmap);
        }
    }

    public boolean isMirrored() {
        return mirrored;
    }

    public PatchTag getTag() {
        return tag;
    }

    public boolean isRotatable() {
        return rotatable;
    }


    public VisualPatch setSequence(int sequence) {
        this.sequence = sequence;
        return this;
    }

    public boolean isOutlined() {
        return outlined;
    }


    private boolean autoFit = true;
    private boolean modified;

    public VisualPatch setAutoFit(boolean autoFit) {
        this.autoFit = autoFit;
        return this;
    }

    public boolean isAutoFit() {
        return autoFit;
    }


    public boolean isSnapped() {
        return snapped;
    }

    public VisualPatch setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public boolean isShadowed() {
        return shadowed;
    }


    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isTiled() {
        return tiled;
    }

    public BitmapDrawable getDrawable() {
        return drawable;
    }

    public boolean isMovable() {
        return movable;
    }

    public int getSequence() {
        return sequence;
    }

    public boolean isSharpened() {
        return sharpened;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isBlurred() {
        return blurred;
    }

    public boolean hasAnyEffect() {
        return filtered || blurred || sharpened;
    }

    public String getLabel() {
        return label;
    }

    public boolean isFrozen() {
        return frozen;
    }

    public PatchDecoration getPainter() {
        return painter;
    }

    public boolean isFiltered() {
        return filtered;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public boolean isReady() {
        return ready;
    }

    public String getPath() {
        return path;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getGroup() {
        return group;
    }

    public boolean isHidden() {
        return hidden;
    }

    // A new Point on every call, using Rect's integer centre: boundary (10, 20, 110, 70) gives
    // (60, 45).
    public Point getCenter() {
        return new Point(boundary.centerX(), boundary.centerY());
    }

    public int getOpacity() {
        return opacity;
    }

    public boolean isPlaced() {
        return placed;
    }

    // Joins three integers as decimal text and hashes the string: the object's hashCode, then
    // hashes of the short string forms of the rotation matrix and the boundary. Since the class
    // does not override hashCode, the first part is the identity hash, so two distinct patches
    // with equal geometry give different results.
    @DigestDimension(dimension = "content")
    public int computeHash() {
        return new StringBuilder().append(hashCode())
                .append(rotationMatrix != null ? rotationMatrix.toShortString().hashCode() : DigestUtil.NULL_HASH)
                .append(boundary != null ? boundary.toShortString().hashCode() : DigestUtil.NULL_HASH)
                .toString().hashCode();
    }

    public boolean isSelected() {
        return selected;
    }

    @Override
    public String toString() {
        return "VisualPatch size(" + width + ", " + height + ") boundary(" + boundary.toString() + ")";
    }

    // Height minus the top and bottom margins set by Builder.setAnchorBox, e.g. 50 - 5 - 5 = 40;
    // nothing stops it going negative.
    public int getInnerHeight() {
        return height - topMargin - bottomMargin;
    }

    public float getScale() {
        return scale;
    }

    public boolean isScalable() {
        return scalable;
    }

    // Recycles the rendered bitmap and the drawable's bitmap, each only when recycleIfUnused
    // allows it, drops the drawable and empties the decorations under their lock; the bitmap field
    // keeps its reference.
    public void recycle() {
        recycleIfUnused(bitmap);

        if (drawable != null) {
            recycleIfUnused(drawable.getBitmap());
            drawable = null;
        }

        synchronized (decorations) {
            decorations.clear();
        }
    }

    public Matrix getScaleMatrix() {
        return scaleMatrix;
    }

    public int getInnerWidth() {
        return width - leftMargin - rightMargin;
    }

    public void resetScaleMatrix() {
        scaleMatrix.reset();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // anchorX, anchorY, spacingX, spacingY, autoFit, snapped, decorations, the drawable and all
    // bitmaps are not written, so a restored patch has their defaults and must load its image
    // again from path.
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as VisualPatch(Parcel) reads.
        dest.writeInt(type);
        dest.writeString(path);
        dest.writeByte((byte) (tiled ? 1 : 0));
        dest.writeInt(sequence);
        dest.writeInt(group);
        dest.writeLong(timestamp);
        dest.writeString(label);
        // layerPolicy is stored as its int code and rebuilt with LayerPolicy.enumOf, so it must be
        // non-null here.
        dest.writeInt(layerPolicy.getPolicyInt());
        // Points and Rects are written by value, so the restored patch gets its own objects and
        // shares nothing with this one.
        dest.writeParcelable(position, 0);
        dest.writeParcelable(anchor, 0);
        dest.writeParcelable(boundary, 0);
        dest.writeParcelable(clipRect, 0);
        dest.writeInt(width);
        dest.writeInt(height);

        dest.writeByte((byte) (mirrored ? 1 : 0));
        // this.flags is needed because the method parameter named flags hides the field; the array
        // is written with its length, which createBooleanArray reads back.
        dest.writeBooleanArray(this.flags);
        dest.writeInt(leftPadding);
        dest.writeInt(topPadding);
        dest.writeInt(rightPadding);
        dest.writeInt(bottomPadding);

        dest.writeInt(leftMargin);
        dest.writeInt(topMargin);
        dest.writeInt(rightMargin);
        dest.writeInt(bottomMargin);
        dest.writeInt(baseWidth);
        dest.writeInt(baseHeight);
        dest.writeByte((byte) (locked ? 1 : 0));

        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeByte((byte) (hidden ? 1 : 0));
        dest.writeByte((byte) (movable ? 1 : 0));
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeByte((byte) (frozen ? 1 : 0));
        dest.writeByte((byte) (filtered ? 1 : 0));
        dest.writeByte((byte) (blurred ? 1 : 0));
        dest.writeByte((byte) (sharpened ? 1 : 0));

        dest.writeInt(opacity);
        dest.writeFloat(scale);
        dest.writeFloat(alpha);
        dest.writeFloat(tilt);

        dest.writeByte((byte) (rotatable ? 1 : 0));
        dest.writeByte((byte) (scalable ? 1 : 0));
        dest.writeByte((byte) (shadowed ? 1 : 0));
        dest.writeByte((byte) (outlined ? 1 : 0));
        dest.writeInt(rotation);
        dest.writeInt(zOrder);
        dest.writeInt(layerIndex);
        dest.writeInt(extentX);
        dest.writeInt(extentY);
    }

    public WeakReference<Bitmap> getCachedBitmapRef() {
        return cachedBitmapRef;
    }

    public void resetRotationMatrix() {
        rotationMatrix.reset();
    }


    // Collects construction values with defaults of type -1, group 1, scale 1, alpha 0, opacity 0,
    // rotation Integer.MIN_VALUE, movable true and everything else false or zero; build passes the
    // builder itself to VisualPatch(Builder), so position, anchor and flags objects end up shared
    // with every patch it builds.
    public static class Builder {

        protected int type = -1;
        private String path;
        private boolean tiled = false;
        private int sequence = 0;
        private int group = 1;
        private int width;
        private int height;
        private int leftMargin;
        private int topMargin;
        private int rightMargin;
        private int bottomMargin;
        private int leftPadding;
        private int topPadding;
        private int rightPadding;
        private int bottomPadding;
        private int extentX;
        private long timestamp = -1;
        private String label;
        private int zOrder;
        /**
         * layoutRelativeTo only acts on patches whose layer index is 1, so with this default of 0
         * it returns immediately.
         */
        private int layerIndexValue = 0;
        private LayerPolicy layerPolicy = LayerPolicy.FOLLOW_SEQUENCE;
        private Point position = new Point(0, 0);
        /**
         * A copy of position, so the two Points are separate objects that setPosition keeps equal.
         */
        private Point anchor = new Point(position);
        private boolean movable = true;
        private boolean hidden = false;
        private boolean enabled = false;
        private boolean selected = false;
        private boolean frozen = false;
        private boolean filtered = false;
        private boolean blurred = false;
        private boolean sharpened = false;
        private int opacity = 0;
        private float scale = 1f;
        private float alpha = 0f;
        private float tilt = 0f;
        private boolean rotatable = false;
        private boolean scalable = false;
        private boolean shadowed = false;
        private boolean[] flags = new boolean[4];
        private BitmapDrawable drawable = null;
        private int rotation = Integer.MIN_VALUE;
        private boolean mirrored = false;
        private int baseWidth;
        private int baseHeight;
        private boolean locked = false;

        private int extentY;

        /**
         * Leaves base size at zero, so normalizedBounds will hold Infinity or NaN unless
         * setBaseWidth and setBaseHeight are called before build.
         */
        public Builder() {
        }

        public int getBaseHeight() {
            return baseHeight;
        }

        public int getBaseWidth() {
            return baseWidth;
        }

        public int getType() {
            return type;
        }

        public Builder setBlurred(boolean blurred) {
            this.blurred = blurred;
            return this;
        }

        public Builder setFrozen(boolean frozen) {
            this.frozen = frozen;
            return this;
        }

        public Builder setFiltered(boolean filtered) {
            this.filtered = filtered;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setRotatable(boolean rotatable) {
            this.rotatable = rotatable;
            return this;
        }

        public Builder setScalable(boolean scalable) {
            this.scalable = scalable;
            return this;
        }

        public Builder setBaseHeight(int baseHeight) {
            this.baseHeight = baseHeight;
            return this;
        }

        public Builder setBaseWidth(int baseWidth) {
            this.baseWidth = baseWidth;
            return this;
        }

        public Builder setHidden(boolean hidden) {
            this.hidden = hidden;
            return this;
        }

        public Builder setMovable(boolean movable) {
            this.movable = movable;
            return this;
        }

        public Builder setSharpened(boolean sharpened) {
            this.sharpened = sharpened;
            return this;
        }

        public Builder setSequence(int sequence) {
            this.sequence = sequence;
            return this;
        }

        public Builder setGroup(int group) {
            this.group = group;
            return this;
        }

        public Builder setOpacity(int opacity) {
            this.opacity = opacity;
            return this;
        }

        public Builder setSelected(boolean selected) {
            this.selected = selected;
            return this;
        }

        /**
         * Fills the flag array in left, top, right, bottom order; a true side gets half of the
         * padding passed to applyPadding.
         */
        public Builder setSides(boolean left, boolean top, boolean right, boolean bottom) {
            this.flags[0] = left;
            this.flags[1] = top;
            this.flags[2] = right;
            this.flags[3] = bottom;

            return this;
        }

        public Builder setMirrored(boolean mirrored) {
            this.mirrored = mirrored;
            return this;
        }

        /**
         * The four values become the margins that getInnerWidth and getInnerHeight subtract from
         * the size.
         */
        public Builder setAnchorBox(int pl, int pt, int pr, int pb) {
            this.leftMargin = pl;
            this.topMargin = pt;
            this.rightMargin = pr;
            this.bottomMargin = pb;
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setRotation(int angle) {
            this.rotation = angle;
            return this;
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder setLocked(boolean locked) {
            this.locked = locked;
            return this;
        }

        public Builder(int bw, int bh) {
            this.baseWidth = bw;
            this.baseHeight = bh;
        }

        public Builder(int baseWidth, int baseHeight, int width, int height) {
            this.baseWidth = baseWidth;
            this.baseHeight = baseHeight;
            this.width = width;
            this.height = height;
        }


        public Builder setTilt(float tilt) {
            this.tilt = tilt;
            return this;
        }

        public Builder setZOrder(int zOrder) {
            this.zOrder = zOrder;
            return this;
        }

        public Builder setLayerIndex(int layerIndex) {
            this.layerIndexValue = layerIndex;
            return this;
        }


        /**
         * In the built patch these values become anchorX, anchorY, spacingX and spacingY rather
         * than its padding fields.
         */
        public Builder setPadding(int leftPadding, int topPadding, int rightPadding, int bottomPadding) {
            this.leftPadding = leftPadding;
            this.topPadding = topPadding;
            this.rightPadding = rightPadding;
            this.bottomPadding = bottomPadding;
            return this;
        }

        /**
         * Sets position and anchor to the same coordinates, updating both Points in place.
         */
        public Builder setPosition(int x, int y) {
            this.position.set(x, y);
            this.anchor.set(x, y);
            return this;
        }

        public Builder setAlpha(float alpha) {
            this.alpha = alpha;
            return this;
        }

        public Builder setTiled(boolean tiled) {
            this.tiled = tiled;
            return this;
        }

        public Builder setPath(String path) {
            this.path = path;
            return this;
        }

        public Builder setSize(int x, int y) {
            this.width = x;
            this.height = y;
            return this;
        }

        public Builder setExtentY(int extentY) {
            this.extentY = extentY;
            return this;
        }

        public Builder setScale(float scale) {
            this.scale = scale;
            return this;
        }

        public Builder setShadowed(boolean shadowed) {
            this.shadowed = shadowed;
            return this;
        }

        public Builder setLayerPolicy(LayerPolicy layerPolicy) {
            this.layerPolicy = layerPolicy;
            return this;
        }

        public Builder setTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public Builder setLabel(String label) {
            this.label = label;
            return this;
        }

        public Builder setDrawable(BitmapDrawable drawable) {
            this.drawable = drawable;
            return this;
        }

        public Builder setExtentX(int extentX) {
            this.extentX = extentX;
            return this;
        }

        public VisualPatch build() {
            return new VisualPatch(this);
        }
    }

    // Replaces the reference without recycling the previous bitmap.
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    // Null is ignored and the earlier weak reference is kept.
    public VisualPatch setContentBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            contentBitmapRef = new WeakReference<>(bitmap);
        }
        return this;
    }

    public VisualPatch setShadowed(boolean shadowed) {
        this.shadowed = shadowed;
        return this;
    }

    public VisualPatch setTiled(boolean tiled) {
        this.tiled = tiled;
        return this;
    }

    // Changes the anchor Point in place, which also affects any patch sharing it through the copy
    // constructor.
    public VisualPatch setAnchor(int x, int y) {
        anchor.set(x, y);
        return this;
    }

    public VisualPatch setGroup(int group) {
        this.group = group;
        return this;
    }

    // Only the stored size changes; boundary keeps its old edges until growBy, resizeBy, setBounds
    // or layoutRelativeTo rebuilds it.
    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setType(int type) {
        this.type = type;
    }

    // Uses Rect.contains, which is true only when bounds lies inside clipRect edges included, and
    // false whenever clipRect is empty.
    public boolean containsRect(@NonNull Rect bounds) {
        return clipRect.contains(bounds);
    }

    // Replaces the current padding: left is used for both horizontal sides and top for both
    // vertical sides, halved on sides whose flag is set. The old padding is first added back to
    // size and boundary and the new one then taken off, so repeated calls replace rather than
    // accumulate.
    public void applyPadding(int left, int top) {
        // These locals hide the rightPadding and bottomPadding fields; below, the bare names mean
        // the new amounts and this.rightPadding and this.bottomPadding mean the stored ones.
        int rightPadding = left;
        int bottomPadding = top;
        // A new amount may be at most half of the unpadded size: with width 100 and no current
        // padding the limit is 50, so left = 60 is rejected and nothing changes.
        if (movable && left >= 0 && top >= 0
                && rightPadding <= (width + this.leftPadding + this.rightPadding) / 2
                && bottomPadding <= (height + this.topPadding + this.bottomPadding) / 2) {
            // With left = 10 and only flags[0] set, the left side gets 5 and the right side keeps
            // 10.
            if (flags[0]) {
                left = rightPadding / 2;
            }

            if (flags[1]) {
                top = bottomPadding / 2;
            }

            if (flags[2]) {
                rightPadding /= 2;
            }

            if (flags[3]) {
                bottomPadding /= 2;
            }

            // leftPadding and topPadding here are still the stored fields, so this restores the
            // unpadded size before the new padding is applied.
            width += leftPadding + this.rightPadding;
            height += topPadding + this.bottomPadding;

            boundary.left -= leftPadding;
            boundary.top -= topPadding;
            boundary.right += this.rightPadding;
            boundary.bottom += this.bottomPadding;
            position.set(boundary.left, boundary.top);
            // Continuing the example, width 100 becomes 100 - (5 + 10) = 85 and boundary.left
            // moves right by 5 while boundary.right moves left by 10.
            width -= left + rightPadding;
            height -= top + bottomPadding;

            boundary.left += left;
            boundary.top += top;
            boundary.right -= rightPadding;
            boundary.bottom -= bottomPadding;

            position.set(boundary.left, boundary.top);
            // The applied amounts are stored so the next call can undo exactly this padding.
            leftPadding = left;
            topPadding = top;
            this.rightPadding = rightPadding;
            this.bottomPadding = bottomPadding;
        }
    }

    // Returns extentX, the horizontal offset that layoutRelativeTo adds to the parent's position
    // when fillBackgroundOnly is true.
    public int getSpacingXValue() {
        return extentX;
    }

    public int getExtentY() {
        return extentY;
    }

    public int getLayerIndex() {
        return this.layerIndex;
    }

    public int getZOrder() {
        return zOrder;
    }

    public void setPlaced(boolean placed) {
        this.placed = placed;
    }

    public VisualPatch setOutlined(boolean outlined) {
        this.outlined = outlined;
        return this;
    }

    /**
     * 增减宽度后的横向缩放比例
     *
     * @param offset 宽度增量
     * @return 新宽度与原宽度之比，未改变时为1
     */
    public float getScaleXRatio(int offset) {
        float ratio = 1;
        // Captured before growBy changes the width; the getter therefore resizes the patch as a
        // side effect.
        int oldWidth = width;

        if (growBy(offset, 0)) {
            // Width 100 with offset 20 gives 120 / 100 = 1.2; offset 0 or an immovable patch
            // leaves the ratio at 1, and an old width of 0 gives Infinity or NaN.
            ratio = width * 1f / oldWidth;
        }

        return ratio;
    }

    /**
     * 增减高度并平移后的纵向缩放比例
     *
     * @param offset 高度增量
     * @return 新高度与原高度之比，未改变时为1
     */
    public float getScaleYRatioAfterMove(int offset) {
        float ratio = 1;
        int oldHeight = height;

        // resizeBy also moves position up by the offset, so the bottom edge stays put: height 50
        // and offset 10 give 1.2 with position.y lowered by 10.
        if (resizeBy(0, offset)) {
            ratio = height * 1f / oldHeight;
        }

        return ratio;
    }

    /**
     * 增减高度后的纵向缩放比例
     *
     * @param offset 高度增量
     * @return 新高度与原高度之比，未改变时为1
     */
    public float getScaleYRatio(int offset) {
        float ratio = 1;
        int oldHeight = height;
        // growBy keeps the top edge fixed and moves the bottom edge by the offset.
        if (growBy(0, offset)) {
            ratio = height * 1f / oldHeight;
        }

        return ratio;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    /**
     * 根据路径加载图片
     *
     * @param context
     */
    public void loadBitmapFromPath(@NonNull Context context) {
        Debug.b(TAG, "当前线程： " + Thread.currentThread().getName());

        // Nothing happens when a drawable already exists or the path is null or empty.
        if (drawable != null || TextUtils.isEmpty(path)) {
            return;
        }
        Bitmap bitmap = null;

        if (new File(path).exists()) {
            // Only existing files are read; the larger of baseWidth and baseHeight is passed to
            // the loader along with the path.
            NativeBitmap nativeBitmap = MteImageLoader.loadImageFromFileToNativeBitmap(path,
                    Math.max(getBaseWidth(), getBaseHeight()), true, false);
            bitmap = nativeBitmap.getImage();
            nativeBitmap.recycle();
        }
        if (bitmap != null) {
            drawable = new BitmapDrawable(context.getResources(), bitmap);
            // Tiled patches repeat the image on both axes instead of stretching it.
            if (isTiled()) {
                drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            }
        }
    }

    /**
     * 位置平移
     *
     * @param offsetX 水平偏移像素值
     * @param offsetY 垂直偏移像素值
     */
    public void moveBy(int offsetX, int offsetY) {
        moveTo(position.x + offsetX, position.y + offsetY);
    }

    /**
     * 移动至
     *
     * @param x x坐标
     * @param y y坐标
     */
    public void moveTo(int x, int y) {
        // Rect.offsetTo moves the boundary without changing its size: boundary (10, 20, 110, 70)
        // moved to (0, 0) becomes (0, 0, 100, 50).
        this.position.set(x, y);
        boundary.offsetTo(position.x, position.y);
    }

    /**
     * 是否吸附状态
     *
     * @param snapped
     */
    public void setSnapped(boolean snapped) {
        this.snapped = snapped;
    }

    // Sets the boundary and then brings position and size into line with it; the comparisons only
    // skip writes that would change nothing.
    protected void setBounds(int left, int top, int right, int bottom) {
        boundary.set(left, top, right, bottom);

        if (position.x != left || position.y != top) {
            position.set(left, top);
        }

        if (width != boundary.width() || height != boundary.height()) {
            width = boundary.width();
            height = boundary.height();
        }
    }

    // Absolute gap between the two vertical centres, e.g. centres at y 45 and y 100 give 55.
    public int distanceY(@NonNull VisualPatch visualPatch) {
        return Math.abs(getCenter().y - visualPatch.getCenter().y);
    }

    public void loadImage(Context context) {
        loadImage(context, false);
    }

    public void setBorder(Overlay border) {
        this.border = border;
    }

    // A null region is ignored; otherwise each edge is pulled inside the region and size
    // recomputed, so boundary (-10, 0, 50, 40) in region (0, 0, 100, 100) becomes (0, 0, 50, 40)
    // with width 50. Only boundary, width and height change here; position is not touched.
    public void clipTo(Rect region) {
        if (region == null) {
            return;
        }

        if (movable) {
            boundary.left = (boundary.left < region.left) ? region.left : boundary.left;
            boundary.top = (boundary.top < region.top) ? region.top : boundary.top;
            boundary.right = (boundary.right > region.right) ? region.right : boundary.right;
            boundary.bottom = (boundary.bottom > region.bottom) ? region.bottom : boundary.bottom;

            width = boundary.width();
            height = boundary.height();
        }
    }

    // Decorations are drawn by draw in the order they are added, after the painter.
    public VisualPatch addDecoration(@NonNull PatchDecoration decoration) {
        synchronized (decorations) {
            decorations.add(decoration);
        }

        return this;
    }

    // Returns true only when it recycled the bitmap, which needs a_2.f(bitmap) to return true and
    // the bitmap not to be the one in cachedBitmapRef.
    protected final boolean recycleIfUnused(Bitmap bitmap) {
        boolean inUse = cachedBitmapRef != null && (bitmap == cachedBitmapRef.get());

        if (a_2.f(bitmap) && !inUse) {
            bitmap.recycle();
            return true;
        }

        return false;
    }

    protected void setCachedBitmapRef(WeakReference<Bitmap> cachedBitmapRef) {
        this.cachedBitmapRef = cachedBitmapRef;
    }

    /**
     * 增减宽、高，并反向平移位置
     *
     * @param dx
     * @param dy
     * @return 尺寸是否改变
     */
    public boolean resizeBy(int dx, int dy) {
        // Grows by dx and dy while moving the top-left back by the same amounts, so the right and
        // bottom edges stay fixed: position (10, 20), size 100 by 50 and dx 20 give boundary (-10,
        // 20, 110, 70). The result reports whether either delta was non-zero.
        if (movable) {
            width += dx;
            height += dy;
            position.offset(-dx, -dy);
            boundary.set(position.x, position.y, position.x + width, position.y + height);
            return !(dx == 0 && dy == 0);
        }

        return false;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    /**
     * 增减宽、高
     *
     * @param dx
     * @param dy
     * @return 尺寸是否改变
     */
    public boolean growBy(int dx, int dy) {
        // Grows from a fixed top-left: position (10, 20), size 100 by 50 and dy 10 give boundary
        // (10, 20, 110, 80).
        if (movable) {
            width += dx;
            height += dy;
            boundary.set(position.x, position.y, position.x + width, position.y + height);
            return !(dx == 0 && dy == 0);
        }

        return false;
    }

    public int getAbsCenterX() {
        return Math.abs(getCenter().x);
    }

    public int getAbsCenterY() {
        return Math.abs(getCenter().y);
    }

    // Distance from the centre to the base's right edge: base width 200 and centre x 60 give 140.
    public int getRightGap() {
        return Math.abs(getCenter().x - baseWidth);
    }

    public int getBottomGap() {
        return Math.abs(getCenter().y - baseHeight);
    }

    // Maps a point given relative to the patch's top-left into target coordinates: patch mapped to
    // left 10 with x = 4 and scale 0.5 gives 10 + 2 = 12.
    public PointF mapPoint(float x, float y, @NonNull Rect baseRect, float scale) {
        Rect mapped = new Rect();
        mapRect(baseRect, scale, mapped);

        return new PointF(mapped.left + x * scale, mapped.top + y * scale);
    }

    /**
     * 将src相对dst的位置按缩放比换算后写入fittedRect
     *
     * @param src
     * @param dst
     * @param scale
     * @param fittedRect
     */
    public void mapTo(@NonNull Rect src, @NonNull Rect dst, float scale, @NonNull Rect fittedRect) {
        // The inverse of mapRect: src edges are taken relative to dst's top-left and divided by
        // scale, e.g. src.left 60, dst.left 20 and scale 2 give 20; the int casts truncate toward
        // zero, and a zero scale yields Integer.MAX_VALUE or MIN_VALUE, or 0 for NaN.
        float sx = (src.left - dst.left) / scale;
        float sy = (src.top - dst.top) / scale;
        float ex = (src.right - dst.left) / scale;
        float ey = (src.bottom - dst.top) / scale;

        fittedRect.set((int) sx, (int) sy, (int) (ex), (int) (ey));
    }

    // Same conversion as mapTo, but the result becomes this patch's bounds through setBounds,
    // which also updates position and size.
    public void fitTo(@NonNull Rect src, @NonNull Rect dst, float scale) {
        float sx = (src.left - dst.left) / scale;
        float sy = (src.top - dst.top) / scale;
        float ex = (src.right - dst.left) / scale;
        float ey = (src.bottom - dst.top) / scale;

        setBounds((int) sx, (int) sy, (int) (ex), (int) (ey));
    }

    /**
     * 将边界按缩放比映射到target坐标系中，结果写入source
     *
     * @param target
     * @param scale
     * @param source
     */
    public void mapRect(@NonNull Rect target, float scale, @NonNull Rect source) {
        // Scales each boundary edge and offsets it by the target's top-left: boundary (10, 20,
        // 110, 70), target at (5, 5) and scale 0.5 give (10, 15, 60, 40). Each edge is truncated
        // on its own, so the mapped width can differ by one from width times scale.
        source.set(target.left + (int) (boundary.left * scale), target.top + (int) (boundary.top * scale),
                target.left + (int) (boundary.right * scale), target.top + (int) (boundary.bottom * scale));
    }

    /**
     * 将边界映射到target坐标系中
     *
     * @param target 补丁所在画布的矩形框
     * @param scale  当前缩放比
     */
    public Rect mapRectToOwn(@NonNull Rect target, float scale) {
        // The returned Rect is the shared tmpRect, so copy it if it must survive another call.
        mapRect(target, scale, tmpRect);
        return tmpRect;
    }

    public float computeOffsetX(int targetY, int baseHeight, Rect fitRect) {
        // Passes the current size to LayoutMath along with the caller's values.
        return LayoutMath.computeOffsetX(getWidth(), getHeight(), targetY, baseHeight, fitRect);
    }

    public float computeOffsetY(int targetX, Rect fitRect) {
        return LayoutMath.computeOffsetY(getWidth(), getHeight(), targetX, fitRect);
    }


    /**
     * 绘制
     *
     * @param canvas
     * @param fitRect     补丁所在画布的矩形框
     * @param screenWidth
     */
    public void draw(@NonNull Canvas canvas, Rect fitRect, float screenWidth) {
        // The painter draws first and the decorations after it, so decorations land on top; the
        // list is locked during the loop so additions or recycle cannot change it mid-draw.
        painter.draw(canvas, fitRect, screenWidth);

        synchronized (decorations) {
            for (PatchDecoration decoration : decorations) {
                decoration.draw(canvas, fitRect, screenWidth);
            }
        }
    }

    public void setBorderVisible(boolean visible) {
        // A missing border is ignored.
        if (border != null) {
            border.setVisible(visible, true);
        }
    }

    public void loadImage(Context context, boolean force) {
        Debug.b(TAG, "当前线程： " + Thread.currentThread().getName());

        // Returns early when a drawable exists and force is false, or when the path is null or
        // empty; with force the decode runs even though a drawable exists.
        if ((drawable != null && !force) || TextUtils.isEmpty(path)) {
            return;
        }
        String assetPath = path;

        Bitmap bitmap = null;
        // A path beginning with the file separator is read from the file system, any other path
        // from the app's assets.
        if (assetPath.startsWith(File.separator)) {
            if (new File(assetPath).exists()) {
                try {
                    // Decoded at ARGB_8888 against the base size; only OutOfMemoryError triggers
                    // the ARGB_4444 retry, and if that retry fails in any way the method returns
                    // with the drawable unchanged.
                    bitmap = a_2.a(path, Bitmap.Config.ARGB_8888, getBaseWidth(), getBaseHeight());
                } catch (OutOfMemoryError e) {
                    try {
                        bitmap = a_2.a(path, Bitmap.Config.ARGB_4444, getBaseWidth(), getBaseHeight());
                    } catch (Throwable ignored) {
                        return;
                    }
                }
            }
        } else {
            InputStream bmpStream = null;

            try {
                // Asset images are decoded at full size without options.
                bmpStream = context.getAssets().open(path);
                bitmap = BitmapFactory.decodeStream(bmpStream);
            } catch (OutOfMemoryError e) {
                // 内存不足时以ARGB_4444重新解码
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_4444;
                e_2.a(bmpStream);
                try {
                    // The asset is opened a second time for the ARGB_4444 retry because the failed
                    // decode has already read from the first stream.
                    bmpStream = context.getAssets().open(path);
                    bitmap = BitmapFactory.decodeStream(bmpStream, null, options);
                } catch (Throwable t) {
                    Debug.b(TAG, t);
                }
            } catch (Throwable t) {
                Debug.b(TAG, t);
            } finally {
                e_2.a(bmpStream);
            }
        }

        // When decoding fails the bitmap stays null and the old drawable, if any, is kept.
        if (bitmap != null) {
            drawable = new BitmapDrawable(context.getResources(), bitmap);

            if (isTiled()) {
                drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            }
        }
    }

    /**
     * 检测距离
     *
     * @return
     */
    public int distanceX(@NonNull VisualPatch visualPatch) {
        // Absolute gap between the two horizontal centres.
        return Math.abs(getCenter().x - visualPatch.getCenter().x);
    }

    /**
     * 增减宽度并平移后的横向缩放比例
     *
     * @param offset 宽度增量
     * @return 新宽度与原宽度之比，未改变时为1
     */
    public float getScaleXAfterMove(int offset) {
        // Like getScaleXRatio but through resizeBy, so the right edge stays fixed and position.x
        // moves left by the offset; the patch is resized as a side effect.
        float ratio = 1;
        int oldWidth = width;

        if (resizeBy(offset, 0)) {
            ratio = width * 1f / oldWidth;
        }

        return ratio;
    }

    public VisualPatch setTag(PatchTag tag) {
        this.tag = tag;
        return this;
    }

    public VisualPatch setLabel(String label) {
        this.label = label;
        return this;
    }

    public VisualPatch setPath(String path) {
        this.path = path;
        return this;
    }

    public VisualPatch setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    // Replaces the drawable without recycling the old one.
    public VisualPatch setDrawable(BitmapDrawable drawable) {
        this.drawable = drawable;
        return this;
    }

    public VisualPatch setLayerPolicy(LayerPolicy layerPolicy) {
        this.layerPolicy = layerPolicy;
        return this;
    }

    /**
     * 基于父级补丁布局
     *
     * @param parent
     */
    public void layoutRelativeTo(@Nullable VisualPatch parent, boolean fillBackgroundOnly) {
        // Only patches whose layer index is exactly 1 are laid out; all others return here
        // untouched.
        if (getLayerIndex() != 1) {
            return;
        }

        if (parent == null) {
            // With no parent the patch goes to anchorX and anchorY, which hold the builder's left
            // and top padding.
            position.x = getAnchorX();
            position.y = getAnchorY();
        } else {
            int alignType = getZOrder();

            if (alignType == ALIGN_NONE) {
                // When fillBackgroundOnly is false, NONE through RIGHT centre the patch
                // horizontally on the base: base width 200 and width 100 give x = 50.
                position.x = fillBackgroundOnly ? parent.position.x + getSpacingXValue() : (getBaseWidth() - width) / 2;
                position.y = parent.position.y + getExtentY();
            } else if (alignType == ALIGN_LEFT) {
                // LEFT places the patch just right of the parent (parent x plus parent width plus
                // extentX) at the parent's top plus extentY.
                position.x = fillBackgroundOnly ? parent.getWidth() + parent.position.x + getSpacingXValue() : (getBaseWidth() - width) / 2;
                position.y = parent.position.y + getExtentY();
            } else if (alignType == ALIGN_TOP) {
                position.x = fillBackgroundOnly ? parent.position.x + getSpacingXValue() : (getBaseWidth() - width) / 2;
                // TOP places the patch below the parent (parent y plus parent height plus
                // extentY), horizontally at the parent's x plus extentX.
                position.y = parent.getHeight() + parent.position.y + getExtentY();
            } else if (alignType == ALIGN_RIGHT) {
                position.x = fillBackgroundOnly ? parent.getWidth() + parent.position.x + getSpacingXValue() : (getBaseWidth() - width) / 2;
                // RIGHT combines both: to the right of and below the parent, each plus its extent.
                position.y = parent.getHeight() + parent.position.y + getExtentY();
            } else if (alignType == ALIGN_BOTTOM) {
                // BOTTOM uses the parent's right edge, its spacingX and this patch's anchorX;
                // without fillBackgroundOnly it uses anchorX unless that equals NO_VALUE, in which
                // case the patch is right-aligned: base 200, spacingX 10 and width 50 give x =
                // 140.
                position.x = fillBackgroundOnly ? parent.boundary.right + parent.getSpacingX() + getAnchorX() : (getAnchorX() != NO_VALUE ? getAnchorX() : getBaseWidth() - getSpacingX() - getWidth());
                position.y = parent.boundary.bottom + parent.getSpacingY() + getAnchorY();
            }
        }

        // Rebuilds the boundary from the new position and the current size, keeping position,
        // boundary and size consistent.
        setBounds(position.x, position.y, position.x + getWidth(), position.y + getHeight());
    }


    // Required by Parcelable; createFromParcel defers to the Parcel constructor below.
    public static final Creator<VisualPatch> CREATOR = new Creator<VisualPatch>() {
        @Override
        public VisualPatch createFromParcel(Parcel in) {
            return new VisualPatch(in);
        }

        @Override
        public VisualPatch[] newArray(int size) {
            return new VisualPatch[size];
        }
    };


    // Reads values in the exact order writeToParcel writes them; position, anchor, boundary and
    // clipRect come back as new objects, and fields not in the parcel keep their initializer
    // defaults, including a new painter, new matrices and autoFit = true.
    protected VisualPatch(Parcel in) {
        type = in.readInt();
        path = in.readString();
        tiled = in.readByte() != 0;
        sequence = in.readInt();
        group = in.readInt();
        timestamp = in.readLong();
        label = in.readString();
        layerPolicy = LayerPolicy.enumOf(in.readInt());
        position = in.readParcelable(Point.class.getClassLoader());
        anchor = in.readParcelable(Point.class.getClassLoader());
        boundary = in.readParcelable(Rect.class.getClassLoader());
        clipRect = in.readParcelable(Rect.class.getClassLoader());
        width = in.readInt();
        height = in.readInt();
        mirrored = in.readByte() != 0;
        // Reads the length written by writeBooleanArray and allocates a fresh array of that size.
        flags = in.createBooleanArray();
        leftPadding = in.readInt();
        topPadding = in.readInt();
        rightPadding = in.readInt();
        bottomPadding = in.readInt();
        leftMargin = in.readInt();
        topMargin = in.readInt();
        rightMargin = in.readInt();
        bottomMargin = in.readInt();
        baseWidth = in.readInt();
        baseHeight = in.readInt();
        locked = in.readByte() != 0;
        enabled = in.readByte() != 0;
        hidden = in.readByte() != 0;
        movable = in.readByte() != 0;
        selected = in.readByte() != 0;
        frozen = in.readByte() != 0;
        filtered = in.readByte() != 0;
        blurred = in.readByte() != 0;
        sharpened = in.readByte() != 0;
        opacity = in.readInt();
        scale = in.readFloat();
        alpha = in.readFloat();
        tilt = in.readFloat();
        rotatable = in.readByte() != 0;
        scalable = in.readByte() != 0;
        shadowed = in.readByte() != 0;
        outlined = in.readByte() != 0;
        rotation = in.readInt();
        zOrder = in.readInt();
        layerIndex = in.readInt();
        extentX = in.readInt();
        extentY = in.readInt();
        // Recomputed from the restored boundary and base size rather than read, with the same
        // Infinity or NaN result for a zero base.
        normalizedBounds = new RectF(1f * boundary.left / baseWidth,
                1f * boundary.top / baseHeight, 1f * boundary.right / baseWidth, 1f * boundary.bottom / baseHeight);
    }
}
