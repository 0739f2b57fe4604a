/*
 * Draws a ring of filter styles as eight 45-degree sectors around a white center disc, turns it
 * with drag, fling and tap gestures, and reports selection changes through two listeners. The
 * total rotation lives in angleOffset; rotateTo splits it into a whole-sector count, which picks
 * the eight entries of styles copied into visibleStyles with wrap-around, and a remainder
 * wheelOffset that onDraw adds as canvas rotation. onDraw rotates the canvas once per slot, clips
 * to a ring path and draws icon, name and download state, then draws the center disc and the
 * highlight stroke on the slot at the top. In the normal state the view is scaled down to
 * selectedScale; gestures switch it to the focused state at full scale, and a delayed callback
 * collapses it again. Bounds rects and clip paths are built once on first draw and reused
 * afterwards.
 */
package com.elrovio.camera.lookwheel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import com.elrovio.util.ResourceUtils;
import com.elrovio.util.common.ColorUtils;
import com.renvozo.library.util.bitmap.BitmapChecker;
import com.renvozo.library.util.display.DensityUtil;
import com.elrovio.beautymain.widget.gesturewidget.GestureHelper;

import java.util.ArrayList;
import java.util.List;

public class LookWheelView extends View {

    /**
     * Holds the two int state constants and marks state fields and parameters; the values are
     * plain ints.
     */
    public @interface ViewState {

        /**
         * 正常（收起）状态
         */
        int STATE_NORMAL = 1;
        /**
         * 滤镜展开状态
         */
        int STATE_FOCUSED = 2;
    }

    /**
     * 用户与view的交互事件
     */
    public interface UserActionListener {
        /**
         * 用户选择新的滤镜时的回调
         *
         * @param selectedStyle 选中的滤镜
         */
        void onStyleSelected(StyleInfo selectedStyle, boolean clicked);

        /**
         * 收起状态下通知当前居中的滤镜
         *
         * @param newStyle 居中的滤镜
         */
        void onStyleCentered(StyleInfo newStyle);

        /**
         * 当前高亮的滤镜，每次绘制时都会回调
         *
         * @param oldStyle 当前高亮的滤镜
         */
        void onStyleFocused(StyleInfo oldStyle);

    }

    /**
     * Screen width times wheelRatio, set in initView and used as both measured width and height,
     * so the view is square; a 1080 px wide screen gives 972.
     */
    private float wheelSize;

    public interface ViewStateListener {
        /**
         * view state 变化的回调
         *
         * @param viewState view state 变化后的新状态，分为正常和滚动中两种
         */
        void onViewStateChanged(@ViewState int viewState);
    }

    /**
     * Upper bound, in pixels, on the scaled fling distance before startFling converts it to
     * degrees.
     */
    private static final float MAX_FLING_TARGET = 3000;

    /**
     * Shrinks the Scroller's final fling distance before clamping, so a 10000 px fling becomes
     * 2000.
     */
    private static final float FLING_FACTOR = 0.2f;

    /**
     * Eight slots of 45 degrees cover the full circle. Slot 4 is drawn at the top and is the one
     * reported as selected.
     */
    private static final int VISIBLE_COUNT = 8;

    /**
     * Icon enlargement of the slot sitting exactly at the top; it blends linearly back to 1 as a
     * neighbour rotates in.
     */
    private static final float MAX_SCALE = 1.15F;

    /**
     * Inner radius of the ring as a fraction of half the view size while focused; NORMAL_RATIO is
     * the same for the collapsed state.
     */
    private static final float SELECTED_RATIO = 0.48F;

    private static final float NORMAL_RATIO = 0.52F;

    /**
     * 存放了所有的style数据
     */
    private List<StyleInfo> styles = new ArrayList<>();

    /**
     * 存放目前可以看到的style
     */
    private List<StyleInfo> visibleStyles = new ArrayList<>();

    /**
     * 绘制style和名字的ring
     */
    private RectF wheelBounds = new RectF();

    /**
     * view的大小区域
     */
    private RectF viewBounds = new RectF();

    /**
     * Reused destination rect for each slot's icon bitmap.
     */
    private Rect centerRect = new Rect();

    /**
     * Arc along which a slot name is drawn; reset and rebuilt on every call of drawNameOnArc.
     */
    private Path textPath = new Path();

    /**
     * 绘制圆环的Path
     */
    private Path ringPath = new Path();

    /**
     * 绘制滤镜展开，圆环的Path
     */
    private Path focusRingPath = new Path();

    /**
     * 每个区域的起始角度
     */
    private int startAngle = -112;

    /**
     * 区域的夹角
     */
    private float sweepAngle = 45;

    /**
     * 内径占直径的比例
     */
    private float innerScale = NORMAL_RATIO;

    /**
     * View bounds scaled by NORMAL_RATIO about the center: the inner circle of the ring in the
     * normal state. focusStateBounds below is the same with SELECTED_RATIO.
     */
    private RectF wheelStateBounds = new RectF();

    private RectF focusStateBounds = new RectF();

    /**
     * Rect for the normal-state highlight stroke: wheelStateBounds inset by half the 5dp stroke,
     * then grown by 3 px per side.
     */
    private RectF wheelArcBounds = new RectF();

    private RectF focusArcBounds = new RectF();

    /**
     * Distance of the focused-state dot below half-height times SELECTED_RATIO; dotRadius is its
     * radius.
     */
    private int dotOffset = DensityUtil.dip2px(25);

    private int dotRadius = DensityUtil.dip2px(3);

    /**
     * Scratch matrix for scaling viewBounds into the other rects in updateBounds; reset before
     * each use.
     */
    private Matrix matrix = new Matrix();

    /**
     * Remainder of angleOffset modulo sweepAngle, strictly between -45 and 45, with the sign of
     * angleOffset because Java's % keeps the dividend's sign.
     */
    private float wheelOffset;

    /**
     * Accumulated rotation in degrees, unbounded in both directions; positive values turn the
     * wheel clockwise on screen.
     */
    private float angleOffset = 0;

    /**
     * Shared by all drawing methods; each sets the style and colour it needs before drawing, since
     * earlier calls leave theirs behind.
     */
    private Paint paint = new Paint();

    private TextPaint textPaint = new TextPaint();

    /**
     * Full bounds of downloadIcon, set only when the icon decoded.
     */
    private Rect iconSrcRect = new Rect();

