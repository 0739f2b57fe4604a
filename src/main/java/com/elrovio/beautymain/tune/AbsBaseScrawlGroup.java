/*
 * Paints finger strokes into framebuffers and drives a magnifier that shows the picture under the
 * finger. Each touch move adds a point to a three-point window, whose midpoints bound a quadratic
 * curve that is sampled into small square quads; vertex, texture and index data are built on the
 * calling thread, then uploaded on the GL thread and passed to the subclass's drawIndices. Touch
 * down moves the magnifier frame away from the finger and, on the GL thread, computes the texture
 * window around the touch and the quad it is drawn into. Subclasses supply applyScrawl, drawFbo
 * and drawIndices.
 */
package com.elrovio.beautymain.tune;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.widget.RelativeLayout;

import com.elrovio.beautymain.opengl.OpenGLStack;
import com.elrovio.beautymain.opengl.TouchEventInfo;
import com.elrovio.beautymain.utils.TextureUtils;
import com.elrovio.beautymain.widget.MagnifierFrameView;
import com.elrovio.beautymain.widget.UpShowView;
import com.renvozo.beautyplusme.R;
import com.renvozo.library.util.display.DensityUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

public abstract class AbsBaseScrawlGroup extends BaseTuneGroup {

    /**
     * Quads stamped per brush half-width of travel: drawQuadraticStroke divides the distance by
     * scaledScaleFactor and multiplies by this, so quads sit about a fifth of a half-width apart
     * in touch units.
     */
    public static final int STROKE_STEP = 5;
    /**
     * Also sizes the touch-point window (this plus one, so three points), and its square gives the
     * four vertices per quad used as the index base.
     */
    protected static final int POINTS_PER_SEGMENT = 2;
    protected static final int INDICES_PER_QUAD = 6;
    /**
     * Framebuffer index that showScrawl draws the loaded scrawl texture into.
     */
    protected static final int DEFAULT_FLAG = 1;
    protected ScrawlMode scrawlMode = ScrawlMode.SCRAWL_MILD;
    /**
     * -1 until loadCoverTexture has run on the GL thread.
     */
    protected int coverTextureId = -1;
    /**
     * -1 until setTextureFromBitmap loads a bitmap; replaced on each later load.
     */
    protected int scrawlTextureId = -1;
    /**
     * Sliding window of recent touch points, at most three; clearPoints empties it so the next
     * stroke does not join the previous one.
     */
    private List<PointF> points = new ArrayList<>(POINTS_PER_SEGMENT + 1);
    /**
     * Replaced on the GL thread for every stroke segment, holding four x,y vertices per quad.
     */
    protected FloatBuffer strokeVertexBuffer;
    protected FloatBuffer strokeTexBuffer;

    //whether magnifier is drawn on the left.
    private boolean magnifierOnLeft = true;
    /**
     * Four x,y corners in GL coordinates, ordered bottom-left, bottom-right, top-left, top-right,
     * filled by updateCornerVertices.
     */
    private float[] magnifierPathPoint = new float[8];
    /**
     * Direct native-order buffer, 4 bytes per float, rewritten in place rather than reallocated.
     */
    protected FloatBuffer magnifierPathVertexBuffer = ByteBuffer.allocateDirect(magnifierPathPoint.length * 4)
            .order(ByteOrder.nativeOrder()).asFloatBuffer();
    /**
     * Texture window for the magnifier, same corner order as magnifierPathPoint, set by
     * computeMagnifierTexCoords.
     */
    private float[] magnifierTextureCoordinates = new float[8];
    protected FloatBuffer magnifierTexBuffer = ByteBuffer.allocateDirect(magnifierTextureCoordinates.length * 4)
            .order(ByteOrder.nativeOrder()).asFloatBuffer();
    /**
     * Brush half-width before zoom; 0.08 is what setBrushSize(10) yields.
     */
    private float scaleFactor = 0.08f;
    private float zoom = 1;
    /**
     * Kept equal to scaleFactor / zoom by both setters; it is the half-width every stroke quad
     * uses.
     */
    private float scaledScaleFactor = scaleFactor;
    /**
     * False until the first touch down lays the magnifier out on the left.
     */
    private boolean magnifierLayoutInited = false;

    private RelativeLayout.LayoutParams magnifierParams;

    private MagnifierFrameView magnifier;

    private UpShowView mUpShowView;

    /**
     * Pixel shift applied to the magnifier content when its texture window is clamped at an image
     * edge; zero otherwise.
     */
    private float offsetX;
    private float offsetY;
    public static final float MAGNIFIER_MARGIN_RATIO = 0.026666667f;
    private static final float IMAGE_RATIO = 2.0f / 3.0f;
    protected OpenGLStack fboStack;

    public AbsBaseScrawlGroup(Context context, int left, int top, int fboQuantity) {
        super(context, "texture_v", "texture_f", left, top);
        fboStack = new OpenGLStack(fboQuantity);
    }

    public enum ScrawlMode {
        /**
         * not in scrawl mode.
         */
        NONE,
        ERASER,
        SCRAWL_MILD,
        SCRAWL_SEVERE,
        R_CHANNEL_SCRAWL,
        G_CHANNEL_SCRAWL;


        /**
         * Tests the constant's name prefix, so among these constants only ERASER matches; a null
         * mode throws NullPointerException.
         */
        public static boolean isEraser(ScrawlMode mode) {
            return mode.name().startsWith("ERASER");
        }
    }

    /**
     * Called by applyShowMode in both scrawl modes, just before the magnifier path is refreshed.
     */
    protected abstract void applyScrawl();

    private boolean isInBounds() {
        // True only when the magnifier's texture window fits in the 0..1 texture range on both
        // axes; this fails when zoom is small enough.
        return !(getScaledWidth() > 1) && !(getScaledHeight() > 1);
    }

    private float getScaledHeight() {
        // Width times imageWidth/imageHeight, e.g. width 0.2 on a 1000x1500 image gives about
        // 0.133.
        return getScaledWidth() * imageWidth / imageHeight;
    }

    private float getScaledWidth() {
        // Shrinks as zoom grows: with scaleX 1 and zoom 2 it is about 0.155.
        return scaleX * 0.30933332f / zoom;
    }

    private void updateMagnifierPath() {
        // fboTextures[0] is drawn into the corner quad through the magnifier texture window, and
        // the overlay is told to show the path only when that window fits.
        if (isInBounds()) {
            prepareDraw();
            renderer.drawTexture(fboTextures[0], magnifierPathVertexBuffer, magnifierTexBuffer, true);
            mUpShowView.setIsShowMagnifierPath(true);
        } else {
            mUpShowView.setIsShowMagnifierPath(false);
        }
    }

    protected void applyShowMode() {
        // Both scrawl modes redraw the scrawl and refresh the magnifier corner; any mode not
        // matched here falls back to showNormal.
        if (mode == ShowMode.SHOW_SCRAWL || mode == ShowMode.SHOW_BLUR_AREA_AND_SCRAWL) {
            applyScrawl();
            updateMagnifierPath();
        } else if (mode == ShowMode.SHOW_ORI) {
            showOriginal();
        } else if (mode == ShowMode.SHOW_BLUR_AREA) {
            showBlurArea();
        } else {
            showNormal();
        }
    }

    /**
     * Hook for drawing the blur area; does nothing by default.
     */
    protected void showBlurArea() {
    }

    public OpenGLStack getFboStack() {
        return fboStack;
    }

    /**
     * Draws the blur area in blur-and-scrawl mode, the normal view otherwise.
     */
    protected void applyBlurMode() {
        if (mode == ShowMode.SHOW_BLUR_AREA_AND_SCRAWL) {
            showBlurArea();
        } else {
            showNormal();
        }
    }

    protected void showOriginal() {
        prepareDraw();
        renderer.draw(originalTextureId, originalVertexBuffer, originalTexBuffer);
    }

    protected void showScrawl() {
        // Draws into framebuffer DEFAULT_FLAG, overwriting what it held.
        useFbo(DEFAULT_FLAG);
        renderer.drawTexture(scrawlTextureId, vertexBuffer, texBuffer, true);
    }

    public void renderCurrentFbo() {
        // The index is read now, on the calling thread; -1 means the stack holds nothing current,
        // so nothing is queued.
        final int currentFboIndex = fboStack.getCurrentFboIndex();
        if (currentFboIndex == -1) {
            return;
        }
        queueGlTask(new Runnable() {
            @Override
            public void run() {
                drawFbo(currentFboIndex);
            }
        });
    }