    /**
     * Computed once in slot-local coordinates; because each slot is drawn on a rotated canvas, the
     * same rect places the icon in every sector.
     */
    private Rect iconDestRect = new Rect();

    /**
     * Progress ring rect, half the size of iconDestRect and centred on it, computed on first use.
     */
    private RectF progressRect = new RectF();

    /**
     * wheel边长占屏幕宽度的比例
     */
    private float wheelRatio = 0.9f;

    /**
     * 收起状态下的缩放比例
     */
    private float selectedScale = 0.8f;

    /**
     * 当前滤镜view中使用的比例缩放比例
     */
    private float boundsScale = wheelRatio;

    /**
     * Kept so a new touch-down can cancel a running scroll animation.
     */
    private ValueAnimator scrollAnimator;

    private GestureHandler gestureHandler;

    private GestureHelper gestureDetector;

    private UserActionListener userActionListener;

    private ViewStateListener viewStateListener;

    /**
     * Runs the delayed collapse posted by scheduleSnap; scheduleSnap(false) clears every pending
     * callback on it.
     */
    private Handler handler = new Handler();


    /**
     * Only the inflation constructor exists; initView fixes size and gesture wiring here.
     */
    public LookWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * 得到view的高度
     */
    public int getTargetHeight() {
        // Truncated wheelSize, which is also the width.
        return (int) wheelSize;
    }

    public int getViewState() {
        return viewState;
    }

    /**
     * Order matters: bounds and innerScale must be current before clipWheel builds a path, and
     * drawCenter runs last so the disc and highlight cover the slots.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        updateBounds();
        // Computed once per frame so every slot and the center agree on which slot is highlighted.
        final int selectedStyleIndex = getSectorIndex();
        for (int i = 0; i < VISIBLE_COUNT; i++) {
            canvas.save();
            // Slot i is turned by 45 × (4 + i) + wheelOffset degrees; slot 0 sits at 180, slot 4
            // at 360, which with startAngle places its sector at the top.
            canvas.rotate((sweepAngle * 4) + (sweepAngle * i) + wheelOffset,
                    getWidth() / 2f, getHeight() / 2f);
            if (viewState == ViewState.STATE_NORMAL) {
                clipWheel(canvas, ringPath);
            } else if (viewState == ViewState.STATE_FOCUSED) {
                clipWheel(canvas, focusRingPath);
            }
            drawStyleItem(i, canvas, selectedStyleIndex);
            drawNameOnArc(i, canvas, selectedStyleIndex);
            drawDownloadState(i, canvas);
            // Restores the unrotated, unclipped canvas so the next slot starts from the same base.
            canvas.restore();
        }
        drawCenter(canvas, selectedStyleIndex);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the measure specs and always asks for a wheelSize square.
        setMeasuredDimension((int) wheelSize, (int) wheelSize);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Gestures with more than one pointer are not consumed and never reach the gesture helper.
        if (event.getPointerCount() == 1) {
            return gestureDetector.onTouchEvent(event);
        } else {
            return false;
        }
    }

    /**
     * 设置滤镜数据
     *
     * @param styles 所有的滤镜数据
     */
    public void setData(List<StyleInfo> styles) {
        this.styles.clear();
        this.styles.addAll(styles);
        visibleStyles.clear();
        //获取可视区域内的滤镜数据
        for (int i = 0; i < styles.size(); i++) {
            if (i < VISIBLE_COUNT) {
                visibleStyles.add(this.styles.get(i));
            }
        }
        invalidate();
    }

    /**
     * 设置trigger的事件监听
     *
     * @param userActionListener trigger事件监听
     */
    public void setUserActionListener(UserActionListener userActionListener) {
        this.userActionListener = userActionListener;
    }

    public void setViewStateListener(ViewStateListener viewStateListener) {
        this.viewStateListener = viewStateListener;
    }