    public void resetScrawl() {
        queueGlTask(new Runnable() {
            @Override
            public void run() {
                // Resets framebuffer 0 to the original picture; other framebuffers keep their
                // content.
                useFbo(0);
                renderer.drawTexture(originalTextureId, vertexBuffer, texBuffer, true);
            }
        });
    }

    @Override
    public void release() {
        super.release();
        TextureUtils.deleteTexture(scrawlTextureId);
        TextureUtils.deleteTexture(coverTextureId);
    }


    public void clearPoints() {
        points.clear();
    }

    /**
     * Queued by renderCurrentFbo with the stack's current index.
     */
    protected abstract void drawFbo(int fboIndex);

    private void updateMagnifierLayout(boolean placedLeft) {
        if (magnifier == null)
            return;
        int left, top, side;
        // Example, screen 1080 px wide: side = (int) 345.6 = 345 and margin = (int) 28.8 = 28;
        // left placement is 28,28, while right placement has left = 1080 − 345 − 28 = 707, giving
        // the rect 707,28 to 1052,373.
        int screenWidth = DensityUtil.getScreenWidth();
        int ratio = (int) (screenWidth * 0.32f);
        int marginRatio = (int) (screenWidth * MAGNIFIER_MARGIN_RATIO);
        // Cached from the first call; later calls edit and reapply the same params object.
        if (magnifierParams == null) {
            magnifierParams = (RelativeLayout.LayoutParams) magnifier.getLayoutParams();
        }

        if (placedLeft) {
            top = marginRatio;
            left = marginRatio;
        } else {
            top = marginRatio;
            left = screenWidth - ratio - marginRatio;
        }
        side = ratio;
        magnifierParams.topMargin = top;
        magnifierParams.leftMargin = left;
        magnifierParams.width = side;
        magnifierParams.height = side;
        magnifier.setLayoutParams(magnifierParams);

        Rect rect = new Rect();
        rect.set(left, top, left + side, top + side);
        // The same square in screen pixels goes to the overlay view, so it matches the frame's
        // layout.
        mUpShowView.setMagnifierRect(rect);
    }


    public void setBrushSize(float normalizedScale) {
        // Simplifies to normalizedScale × 0.008, e.g. 10 gives 0.08, and at zoom 2 the quads use
        // 0.04.
        scaleFactor = normalizedScale * 2.0f / 750.0f * 2.0f / IMAGE_RATIO;
        scaledScaleFactor = scaleFactor / zoom;
    }

    public void setScaleFactor(float scale) {
        // Zoom must be non-zero, since the quad half-width is divided by it; setZoom is an alias.
        zoom = scale;
        scaledScaleFactor = scaleFactor / zoom;
    }

    public void setZoom(float zoom) {
        setScaleFactor(zoom);
    }

    public void setScrawlMode(ScrawlMode scrawlMode) {
        this.scrawlMode = scrawlMode;
    }

    public void scrawlToNextFbo(boolean clear) {
        // Both indices are read on the calling thread before queueing, so the task works on the
        // stack as it was at call time.
        final int nextFboIndex = fboStack.getNextFboIndex();
        final int currentFboIndex = fboStack.getCurrentFboIndex();
        queueGlTask(new Runnable() {
            @Override
            public void run() {
                // -1 means no framebuffer is current yet, so the onClearScrawl hook runs instead;
                // with clear set the next framebuffer is blanked; otherwise the current
                // framebuffer's texture is copied into the next one.
                if (-1 == currentFboIndex) {
                    onClearScrawl();
                } else if (clear) {
                    clearFbos(new int[]{nextFboIndex});
                } else {
                    useFbo(nextFboIndex);
                    renderer.drawTexture(fboTextures[currentFboIndex], vertexBuffer, texBuffer, true);
                }
            }
        });
    }

    public void updateCornerVertices(boolean magnifierOnLeft) {
        // 0.64 and 0.053333335 are twice the 0.32 and MAGNIFIER_MARGIN_RATIO used in
        // updateMagnifierLayout; with GL x spanning 2 units across the view, multiplying by
        // viewWidth/viewHeight expresses those widths in GL y units.
        float sideLength = viewWidth * 0.64f / viewHeight;
        float margin = viewWidth * 0.053333335f / viewHeight;
        float border = viewWidth * 0.0053333333f / viewHeight;
        // The quad is inset by border inside that square: lowerY and upperY sit one border inside
        // its bottom and top.
        float lowerY = 1.0f - sideLength - margin + border;
        float upperY = 1.0f - margin - border;

        if (magnifierOnLeft) {
            // -0.94133335 equals -1 + 0.053333335 + 0.0053333333, and -0.312 adds 0.64 minus two
            // borders, so the x edges use the same inset; the right-corner values mirror them.
            magnifierPathPoint[0] = -0.94133335f;
            magnifierPathPoint[1] = lowerY;

            magnifierPathPoint[2] = -0.312f;
            magnifierPathPoint[3] = lowerY;

            magnifierPathPoint[4] = -0.94133335f;
            magnifierPathPoint[5] = upperY;

            magnifierPathPoint[6] = -0.312f;
            magnifierPathPoint[7] = upperY;
        } else {
            //right corner
            magnifierPathPoint[0] = 0.312f;
            magnifierPathPoint[1] = lowerY;

            magnifierPathPoint[2] = 0.94133335f;
            magnifierPathPoint[3] = lowerY;

            magnifierPathPoint[4] = 0.312f;
            magnifierPathPoint[5] = upperY;

            magnifierPathPoint[6] = 0.94133335f;
            magnifierPathPoint[7] = upperY;
        }
        ((Buffer) magnifierPathVertexBuffer).clear();
        ((Buffer) magnifierPathVertexBuffer.put(magnifierPathPoint)).position(0);
        // Keeps the field in step with the side passed in, since updateMagnifierPosition reads it
        // on later touches.
        this.magnifierOnLeft = magnifierOnLeft;
    }