    /**
     * 设置第一次进入界面时滚动到哪个滤镜
     *
     * @param styleId 滤镜Id
     */
    public void setWhichStyleToCenter(String styleId) {
        // Empty styles returns here; later steps divide by and index into the list.
        if (styles.size() == 0) {
            return;
        }
        if (TextUtils.isEmpty(styleId)) {
            // A missing id falls back to a fixed default id; an id not found in styles leaves
            // styleIndex at 0, the first style.
            styleId = "20001";
        }
        visibleStyles.clear();
        int styleIndex = 0;
        //定位需要选中的滤镜
        for (int i = 0; i < styles.size(); i++) {
            if (styleId.equals(styles.get(i).getStyleId())) {
                styleIndex = i;
                break;
            }
        }
        //设置选中的滤镜的默认角度
        styleIndex -= 4;
        // Subtracting 4 puts the target into slot 4. Target index 6 gives -2 × -45 = -90;
        // rotateTo(-90) fills visibleStyles from styles[2], so slot 4 holds styles[6]. Target
        // index 0 gives 180, which starts the window at size − 4 and wraps, again landing
        // styles[0] in slot 4.
        angleOffset = -styleIndex * sweepAngle;
        final float baseAngle = angleOffset;
        rotateTo(angleOffset);
        // Set before the spin so taps and finger-downs are ignored until it ends.
        animating = true;
        setScaleX(selectedScale);
        setScaleY(selectedScale);
        viewState = ViewState.STATE_NORMAL;
        // Animates from 1 to 0, so the wheel spins in from baseAngle + 90 (two sectors back) to
        // baseAngle over 500 ms.
        ValueAnimator va = ValueAnimator.ofFloat(1, 0).setDuration(500);
        va.addUpdateListener(animation -> {
            float offset = (float) animation.getAnimatedValue() * 90;
            angleOffset = baseAngle + offset;
            rotateTo(angleOffset);
            invalidate();
        });
        va.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                viewState = ViewState.STATE_NORMAL;
                // selectionReady enables the highlight in drawCenter; pendingSelectionCallback
                // makes the next draw also report the highlighted slot once.
                selectionReady = true;
                pendingSelectionCallback = true;
                notifyViewState(viewState);
                if (userActionListener != null) {
                    userActionListener.onStyleSelected(visibleStyles.get(4), false);
                }
            }
        });
        va.start();
    }

    /**
     * 获得当前选中的滤镜索引
     *
     * @return 当前滤镜索引
     */
    private int getSectorIndex() {
        // -45 / 3 and 45 / 3 are integer divisions giving -15 and 15. wheelOffset within ±15 keeps
        // slot 4; at 30 or more slot 3 has turned to the top, at -30 or less slot 5. Values in
        // between, such as 20, return -1, and then no highlight is drawn and no slot counts as
        // selected.
        if (wheelOffset >= 30) {
            return 3;
        } else if (wheelOffset <= 0 && wheelOffset >= -45 / 3) {
            return 4;
        } else if (wheelOffset > 0 && wheelOffset <= 45 / 3) {
            return 4;
        } else if (wheelOffset <= -30) {
            return 5;
        }
        return -1;
    }

    /**
     * 初始化lookWheel的大小参数
     */
    private void updateBounds() {
        // Recomputed every frame because viewState can change between draws; it drives icon size,
        // clip path and touch tests.
        innerScale = viewState == ViewState.STATE_FOCUSED ? SELECTED_RATIO : NORMAL_RATIO;
        // Each rect is filled only while empty, so all of them keep the size seen on the first
        // draw.
        if (viewBounds.isEmpty()) {
            viewBounds.set(0, 0, getWidth(), getHeight());
        }
        if (wheelStateBounds.isEmpty()) {
            matrix.reset();
            matrix.postScale(NORMAL_RATIO, NORMAL_RATIO, viewBounds.centerX(), viewBounds.centerY());
            matrix.mapRect(wheelStateBounds, viewBounds);
        }
        if (focusStateBounds.isEmpty()) {
            matrix.reset();
            matrix.postScale(SELECTED_RATIO, SELECTED_RATIO, viewBounds.centerX(), viewBounds.centerY());
            matrix.mapRect(focusStateBounds, viewBounds);
        }
        if (wheelBounds.isEmpty()) {
            matrix.reset();
            // boundsScale starts at wheelRatio, so the painted wheel occupies 90% of the view; 972
            // px becomes 874.8.
            matrix.postScale(boundsScale, boundsScale, viewBounds.centerX(), viewBounds.centerY());
            matrix.mapRect(wheelBounds, viewBounds);
        }
        if (focusArcBounds.isEmpty()) {
            float arcWidth = DensityUtil.dip2fpx(5);
            focusArcBounds.set(focusStateBounds.left + (arcWidth / 2), focusStateBounds.top + (arcWidth / 2),
                    focusStateBounds.right - (arcWidth / 2), focusStateBounds.bottom - (arcWidth / 2));
        }
        if (wheelArcBounds.isEmpty()) {
            float arcWidth = DensityUtil.dip2fpx(5);
            // Insetting by half the stroke keeps the stroke inside wheelStateBounds; the extra 3
            // px pushes it slightly outward onto the ring.
            wheelArcBounds.set(wheelStateBounds.left + (arcWidth / 2) - 3,
                    wheelStateBounds.top + (arcWidth / 2) - 3,
                    wheelStateBounds.right - (arcWidth / 2) + 3,
                    wheelStateBounds.bottom - (arcWidth / 2) + 3);
        }
    }

    /**
     * 调用notifyStyleSelected方法
     */
    public void notifyCenterStyleSelected() {
        // Delegates to the gesture handler, which reports only in the normal state.
        gestureHandler.notifyCenterSelected();
    }

    /**
     * 绘制一个区域
     *
     * @param position           区域的位置
     * @param canvas             画布
     * @param selectedStyleIndex 选中的区域的位置
     */
    private void drawStyleItem(int position, Canvas canvas, int selectedStyleIndex) {
        paint.setAntiAlias(true);
        paint.setStyle(Style.FILL);
        paint.setDither(true);
        paint.setColor(visibleStyles.get(position).getBgColor());
        // The wedge spans from startAngle − 0.5 for sweepAngle + 1 degrees, overlapping each
        // neighbour by half a degree so adjacent fills meet without a gap.
        canvas.drawArc(wheelBounds, startAngle - 0.5F, sweepAngle + 1, true, paint);
        float scale = 1;
        // Only the slot leaving the top and the one arriving are scaled. At wheelOffset 22.5 slot
        // 3 gets 1 + 0.5 × 0.15 = 1.075 and slot 4 gets 1.15 − 0.075 = 1.075; at 0 slot 4 alone
        // gets 1.15.
        if (wheelOffset >= 0) {
            if (position == 3 || position == 4) {
                if (position == 3) {
                    scale = 1 + (wheelOffset / 45) * (MAX_SCALE - 1);
                } else {
                    scale = MAX_SCALE - (wheelOffset / 45) * (MAX_SCALE - 1);
                }
            }
        } else {
            if (position == 4 || position == 5) {
                if (position == 5) {
                    scale = 1 + (Math.abs(wheelOffset) / 45) * (MAX_SCALE - 1);
                } else {
                    scale = MAX_SCALE - (Math.abs(wheelOffset) / 45) * (MAX_SCALE - 1);
                }
            }
        }
        int iconWidth;
        if (viewState == ViewState.STATE_FOCUSED && position != selectedStyleIndex) {
            //滤镜展开后非选中的滤镜的图标需要缩小以区分未选中样式
            iconWidth = (int) ((wheelBounds.height() / 2F) * 0.49F);
        } else {
            // Icon height equals the ring thickness: with wheelBounds height 900 and innerScale
            // 0.52 that is 450 × 0.48 = 216 px.
            iconWidth = (int) ((wheelBounds.height() / 2F) * (1 - innerScale));
        }
        if (scale != 1) {
            iconWidth = (int) (iconWidth * scale);
        }
        // Holds 1.5 times iconWidth and is used as the drawn width, giving the icon a 3:2 rect
        // centred horizontally.
        int iconHalfWidth = (int) (iconWidth / 2F * 3);
        int left = (int) (getWidth() / 2F - iconHalfWidth / 2F);
        int top;
        if (viewState == ViewState.STATE_FOCUSED && position != selectedStyleIndex) {
            top = (int) (wheelBounds.centerY() - (wheelBounds.height() / 2) * 0.51F - iconWidth);
        } else {
            // Places the icon's bottom edge on the circle of radius (height / 2) × innerScale,
            // just above the center in slot-local coordinates.
            top = (int) (wheelBounds.centerY() - (wheelBounds.height() / 2) * innerScale - iconWidth);
        }
        int right = iconHalfWidth + left;
        int bottom = top + iconWidth;
        centerRect.set(left, top, right, bottom);
        // The style's getBitmapInfo supplies the source rect, so only that part of the bitmap is
        // drawn into centerRect.
        Bitmap bitmap = ResourceUtils.decodeBitmap(getResources(), visibleStyles.get(position).getDrawableRes());
        if (BitmapChecker.isAvailable(bitmap)) {
            canvas.drawBitmap(bitmap,
                    visibleStyles.get(position).getBitmapInfo(),
                    centerRect, paint);
        }
    }

    /**
     * 初始化view
     *
     * @param context 运行时环境
     */
    private void initView(Context context) {
        // Renders the view on a software layer, under which the path clips in onDraw are applied.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        gestureHandler = new GestureHandler(context);
        gestureDetector = new GestureHelper(context, gestureHandler);
        downloadIcon = ResourceUtils.decodeBitmap(getResources(), com.renvozo.beautyplusme.R.drawable.handover_download);
        if (downloadIcon != null) {
            iconSrcRect.set(0, 0, downloadIcon.getWidth(), downloadIcon.getHeight());
        }
        wheelSize = DensityUtil.getScreenWidth() * wheelRatio;
        // Starts two sectors from zero, so the wheel shows a turned position before
        // setWhichStyleToCenter runs.
        angleOffset = 90;
        // Starts collapsed: the normal state is always shown at selectedScale.
        setScaleX(selectedScale);
        setScaleY(selectedScale);
    }


    /**
     * 绘制中心圆和选中区域的描边，ViewState为展开状态的时候还额外绘制顶部的小红点
     *
     * @param canvas             画布
     * @param selectedStyleIndex 选中的滤镜的位置
     */
    private void drawCenter(Canvas canvas, int selectedStyleIndex) {
        paint.setStyle(Style.FILL);
        paint.setColor(ResourceUtils.getColor(com.renvozo.effects.R.color.white));
        if (viewState == ViewState.STATE_FOCUSED) {
            // The white disc covers the inner ends of the wedges; in the normal state it is 3 px
            // wider than the clip radius.
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, getHeight() / 2f * SELECTED_RATIO, paint);
        } else if (viewState == ViewState.STATE_NORMAL) {
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, getHeight() / 2f * NORMAL_RATIO + 3, paint);
        }
        // selectionReady is set only when the intro spin of setWhichStyleToCenter ends, so no
        // highlight or selection callback happens before that.
        if (selectedStyleIndex != -1 && selectionReady) {
            // 绘制圆环
            canvas.save();
            canvas.rotate((sweepAngle * 4) + (sweepAngle * selectedStyleIndex) + wheelOffset,
                    getWidth() / 2f, getHeight() / 2f);
            paint.setStyle(Style.STROKE);
            if (viewState == ViewState.STATE_FOCUSED) {
                paint.setStrokeWidth(DensityUtil.dip2fpx(5));
            } else if (viewState == ViewState.STATE_NORMAL) {
                // Divided by selectedScale because the whole view is scaled by 0.8 in this state:
                // 5dp / 0.8 = 6.25dp, which shows as 5dp on screen.
                paint.setStrokeWidth(DensityUtil.dip2fpx(5) / selectedScale);
            }
            paint.setColor(ResourceUtils.getColor(com.renvozo.effects.R.color.color_fb5986));
            canvas.drawArc(viewState == ViewState.STATE_FOCUSED ? focusArcBounds : wheelArcBounds, startAngle - 1, sweepAngle, false, paint);
            canvas.restore();
            if (userActionListener != null) {
                // onStyleFocused fires on every frame that draws the highlight, not only when the
                // slot changes.
                userActionListener.onStyleFocused(visibleStyles.get(selectedStyleIndex));
                if (pendingSelectionCallback) {
                    userActionListener.onStyleSelected(visibleStyles.get(selectedStyleIndex), false);
                }
                // Cleared after the first highlighted draw, so the deferred onStyleSelected fires
                // once.
                pendingSelectionCallback = false;
            }
        }

        // 这个点要画在圆的里面
        if (viewState == ViewState.STATE_FOCUSED) {
            paint.setStyle(Style.FILL);
            paint.setColor(ResourceUtils.getColor(com.renvozo.effects.R.color.color_fb5986));
            // y is measured from the view's top: half-height × 0.48 plus dotOffset. For height 972
            // at 3× density that is about 233 + 75 = 308, below the disc's top edge at 486 − 233 =
            // 253.
            canvas.drawCircle(getWidth() / 2.0F, getHeight() / 2.0F * SELECTED_RATIO + dotOffset, dotRadius, paint);
        }
    }

    /**
     * 显示点按转动的滚轮位置
     *
     * @param degree 滚轮的旋转角度
     */

    private void rotateTo(float degree) {
        // Integer cast truncates toward zero. For degree 100 with 10 styles: offset 2, wheelOffset
        // 10, styleIndex (0 + 1) × 10 − 2 = 8, so visibleStyles is styles 8, 9, 0…5. For −100:
        // offset −2, wheelOffset −10, styleIndex 2.
        int offset = (int) (degree / sweepAngle);
        wheelOffset = degree % sweepAngle;
        visibleStyles.clear();
        final int styleSize = styles.size();
        int styleIndex;
        //获得当前滤镜在滤镜列表中的位置
        if (offset >= 0) {
            // Counts back from the end of the list for positive turns; an offset that is a
            // multiple of styleSize yields styleIndex == styleSize, which the wrap branch handles
            // by taking styles 0…7.
            styleIndex = (offset / styleSize + 1) * styleSize - offset;
        } else {
            styleIndex = Math.abs(offset) % styleSize;
        }
        //获取可视区域内的滤镜数据
        int end = styleIndex + VISIBLE_COUNT;
        // Wrap-around: the tail of the list, then entries from the start until eight are
        // collected; styles must be non-empty and hold at least VISIBLE_COUNT entries.
        if (end >= styleSize) {
            for (int i = styleIndex; i < styleSize; i++) {
                visibleStyles.add(styles.get(i));
            }
            for (int i = 0; i < VISIBLE_COUNT - (styleSize - styleIndex); i++) {
                visibleStyles.add(styles.get(i));
            }
        } else {
            for (int i = styleIndex; i < end; i++) {
                visibleStyles.add(styles.get(i));
            }
        }
    }

    /**
     * 是否是顺时针旋转
     *
     * @param downX 按下时x轴坐标
     * @param downY 按下时y轴坐标
     * @param endX  抬起时x轴坐标
     * @param endY  抬起时y轴坐标
     * @return 是否是顺时针旋转
     */

    private boolean isClockwise(float downX, float downY, float endX, float endY) {
        float centerX = viewBounds.centerX();
        float centerY = viewBounds.centerY();
        // Uses the dominant axis of the motion. Mostly vertical on the right half moving down
        // gives left false, endY > downY true, so true (clockwise); mostly horizontal in the upper
        // half moving right is also clockwise.
        boolean updown = Math.abs(endY - downY) > Math.abs(endX - downX);
        if (updown) {
            boolean left = endX < centerX;
            return left != (endY > downY);
        } else {
            boolean top = endY < centerY;
            return top == (endX > downX);
        }
    }

    /**
     * 在Arc上绘制文字
     *
     * @param position           当前区域的位置
     * @param canvas             画布
     * @param selectedStyleIndex 选中滤镜的位置
     */
    private void drawNameOnArc(int position, Canvas canvas, int selectedStyleIndex) {
        StyleInfo style = visibleStyles.get(position);
        paint.setAntiAlias(true);
        // Names are drawn only for non-selected slots and only while focused.
        if (position == selectedStyleIndex) {
            return;
        }
        if (viewState != ViewState.STATE_FOCUSED) {
            return;
        }

        // The name band is computed once per StyleInfo and stored in it: radius equals the focused
        // inner radius plus 12dp + 2 px, so after ring clipping only a thin band just outside the
        // inner edge is painted.
        if (style.getDrawNameArea().isEmpty()) {
            //文字区域的半径
            float r = getWidth() / 2f * SELECTED_RATIO
                    + DensityUtil.dip2fpx(12)
                    + 2;
            float left = getWidth() / 2.0F - r;
            float top = getHeight() / 2.0F - r;
            style.getDrawNameArea().set(left, top, left + r * 2, top + r * 2);
        }
        paint.setColor(style.getBgColor());
        canvas.drawArc(style.getDrawNameArea(),
                startAngle - 1.6f, sweepAngle + 1.6f, true, paint);
        float radius = style.getDrawNameArea().height() / 2F;
        textPaint.setTextSize(DensityUtil.dip2px(12));
        // Angle the text needs on the circle: text width over circumference × 360. A 120 px name
        // on radius 300 needs 120 / 1885 × 360 ≈ 22.9 degrees.
        float nameAreaArc = (float) (style.getNameAreaInfo().width() * 1.0F / (2 * radius * Math.PI) * 360);
        textPath.reset();
        textPath.moveTo((float) (getWidth() / 2f - radius * Math.sin(nameAreaArc / 2F * Math.PI / 180)),
                ((float) (getHeight() / 2f - radius * Math.cos(nameAreaArc / 2F * Math.PI / 180))));
        // The arc is symmetric about the top (−90 degrees), so with CENTER alignment the name sits
        // centred over the sector.
        textPath.arcTo(style.getDrawNameArea(), -nameAreaArc / 2.0F - 90, nameAreaArc);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Align.CENTER);
        // Offsets the baseline so the glyph box is centred in a band 12dp + 2 px tall, measured
        // from the path.
        int baseLineY = (int) ((DensityUtil.dip2fpx(12) + 2) / 2 - (textPaint.descent() + textPaint.ascent()) / 2);
        canvas.drawTextOnPath(style.getName(), textPath, 0, baseLineY, textPaint);
        //非选中区域覆盖半透明阴影
        paint.setColor(ResourceUtils.getColor(com.renvozo.beautyplusme.R.color.color_404040));
        // Must follow setColor, which replaces the alpha; the shade is then drawn at about 15%
        // opacity over the whole wedge.
        paint.setAlpha(39);
        canvas.drawArc(wheelBounds, startAngle - 0.8f, sweepAngle + 1.6f, true, paint);
    }

    /**
     * 用来避免在滤镜滚轮没有完整展示出来就触发事件的问题
     */
    private boolean animating;

    public boolean isAnimating() {
        return animating;
    }

    /**
     * Only STATE_NORMAL and STATE_FOCUSED are used.
     */
    @ViewState
    private int viewState = ViewState.STATE_NORMAL;

    /**
     * One-shot flag consumed by drawCenter; selectionReady stays false until the intro spin
     * finishes.
     */
    private boolean pendingSelectionCallback;
    private boolean selectionReady;

    /**
     * 裁切滤镜选项区域
     *
     * @param canvas 画布
     * @param clip   裁切路径
     */
    private void clipWheel(Canvas canvas, Path clip) {
        float clockWiseAngle = 0.5F;
        // A path is built only while empty; ringPath serves the normal state and focusRingPath the
        // focused one, because their inner radii differ.
        if (clip.isEmpty()) {
            // Path: inner-left point at 23 degrees left of the top, line out to the view edge,
            // outer arc along viewBounds widened by 0.5 degree per side, line back to the
            // inner-right point, then the inner arc back counter-clockwise to close the ring
            // segment.
            clip.moveTo((float) (getWidth() / 2f - getWidth() / 2f * innerScale * Math.sin((sweepAngle / 2 + clockWiseAngle) * Math.PI / 180)),
                    (float) (getHeight() / 2f - getWidth() / 2f * innerScale * Math.cos((sweepAngle / 2 + clockWiseAngle) * Math.PI / 180)));
            clip.lineTo((float) (getWidth() / 2f - getWidth() / 2f * Math.sin((sweepAngle / 2 + clockWiseAngle) * Math.PI / 180)),
                    (float) (getHeight() / 2f - getWidth() / 2f * Math.cos((sweepAngle / 2 + clockWiseAngle) * Math.PI / 180)));
            clip.arcTo(viewBounds, startAngle - clockWiseAngle, sweepAngle + clockWiseAngle * 2);
            clip.lineTo((float) (getWidth() / 2f + getWidth() / 2f * innerScale * Math.sin((sweepAngle / 2 + clockWiseAngle) * Math.PI / 180)),
                    (float) (getHeight() / 2f - getWidth() / 2f * innerScale * Math.cos((sweepAngle / 2 + clockWiseAngle) * Math.PI / 180)));
            if (viewState == ViewState.STATE_FOCUSED) {
                clip.arcTo(focusStateBounds, (sweepAngle / 2 + clockWiseAngle) + -90, -sweepAngle);
            } else if (viewState == ViewState.STATE_NORMAL) {
                clip.arcTo(wheelStateBounds, (sweepAngle / 2 + clockWiseAngle) + -90, -sweepAngle);
            }
        }
        canvas.clipPath(clip);
    }

    private Bitmap downloadIcon;

    /**
     * 绘制下载icon，进度
     *
     * @param position 当前绘制的区域的位置
     * @param canvas   画布
     */
    public void drawDownloadState(int position, Canvas canvas) {

        StyleInfo styleInfo = visibleStyles.get(position);
        // Styles that are built in, already on disk or downloading skip the download icon; only a
        // progress of 1 to 100 draws the progress ring.
        if (styleInfo.isInnerStyle() || styleInfo.isFileExist() || styleInfo.getDownloadProgress() != 0) {
            if (styleInfo.getDownloadProgress() > 0 && styleInfo.getDownloadProgress() <= 100) {
                if (progressRect.isEmpty()) {
                    float width = iconDestRect.width() * 0.5F;
                    float left = iconDestRect.centerX() - iconDestRect.width() / 2F * 0.5F;
                    float top = iconDestRect.centerY() - iconDestRect.height() / 2F * 0.5F;
                    progressRect.set(left, top, left + width, top + width);
                }
                paint.setColor(ResourceUtils.getColor(com.renvozo.beautyplusme.R.color.color_666666));
                canvas.drawCircle(iconDestRect.centerX(), iconDestRect.centerY(), iconDestRect.width() / 2F, paint);
                paint.setStyle(Style.STROKE);
                paint.setStrokeWidth(3);
                paint.setStrokeCap(Cap.ROUND);
                paint.setColor(ResourceUtils.getColor(com.renvozo.beautyplusme.R.color.color_3cffffff));
                canvas.drawArc(progressRect, 0, 360, false, paint);
                paint.setColor(Color.WHITE);
                // Sweep is progress / 100 × 360 from the top, so 50 draws a half circle clockwise
                // from −90.
                canvas.drawArc(progressRect, -90, styleInfo.getDownloadProgress() * 1.0F / 100 * 360, false, paint);
                // Restores the cap set above so later strokes drawn with the shared paint are not
                // rounded.
                paint.setStrokeCap(Cap.SQUARE);
            }
            return;
        } else {
            if (iconDestRect.isEmpty()) {
                // Places the icon near the outer right edge of the top sector: with wheelBounds
                // width 874 the center lies 437 × sin 22.5 ≈ 167 px right (minus 8dp) and 437 ×
                // cos 22.5 ≈ 404 px above the view center.
                float centerXOffset = wheelBounds.width() / 2;
                float downloadIconSize = DensityUtil.dip2fpx(18);
                // 额外偏移的部分
                float extraOffset = DensityUtil.dip2fpx(8);
                float centerX = (float) (viewBounds.centerX() + centerXOffset * Math.sin(sweepAngle / 2 * Math.PI / 180)) - extraOffset;
                float centerY = (float) (viewBounds.centerY() - centerXOffset * Math.cos(sweepAngle / 2 * Math.PI / 180));
                // The rect extends 18dp left of centerX and 18dp down from centerY.
                iconDestRect.set((int) (centerX - downloadIconSize), (int) centerY, (int) centerX, (int) (centerY + downloadIconSize));
            }
            canvas.drawBitmap(downloadIcon, iconSrcRect, iconDestRect, paint);
        }
    }

    /**
     * 获得两个点间的夹角
     *
     * @param downX 按下时x的坐标
     * @param downY 按下时y的坐标
     * @param endX  划过时x的坐标
     * @param endY  划过时y的坐标
     * @return 两个点的夹角
     */
    private float angleBetween(float downX, float downY, float endX, float endY) {
        float centerX = viewBounds.centerX();
        float centerY = viewBounds.centerY();
        // Law of cosines on the triangle center–down–end gives the angle at the center; sides 100,
        // 100, 100 give acos(0.5) = 60 degrees.
        float side_a = ColorUtils.getDistance(downX, downY, centerX, centerY);
        float side_b = ColorUtils.getDistance(endX, endY, centerX, centerY);
        float side_c = ColorUtils.getDistance(endX, endY, downX, downY);
        // Any zero-length side means no measurable turn, and 0 is returned.
        if (side_c > 0 && side_a > 0 && side_b > 0) {
            float angle = 0.05F;
            try {
                angle = (float) Math.toDegrees(Math.acos((Math.pow(side_a, 2) + Math.pow(side_b, 2) - Math.pow(side_c, 2)) / (2 * side_a * side_b)));
            } catch (Exception e) {
                // 数学原因angle值无限接近0.
            }
            // Rounding can push the acos argument just outside [−1, 1], producing NaN; a tiny 0.05
            // degree step is used instead.
            if (Float.isNaN(angle)) angle = 0.05F;
            return isClockwise(downX, downY, endX, endY) ? angle : -angle;
        } else {
            return 0;
        }
    }

    /**
     * 计算滚轮对齐到最近区域所需的旋转角度
     *
     * @param baseAngle 滚轮当前的角度
     * @return 需要额外旋转的角度
     */
    private float snapAngle(float baseAngle) {
        // Java % keeps the sign of baseAngle. 100 → remainder 10 → −10, aligning to 90; 130 → 40 >
        // 22.5 → +5, to 135; −100 → 10, to −90; −130 → −40 < −22.5 → −5, to −135.
        if (baseAngle % sweepAngle != 0) {
            //如果角度大于0表示顺时针旋转，否则表示逆时针旋转
            if (baseAngle > 0) {
                //大于区域夹角一半说明需要多旋转半个区域
                if ((baseAngle % sweepAngle) > sweepAngle / 2) {
                    return sweepAngle - baseAngle % sweepAngle;
                } else {
                    return -baseAngle % sweepAngle;
                }
            } else {
                if ((baseAngle % sweepAngle) < -sweepAngle / 2) {
                    return -sweepAngle - baseAngle % sweepAngle;
                } else {
                    return -baseAngle % sweepAngle;
                }
            }
        } else {
            return 0;
        }
    }

    /**
     * 动画滚动滚轮到当前角度
     *
     * @param targetAngle   滚轮需要转动的角度
     * @param snappedToMove 是否较快收起滚轮
     */
    private void animateScroll(float targetAngle, boolean snappedToMove) {
        if (targetAngle != 0) {
            final float base = angleOffset;
            // 12 ms per degree capped at 250 ms: a 10 degree snap takes 120 ms, anything from
            // about 21 degrees up takes 250.
            scrollAnimator = ValueAnimator.ofFloat(0, targetAngle).setDuration(Math.min((int) Math.abs(targetAngle) * 12, 250));
            scrollAnimator.addUpdateListener(animation -> {
                angleOffset = base + (float) animation.getAnimatedValue();
                rotateTo(angleOffset);
                invalidate();
            });
            scrollAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // onAnimationEnd also runs after a cancel, so a cancelled scroll still reports
                    // slot 4 and posts a collapse.
                    if (userActionListener != null) {
                        userActionListener.onStyleSelected(visibleStyles.get(4), true);
                    }
                    // snappedToMove picks the 300 ms collapse delay instead of 1000 ms.
                    scheduleSnap(true, snappedToMove);
                }
            });
            scrollAnimator.start();
        } else {
            if (userActionListener != null) {
                userActionListener.onStyleSelected(visibleStyles.get(4), true);
            }
            scheduleSnap(true, snappedToMove);
        }
    }

    /**
     * 滤镜展开->收缩
     */
    public void animateFocus() {
        // Collapses the view: it shows the focused layout while shrinking to selectedScale over
        // 300 ms, switching to normal only at the end; animating blocks taps and drag starts
        // meanwhile.
        animating = true;
        animate().setDuration(300).scaleY(selectedScale)
                .scaleX(selectedScale)
                .withStartAction(() -> {
                    viewState = ViewState.STATE_FOCUSED;
                    invalidate();
                }).withEndAction(() -> {
            viewState = ViewState.STATE_NORMAL;
            animating = false;
            invalidate();
            notifyViewState(viewState);
        }).start();
    }

    private void notifyStyleSelected(StyleInfo trigger) {
        if (userActionListener != null) {
            // Reports through onStyleCentered, not onStyleSelected.
            userActionListener.onStyleCentered(trigger);
        }
    }

    public void setViewState(@ViewState int viewState, boolean animate) {
        switch (viewState) {
            case ViewState.STATE_NORMAL: {
                // An animated request to collapse does nothing unless the view is currently
                // focused.
                if (animate) {
                    if (this.viewState == ViewState.STATE_FOCUSED) {
                        animateFocus();
                    }
                } else {
                    this.viewState = ViewState.STATE_NORMAL;
                    setScaleX(selectedScale);
                    setScaleY(selectedScale);
                    invalidate();
                    notifyViewState(this.viewState);
                }
            }
            break;
            // Expanding is always immediate at full scale, and listeners are notified even when
            // already focused.
            case ViewState.STATE_FOCUSED: {
                this.viewState = ViewState.STATE_FOCUSED;
                setScaleX(1);
                setScaleY(1);
                invalidate();
                notifyViewState(this.viewState);
            }
            break;
            default:
        }
    }

    private void notifyViewState(@ViewState int viewState) {
        if (viewStateListener != null) {
            viewStateListener.onViewStateChanged(viewState);
        }
    }

    private void scheduleSnap(boolean schedule, boolean quick) {
        if (schedule) {
            // The collapse runs only if the view is still focused when the delay expires.
            handler.postDelayed(() -> {
                if (viewState == ViewState.STATE_FOCUSED) {
                    setViewState(ViewState.STATE_NORMAL, true);
                }
            }, quick ? 300 : 1000);
        } else {
            // Clears all pending callbacks on this handler, cancelling any queued collapse.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * flinging is true from startFling until the fling animator ends; cancelFling is set by
     * touch-down and consumed on the next fling frame; downX and downY hold the last touch point,
     * updated each scroll step so angles are incremental.
     */
    class GestureHandler implements GestureHelper.GestureListener {
        boolean flinging = false;

        boolean cancelFling;

        float flingTarget;

        private Scroller scroller;

        private float downX;
        private float downY;

        boolean dragged;

        GestureHandler(Context context) {
            scroller = new Scroller(context);
        }

        private boolean startFling(boolean vertical, boolean direction, int velocityX, int velocityY) {
            flinging = true;
            scroller.forceFinished(false);
            // The Scroller is used only to compute how far a fling would travel, starting from 0
            // with no bounds.
            scroller.fling(0, 0, velocityX, velocityY, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE);
            if (scroller.computeScrollOffset()) {
                // Final distance along the dominant axis, scaled by 0.2 and clamped to ±3000 px;
                // the Scroller is then stopped.
                flingTarget = (vertical ? scroller.getFinalY() : scroller.getFinalX()) * FLING_FACTOR;
                if (flingTarget > MAX_FLING_TARGET) {
                    flingTarget = MAX_FLING_TARGET;
                } else if (flingTarget < -MAX_FLING_TARGET) {
                    flingTarget = -MAX_FLING_TARGET;
                }
                scroller.forceFinished(true);
                final float base = angleOffset;
                // One millisecond per pixel, capped at 1000 ms.
                long duration1 = (long) Math.min(Math.abs(flingTarget), 1000);
                ValueAnimator va = ValueAnimator.ofFloat(0, flingTarget).setDuration(duration1);
                va.setInterpolator(new DecelerateInterpolator());
                va.addUpdateListener(animation -> {
                    if (cancelFling) { //自定义滚动的实现.
                        cancelFling = false;
                        animation.cancel();
                    }
                    // This local sweepAngle shadows the field and holds degrees: pixel distance
                    // over the wheel's circumference × 360. 1500 px on an 874 px wheel
                    // (circumference ≈ 2746) is about 197 degrees.
                    float sweepAngle = (float) ((float) animation.getAnimatedValue() / (wheelBounds.width() / 2 * 2 * Math.PI) * 360);
                    // Direction comes from isClockwise; the magnitude is taken absolute so the
                    // axis sign of the velocity does not matter.
                    angleOffset = base + (direction ? Math.abs(sweepAngle) : -Math.abs(sweepAngle));
                    rotateTo(angleOffset);
                    invalidate();
                });
                va.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        float finalAngle = (float) ((ValueAnimator) animation).getAnimatedValue();
                        flinging = false;
                        // A fling stopped through cancelFling ends short of flingTarget and gets
                        // no snap here, leaving alignment to the new gesture.
                        if (finalAngle == flingTarget) {
                            animateScroll(snapAngle(angleOffset), true);
                        }
                    }
                });
                va.start();
            }
            return true;
        }

        @Override
        public boolean onFling(MotionEvent down, MotionEvent up, float velocityX, float velocityY) {
            // Flings start only in the focused state, inside the ring and outside any running
            // animation.
            if (viewState == ViewState.STATE_FOCUSED) {
                boolean inRing = isInsideRing(down.getX(), down.getY());
                if (inRing && !isAnimating()) {
                    // Clears dragged, handing the final snap to the fling animator's end listener.
                    dragged = false;
                    return startFling(Math.abs(up.getY() - down.getY()) > Math.abs(up.getX() - down.getX()),
                            isClockwise(down.getX(), down.getY(), up.getX(), up.getY()),
                            (int) velocityX,
                            (int) velocityY);
                }
            }
            return GestureHelper.GestureListener.super.onFling(down, up, velocityX, velocityY);
        }

        @Override
        public boolean onMajorFingerDown(MotionEvent event) {
            if (isInsideRing(event.getX(), event.getY())) {
                // Stopping scroll and fling first, then clearing the collapse, matters: a
                // cancelled scroll's end listener posts a new collapse that the following
                // scheduleSnap(false) removes.
                if (scrollAnimator != null && scrollAnimator.isRunning()) {
                    scrollAnimator.cancel();
                }
                if (flinging) {
                    cancelFling = true;
                }
                scheduleSnap(false, false);
                // During the intro spin or the collapse the gesture is refused after the motion is
                // stopped.
                if (isAnimating()) {
                    return false;
                }
                dragged = false;
                downX = event.getX();
                downY = event.getY();
                return true;
            }
            return GestureHelper.GestureListener.super.onMajorFingerDown(event);
        }

        @Override
        public boolean onMajorFingerUp(MotionEvent up) {
            if (dragged) {
                dragged = false;
                // A drag ends by snapping to the nearest sector, with the quick collapse delay.
                animateScroll(snapAngle(angleOffset), true);
                return true;
            }
            return GestureHelper.GestureListener.super.onMajorFingerUp(up);
        }

        @Override
        public boolean onMajorScroll(MotionEvent down, MotionEvent moved, float distanceX, float distanceY) {
            // The ring test uses the initial down point, so a drag that wanders out of the ring
            // keeps turning the wheel.
            boolean inRing = isInsideRing(down.getX(), down.getY());
            if (inRing) {
                if (viewState == ViewState.STATE_NORMAL
                        || viewState == ViewState.STATE_FOCUSED) {
                    if (viewState == ViewState.STATE_NORMAL) {
                        // The first scroll step inside the ring expands the view immediately,
                        // without animation.
                        setViewState(ViewState.STATE_FOCUSED, false);
                    }
                } else {
                    return false;
                }
                // Angle from the previous move point, not the original touch, so each step adds
                // only its own turn.
                float rotateAngle = angleBetween(downX, downY, moved.getX(), moved.getY());
                dragged = true;
                angleOffset += rotateAngle;
                downX = moved.getX();
                downY = moved.getY();
                rotateTo(angleOffset);
                invalidate();
                return true;
            }
            return false;
        }

        @Override
        public void onSingleTap(MotionEvent down, MotionEvent up) {
            if (isAnimating()) {
                return;
            }
            float x = down.getX();
            float y = down.getY();
            // A tap in the collapsed ring expands the view, then falls through to the focused
            // branch so the same tap also turns the wheel.
            if (viewState == ViewState.STATE_NORMAL) {
                boolean inRing = isInsideRing(x, y);
                if (inRing) {
                    setViewState(ViewState.STATE_FOCUSED, false);
                }
            }
            if (viewState == ViewState.STATE_FOCUSED) {
                boolean insideRing = isInsideRing(x, y);
                if (insideRing) {
                    // Angle from the bottom of the wheel to the tap, signed by direction of travel
                    // from that point.
                    float angle = angleBetween(getWidth() / 2f, getHeight() / 2f + wheelBounds.height() / 2, x, y);
                    //根据点击位置与底部的夹角计算需要转动的区域数
                    int times;
                    // Sectors between the tap and the top: within 22.5 degrees of the bottom it is
                    // 4 (180 degrees), within 22.5 of the top it is 0. A tap at 100 degrees gives
                    // 4 − ceil(77.5 / 45) = 2, a 90 degree turn.
                    if (Math.abs(angle) <= sweepAngle / 2) {
                        times = (int) (360 / 2 / sweepAngle);
                    } else if (Math.abs(angle) >= 180 - sweepAngle / 2) {
                        times = 0;
                    } else {
                        times = (int) ((360 / 2) / sweepAngle) - (int) Math.ceil((Math.abs(angle) - sweepAngle / 2) / sweepAngle);
                    }
                    float snap = angle / Math.abs(angle) * times * sweepAngle;
                    // Adds snapAngle of the resulting position so the turn ends aligned to a
                    // sector, using the slow collapse delay.
                    animateScroll(snap + snapAngle(angleOffset + snap), false);
                }
            }
        }

        /**
         * 收起状态下通知当前居中的滤镜
         */
        public void notifyCenterSelected() {
            // Reports slot 4 only in the normal state.
            if (viewState == ViewState.STATE_NORMAL) {
                notifyStyleSelected(visibleStyles.get(4));
            }
        }

        /**
         * 判断手指点击的区域是否在滚轮上
         *
         * @param x 手指点击的x坐标
         * @param y 手指点击的y坐标
         * @return 如果在滚轮上返回true，否则返回false
         */
        private boolean isInsideRing(float x, float y) {
            float distanceToCenter = ColorUtils.getDistance(x, y, getWidth() / 2f, getHeight() / 2f);
            // Strictly between the current inner radius and half of wheelBounds; for a 972 px view
            // in the normal state that is 252.7 to 437.4 px. Before the first draw wheelBounds is
            // empty, so no point counts as inside.
            return distanceToCenter > getWidth() / 2f * innerScale
                    && distanceToCenter < wheelBounds.width() / 2;
        }
    }
}