    public void loadCoverTexture(final Context context) {
        runOnGlThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the GL thread because creating a texture needs the GL context; the id
                // stays -1 until then.
                coverTextureId = TextureUtils.loadTextureFromResource(context, R.drawable.cover);
            }
        });
    }

    public void setTextureFromBitmap(final Bitmap bitmap, final boolean autoRecycle) {
        // Null or recycled bitmaps are ignored and nothing is queued.
        if (bitmap != null && !bitmap.isRecycled()) {
            runOnGlThread(new Runnable() {
                @Override
                public void run() {
                    // The old scrawl texture is deleted before the new one is loaded, then
                    // showScrawl draws it into framebuffer DEFAULT_FLAG.
                    scrawlTextureId = TextureUtils.deleteTexture(scrawlTextureId);
                    scrawlTextureId = TextureUtils.loadTextureFromBitmap(bitmap, autoRecycle);
                    showScrawl();
                }
            });
        }
    }

    public void onTouchDown(final TouchEventInfo info, GLSurfaceView view) {
        if (view == null || magnifier == null)
            return;

        // Also returns when the magnifier's texture window would be wider or taller than the whole
        // texture.
        if (!isInBounds()) {
            return;
        }
        // Unlike in applyShowMode, SHOW_BLUR_AREA_AND_SCRAWL counts as not scrawling here.
        if (mode != ShowMode.SHOW_SCRAWL)//不是在涂抹模式，直接返回
            return;

        // Layout changes use view pixels and happen on the calling thread; the texture window and
        // corner quad use GL coordinates on the GL thread, and computeMagnifierTexCoords must run
        // first because it sets the offsets the frame and overlay are moved by.
        updateMagnifierPosition(info.getViewX(), info.getViewY());
        view.queueEvent(new Runnable() {
            @Override
            public void run() {
                computeMagnifierTexCoords(info.getGlX(), info.getGlY());
                updateCornerVertices(magnifierOnLeft);
                magnifier.moveCenter(offsetX, offsetY);
                mUpShowView.setOffset(offsetX, offsetY);
            }
        });
    }

    public void onTouchMove(final TouchEventInfo info, GLSurfaceView view) {
        // Trace: the first point draws nothing; the second draws from p0 to the midpoint of p0 and
        // p1, with the control halfway between, a straight run; from the third on, the curve runs
        // from mid(p0,p1) to mid(p1,p2) bending toward p1, so each segment starts where the last
        // one ended.
        final PointF controlPoint = new PointF(info.getGlX(), info.getGlY());

        // Keeps the window at three points by dropping the oldest before adding.
        if (points.size() == POINTS_PER_SEGMENT + 1) {
            points.remove(0);
        }
        points.add(controlPoint);

        if (points.size() == POINTS_PER_SEGMENT) {
            PointF start = points.get(0);
            PointF end = midPoint(points.get(0), points.get(1));
            PointF control = midPoint(start, end);
            drawQuadraticStroke(start, end, control, view);
        } else if (points.size() > POINTS_PER_SEGMENT) {
            PointF start = midPoint(points.get(0), points.get(1));
            PointF end = midPoint(points.get(1), points.get(2));
            PointF control = points.get(1);
            drawQuadraticStroke(start, end, control, view);
        }

    }

    private void updateMagnifierPosition(float viewX, float viewY) {
        if (magnifier == null) {
            return;
        }

        if (magnifierParams == null) {
            magnifierParams = (RelativeLayout.LayoutParams) magnifier.getLayoutParams();
        }

        if (!magnifierLayoutInited) {
            magnifierOnLeft = true;
            updateMagnifierLayout(true);
            magnifierLayoutInited = true;
        }

        // Magnifier edges in view pixels, read from the current layout params.
        final float magnifierHideLeft = magnifierParams.leftMargin;
        final float magnifierHideRight = magnifierParams.leftMargin + magnifierParams.width;
        final float magnifierHideBottom = magnifierParams.topMargin + magnifierParams.height;

        // Switches side when the touch lies left of the frame's right edge and above its bottom,
        // or in the mirrored band on the right; with the 1080 px layout, a touch at 200,100 moves
        // it right, and a later one at 800,100 moves it back.
        if (magnifierOnLeft && viewX < magnifierHideRight && viewY < magnifierHideBottom) {
            magnifierOnLeft = false;
            updateMagnifierLayout(false);
        } else if (!magnifierOnLeft && viewX > magnifierHideLeft && viewY < magnifierHideBottom) {
            magnifierOnLeft = true;
            updateMagnifierLayout(true);
        }
    }

    private PointF midPoint(PointF start, PointF end) {
        return new PointF((start.x + end.x) / 2, (start.y + end.y) / 2);
    }

    private void drawQuadraticStroke(final PointF start, final PointF end, final PointF control, GLSurfaceView view) {

        // Quad count follows the longer axis: distance over scaledScaleFactor times STROKE_STEP,
        // with y scaled by imageHeight/imageWidth; e.g. dx 0.1, dy 0 and half-width 0.04 give
        // (int) 12.5 = 12 quads, and a zero-length move still gives one.
        int slices = (int) ((end.x - start.x) / scaledScaleFactor * STROKE_STEP);
        int slicesY = (int) ((end.y - start.y) / scaledScaleFactor * imageHeight / imageWidth * STROKE_STEP);

        int slicesMax = Math.max(Math.abs(slices), Math.abs(slicesY));
        slicesMax = Math.max(slicesMax, 1);

        int curve_segments = slicesMax;
        //each segment consists of 4 points.
        float[] vertices = new float[curve_segments * 8];
        float[] textures = new float[curve_segments * 8];

        for (int i = 0; i < curve_segments; i++) {
            // t stays below 1, so the end point is left to the next segment, whose first quad sits
            // there.
            float t = (float) i / curve_segments;

            float x = (1 - t) * (1 - t) * start.x
                    + 2 * (1 - t) * t * control.x
                    + t * t * end.x;
            float y = (1 - t) * (1 - t) * start.y
                    + 2 * (1 - t) * t * control.y
                    + t * t * end.y;
            fillQuadVertices(vertices, textures, x, y, i * 8);
        }

        // Each quad owns four vertices (base i·4) and becomes two triangles, 0,1,2 and 1,3,2,
        // matching fillQuadVertices' order of top-left, top-right, bottom-left, bottom-right.
        short[] indices = new short[curve_segments * INDICES_PER_QUAD];
        for (int i = 0; i < curve_segments; i++) {
            indices[i * INDICES_PER_QUAD] = (short) (i * POINTS_PER_SEGMENT * POINTS_PER_SEGMENT + 0);
            indices[i * INDICES_PER_QUAD + 1] = (short) (i * POINTS_PER_SEGMENT * POINTS_PER_SEGMENT + 1);
            indices[i * INDICES_PER_QUAD + 2] = (short) (i * POINTS_PER_SEGMENT * POINTS_PER_SEGMENT + 2);
            indices[i * INDICES_PER_QUAD + 3] = (short) (i * POINTS_PER_SEGMENT * POINTS_PER_SEGMENT + 1);
            indices[i * INDICES_PER_QUAD + 4] = (short) (i * POINTS_PER_SEGMENT * POINTS_PER_SEGMENT + 3);
            indices[i * INDICES_PER_QUAD + 5] = (short) (i * POINTS_PER_SEGMENT * POINTS_PER_SEGMENT + 2);
        }

        // Data is built even without a view, but then nothing is drawn.
        if (view == null) {
            return;
        }
        view.queueEvent(new Runnable() {
            @Override
            public void run() {
                // Runs on the GL thread; fresh direct buffers are made for each segment because
                // the quad count varies, and both fields are replaced before drawIndices is
                // called.
                if (strokeVertexBuffer != null) {
                    ((Buffer) strokeVertexBuffer).clear();
                }
                strokeVertexBuffer = ByteBuffer.allocateDirect(vertices.length * 4)
                        .order(ByteOrder.nativeOrder()).asFloatBuffer();
                ((Buffer) strokeVertexBuffer.put(vertices)).position(0);
                if (strokeTexBuffer != null) {
                    ((Buffer) strokeTexBuffer).clear();
                }
                strokeTexBuffer = ByteBuffer.allocateDirect(textures.length * 4)
                        .order(ByteOrder.nativeOrder()).asFloatBuffer();
                ((Buffer) strokeTexBuffer.put(textures)).position(0);

                drawIndices(indices);
            }
        });
    }

    /**
     * Called on the GL thread once strokeVertexBuffer and strokeTexBuffer hold the current
     * segment.
     */
    protected abstract void drawIndices(short[] indices);

    private void fillQuadVertices(float[] vertices, float[] textures, float x, float y, int offset) {
        // Touch coordinates are scaled by scaleX and scaleY and y is negated; the half-height is
        // the half-width times imageWidth/imageHeight, e.g. 0.04 on a 1000x1500 image gives about
        // 0.027.
        float px = x * scaleX;
        float py = y * scaleY;

        vertices[offset + 0] = px - scaledScaleFactor;
        vertices[offset + 1] = imageWidth * scaledScaleFactor / imageHeight - py;

        vertices[offset + 2] = px + scaledScaleFactor;
        vertices[offset + 3] = imageWidth * scaledScaleFactor / imageHeight - py;

        vertices[offset + 4] = px - scaledScaleFactor;
        vertices[offset + 5] = -py - imageWidth * scaledScaleFactor / imageHeight;

        vertices[offset + 6] = px + scaledScaleFactor;
        vertices[offset + 7] = -py - imageWidth * scaledScaleFactor / imageHeight;


        // Every quad maps the full 0..1 texture, with v = 1 on its top edge.
        textures[offset + 0] = 0;
        textures[offset + 1] = 1;

        textures[offset + 2] = 1;
        textures[offset + 3] = 1;

        textures[offset + 4] = 0;
        textures[offset + 5] = 0;

        textures[offset + 6] = 1;
        textures[offset + 7] = 0;

    }

    public void resetMagnifier(GLSurfaceView surfaceView) {
        if (magnifier == null) {
            return;
        }
        // surfaceView must be non-null whenever a magnifier is set; hiding is queued on its GL
        // thread.
        surfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                magnifier.hide();
            }
        });
    }


    public void onSwitchSide(boolean leftCornerOccupied) {

    }

    private void computeMagnifierTexCoords(float mViewX, float mViewY) {
        // GL coordinates in -1..1 are scaled by scaleX and scaleY and mapped to 0..1; a
        // scaledWidth by scaledHeight window is then centred there, with y flipped through 1 − v.
        float noramlizedX = (mViewX * scaleX + 1) / 2.0f;
        float noramlizedY = (mViewY * scaleY + 1) / 2.0f;

        float scaledWidth = getScaledWidth();
        float scaledHeight = getScaledHeight();

        //计算放大镜显示区域的四个点
        magnifierTextureCoordinates[0] = noramlizedX - scaledWidth / 2.0f;
        magnifierTextureCoordinates[1] = 1 - (noramlizedY - scaledHeight / 2.0f);

        magnifierTextureCoordinates[2] = noramlizedX + scaledWidth / 2.0f;
        magnifierTextureCoordinates[3] = 1 - (noramlizedY - scaledHeight / 2.0f);

        magnifierTextureCoordinates[4] = noramlizedX - scaledWidth / 2.0f;
        magnifierTextureCoordinates[5] = 1 - (noramlizedY + scaledHeight / 2.0f);

        magnifierTextureCoordinates[6] = noramlizedX + scaledWidth / 2.0f;
        magnifierTextureCoordinates[7] = 1 - (noramlizedY + scaledHeight / 2.0f);

        // A window crossing an edge is slid back inside and the overshoot is kept as the offset:
        // centre x 0.05 with width 0.2 gives a left edge of −0.05, so the window becomes 0..0.2
        // and offsetX is −0.05.
        offsetX = 0;
        offsetY = 0;//偏移

        //计算magnifier frame的偏移量
        //左平移
        if (magnifierTextureCoordinates[0] < 0) {
            offsetX = magnifierTextureCoordinates[0];
            magnifierTextureCoordinates[0] = 0;
            magnifierTextureCoordinates[4] = 0;
            magnifierTextureCoordinates[2] = scaledWidth;
            magnifierTextureCoordinates[6] = scaledWidth;
        }

        //y轴下平移（y轴在texture中是向上的）
        if (magnifierTextureCoordinates[1] > 1) {
            offsetY = magnifierTextureCoordinates[1] - 1;
            magnifierTextureCoordinates[1] = 1;
            magnifierTextureCoordinates[3] = 1;
            magnifierTextureCoordinates[7] = 1 - scaledHeight;
            magnifierTextureCoordinates[5] = 1 - scaledHeight;
        }

        //右平移
        if (magnifierTextureCoordinates[6] > 1) {
            offsetX = magnifierTextureCoordinates[6] - 1;
            magnifierTextureCoordinates[6] = 1;
            magnifierTextureCoordinates[2] = 1;
            magnifierTextureCoordinates[0] = 1 - scaledWidth;
            magnifierTextureCoordinates[4] = 1 - scaledWidth;
        }

        //y轴上平移
        if (magnifierTextureCoordinates[7] < 0) {
            offsetY = magnifierTextureCoordinates[7];
            magnifierTextureCoordinates[7] = 0;
            magnifierTextureCoordinates[5] = 0;
            magnifierTextureCoordinates[3] = scaledHeight;
            magnifierTextureCoordinates[1] = scaledHeight;
        }

        // Offsets become pixels along the dimension the image fills: offsetX −0.05 with a 1080 px
        // wide view, an image wider than the view and zoom 1 gives −54.
        float imageRatio = imageWidth / (float) imageHeight;
        float viewRatio = viewWidth / (float) viewHeight;
        if (imageRatio > viewRatio) {
            offsetX = viewWidth * offsetX * zoom;
            //因为是Y轴方向的，所以要除以imageRatio
            offsetY = viewWidth * offsetY / imageRatio * zoom;

        } else {
            offsetX = viewHeight * offsetX * imageRatio * zoom;
            offsetY = viewHeight * offsetY * zoom;
        }

        ((Buffer) magnifierTexBuffer).clear();
        ((Buffer) magnifierTexBuffer.put(magnifierTextureCoordinates)).position(0);
    }

    public void setMagnifierFrameView(MagnifierFrameView magnifierFrameView) {
        this.magnifier = magnifierFrameView;
    }

    public void setUpShowView(UpShowView view) {
        this.mUpShowView = view;
    }

    protected void clearFbos(int... fboIndexes) {
        // A null array does nothing; an empty one binds nothing and leaves the clear colour alone.
        if (fboIndexes == null)
            return;

        for (int i : fboIndexes) {
            useFbo(i);
            //清除之前绘制的涂抹
            GLES20.glClearColor(0, 0, 0, 1);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        }
        //回复默认颜色
        if (fboIndexes.length != 0) {
            GLES20.glClearColor(0.95294f, 0.95294f, 0.95294f, 1);
        }
    }

    /**
     * Hook run by scrawlToNextFbo when no framebuffer is current; does nothing here.
     */
    protected void onClearScrawl() {
    }

}
