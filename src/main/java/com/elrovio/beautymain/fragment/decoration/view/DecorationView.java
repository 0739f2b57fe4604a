/*
 * Lays decals (sticker bitmaps) over the fitted background and lets the user move, scale, rotate,
 * mirror, copy and delete them by touch, then flattens everything into a bitmap at the
 * background's native size. decalList is the z-order: the last item is drawn on top and is the
 * selected one, which gets a border and four corner handles. On ACTION_DOWN each hit kind is
 * searched from top to bottom, bringHitToFront keeps the winning kind and moves its decal to the
 * end, and later events act on that last item. Each move resets the decal's matrix to startMatrix
 * plus the gesture's total change, and snapRotation then pulls angles near a multiple of 90
 * degrees onto it.
 */
package com.elrovio.beautymain.fragment.decoration.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.elrovio.utils.ToastUtils;

import com.renvozo.beautyplusme.R;
import com.renvozo.library.util.display.DensityUtil;
import com.renvozo.library.util.Debug.Debug;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class DecorationView extends BaseDecorationView {
    // 命中索引
    private int bodyHitIndex = 0;
    private int secondBodyHitIndex = 0;
    private int mirrorHitIndex = 0;
    private int closeHitIndex = 0;
    private int rotateHitIndex = 0;
    private int copyHitIndex = 0;

    /**
     * Order is draw order: index 0 is drawn first and the last item is on top and selected.
     */
    private List<DecorationView.DecalItem> decalList = new ArrayList<>();
    private Bitmap closeIcon;
    private Bitmap copyIcon;
    private Bitmap mirrorIcon;
    private Bitmap rotateIcon;

    private final Paint borderPaint;
    /**
     * True when the last ACTION_DOWN hit nothing; it hides the selected decal's border and
     * handles.
     */
    private boolean noSelection;
    /**
     * True while a gesture is in progress; the corner handle icons are hidden during it.
     */
    private boolean touching;

    // 描边宽度
    private final int thinStroke = DensityUtil.dip2px(1f);
    private final int hairlineStroke = DensityUtil.dip2px(0.5f);
    private final int thickStroke = DensityUtil.dip2px(2f);

    // 外部接口
    private DecorationChangeListener changeListener;

    public DecorationView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        closeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_decoration_close);
        copyIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_decoration_copy);
        mirrorIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_decoration_mirror);
        rotateIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_decoration_rotate);
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Copy handle sits on the mapped bottom-left corner (corners[4], corners[5]) and counts as hit
     * within a 20dp radius.
     */
    private boolean isOverCopyHandle(DecorationView.DecalItem decal, float x, float y) {
        float r = DensityUtil.dip2px(20f);
        float[] corners = getCorners(decal);
        float px = corners[4];
        float py = corners[5];
        // The distance is truncated to a whole pixel before the comparison.
        float dist = (int)Math.sqrt(Math.pow((x - px), 2) + Math.pow((y - py), 2));
        return dist < r;
    }

    /**
     * Close handle is the mapped top-right corner (corners[2], corners[3]).
     */
    private boolean isOverCloseHandle(DecorationView.DecalItem decal, float x, float y) {
        float r = DensityUtil.dip2px(20f);
        float[] corners = getCorners(decal);
        float px = corners[2];
        float py = corners[3];
        float dist = (int)Math.sqrt(Math.pow((x - px), 2) + Math.pow((y - py), 2));
        return dist < r;
    }

    /**
     * Mirror handle is the mapped top-left corner (corners[0], corners[1]).
     */
    private boolean isOverMirrorHandle(DecorationView.DecalItem decal, float x, float y) {
        float r = DensityUtil.dip2px(20f);
        float[] corners = getCorners(decal);
        float px = corners[0];
        float py = corners[1];
        float dist = (int)Math.sqrt(Math.pow((x - px), 2) + Math.pow((y - py), 2));
        return dist < r;
    }

    //设置最近touch 到的Item到最上层
    private void bringHitToFront() {
        // The kind whose index is strictly higher than all the others wins and the rest are set to
        // -1; if the body ties with a handle on the same decal, the body is dropped and the handle
        // wins. A body hit keeps its index even after its decal is moved to the end.
        if (bodyHitIndex > mirrorHitIndex && bodyHitIndex > closeHitIndex && bodyHitIndex > rotateHitIndex && bodyHitIndex > copyHitIndex) {

            mirrorHitIndex = -1;
            closeHitIndex = -1;
            rotateHitIndex = -1;
            copyHitIndex = -1;
            if (bodyHitIndex != decalList.size() - 1) {
                DecorationView.DecalItem item = decalList.get(bodyHitIndex);
                decalList.remove(bodyHitIndex);
                decalList.add(item);
            }
        } else {
            bodyHitIndex = -1;
        }

        if (mirrorHitIndex > bodyHitIndex && mirrorHitIndex > closeHitIndex && mirrorHitIndex > rotateHitIndex && mirrorHitIndex > copyHitIndex) {
            bodyHitIndex = -1;
            closeHitIndex = -1;
            rotateHitIndex = -1;
            copyHitIndex = -1;

            if (mirrorHitIndex != decalList.size() - 1) {
                DecorationView.DecalItem item = decalList.get(mirrorHitIndex);
                decalList.remove(mirrorHitIndex);
                decalList.add(item);
                // When a handle hit moves its decal to the top, that handle's index is cleared, so
                // this touch only raises the decal and ACTION_UP does not run the handle's action.
                mirrorHitIndex = -1;
            }
        }
        if (closeHitIndex > bodyHitIndex && closeHitIndex > mirrorHitIndex && closeHitIndex > rotateHitIndex && closeHitIndex > copyHitIndex) {
            bodyHitIndex = -1;
            mirrorHitIndex = -1;
            rotateHitIndex = -1;
            copyHitIndex = -1;
            if (closeHitIndex != decalList.size() - 1) {
                DecorationView.DecalItem item = decalList.get(closeHitIndex);
                decalList.remove(closeHitIndex);
                decalList.add(item);
                closeHitIndex = -1;
            }
        }

        if (copyHitIndex > bodyHitIndex && copyHitIndex > mirrorHitIndex && copyHitIndex > closeHitIndex && copyHitIndex > rotateHitIndex) {
            bodyHitIndex = -1;
            mirrorHitIndex = -1;
            closeHitIndex = -1;
            rotateHitIndex = -1;

            if (copyHitIndex != decalList.size() - 1) {
                DecorationView.DecalItem item = decalList.get(copyHitIndex);
                decalList.remove(copyHitIndex);
                decalList.add(item);
                copyHitIndex = -1;
            }
        }

        if (rotateHitIndex > bodyHitIndex && rotateHitIndex > mirrorHitIndex && rotateHitIndex > closeHitIndex && rotateHitIndex > copyHitIndex) {
            bodyHitIndex = -1;
            mirrorHitIndex = -1;
            closeHitIndex = -1;
            copyHitIndex = -1;

            if (rotateHitIndex != decalList.size() - 1) {
                DecorationView.DecalItem item = decalList.get(rotateHitIndex);
                decalList.remove(rotateHitIndex);
                decalList.add(item);
                rotateHitIndex = -1;
            }
        }
    }


    /**
     * Acts on the top decal only. The matrix it changes is rebuilt from startMatrix on the next
     * move, so the snap does not add up across moves.
     */
    private void snapRotation() {
        // 查找最顶部的贴纸
        DecorationView.DecalItem item = decalList.get(decalList.size() - 1);
        float[] corners = getCorners(item);

        // 计算贴纸的当前角度
        float angle = getAngle(corners[2], corners[3], corners[0], corners[1]);
        Debug.c("角度:" + angle);
        // 求与90度倍数的余值
        float div = angle % 90f;

        Debug.c("余：" + div);
        // 确定是否需要校正
        float delta = 0f;
        //  delta>0 顺时针旋转
        //  delta = 0 无动作
        //  delta<0 逆时针旋转
        if (div < 0) { // 顺时针
            // Within 5 degrees of the next multiple of 90 the decal is rotated onto it: div 87
            // gives delta 3, which turns the decal to 90, and div -3 gives delta 3, which returns
            // it to 0.
            if (div <= -85f) { // 顺时针接近85度倍数，修正正到90度倍数
                delta = -90f - div;
            } else if (div >= -5f) { // 逆时针接近5度以内，修正为0
                delta = 0f - div;
            } else{
                item.snapped = false;
            }
        } else if (div > 0) { // 逆时针
            if (div >= 85f) { // 逆时针接近85度倍数，修正正到90度倍数
                delta = 90f - div;
            } else if (div <= 5f) { // 逆时针接近5度以内，修正为0
                delta = 0f - div;
            } else{
                item.snapped = false;
            }
        } else{
            item.snapped = true;
        }

        // Rotates about the centre, the midpoint of the top-left and bottom-right corners, so
        // snapping does not shift the decal.
        if(delta != 0) {
            PointF center = getMidpoint(corners[0], corners[1], corners[6], corners[7]);
            item.matrix.postRotate(delta, center.x, center.y);
            item.snapped = true;
        }
    }

    /**
     * Passes the live list itself, so the listener sees later changes to it.
     */
    private void notifyDecalChanged() {
        if (changeListener != null) {
            changeListener.onDecalsChanged(decalList);
        }
    }

    /**
     * Returns the internal list itself; changes made through it affect what is drawn and
     * hit-tested.
     */
    public List<DecorationView.DecalItem> getDecalImageGroupList() {
        return decalList;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < decalList.size(); i++) {
            DecalItem item = decalList.get(i);

            // Mirroring is not stored in the matrix: a horizontal flip about the bitmap's centre
            // is applied just for this draw and then undone, because applying it twice gives back
            // the original matrix.
            if(item.flipped) {
                item.matrix.preScale(-1, 1, item.bitmap.getWidth() / 2, item.bitmap.getHeight() / 2);
            }
            canvas.drawBitmap(item.bitmap, item.matrix, paint);
            if(item.flipped) {
                item.matrix.preScale(-1, 1, item.bitmap.getWidth() / 2, item.bitmap.getHeight() / 2);
            }

            // Corners come from the unflipped matrix, so the border and handles do not move when a
            // decal is mirrored.
            float[] corners = getCorners(item);
            float x0 = corners[0];
            float y0 = corners[1];
            float x1 = corners[2];
            float y1 = corners[3];
            float x2 = corners[4];
            float y2 = corners[5];
            float x3 = corners[6];
            float y3 = corners[7];

            //  描边框
            int stroke = item.snapped ? thickStroke : thinStroke;
            float angle = getAngle(x1, y1, x0, y0);
            // Only the top decal, as the selection, gets a border, drawn as a square whose side is
            // the top edge length, centred on the decal and rotated to its angle.
            if (i == decalList.size() - 1 && !noSelection) {
                float width = getDistance(x0, y0, x1, y1);
                PointF center = getMidpoint(x0, y0, x3, y3);
                canvas.save();
                canvas.translate(center.x, center.y);
                canvas.rotate(angle);
                float halfWidth = width / 2f;
                borderPaint.setStrokeWidth(thickStroke + stroke);
                borderPaint.setColor(Color.BLACK);
                borderPaint.setAlpha(0x0D);
                // A faint black stroke, wider than the white one drawn over it, acts as a soft
                // outline.
                canvas.drawRect(-halfWidth, -halfWidth, halfWidth, halfWidth, borderPaint);

                borderPaint.setColor(Color.WHITE);
                borderPaint.setStrokeWidth(stroke);
                canvas.drawRect(-halfWidth, -halfWidth, halfWidth, halfWidth, borderPaint);
                canvas.restore();
            }

            // 按钮
            if (!touching && i == decalList.size() - 1 && !noSelection) {
                //左上水平按钮
                canvas.save();
                // Each handle icon is centred on its corner and turned to the decal's angle.
                canvas.translate(x0, y0);
                canvas.rotate(angle);
                canvas.drawBitmap(mirrorIcon, -mirrorIcon.getWidth() / 2f, -mirrorIcon.getHeight() / 2f, paint);
                canvas.restore();

                //右上关闭按钮
                canvas.save();
                canvas.translate(x1, y1);
                canvas.rotate(angle);
                canvas.drawBitmap(closeIcon, -closeIcon.getWidth() / 2f, -closeIcon.getHeight() / 2f, paint);
                canvas.restore();

                //左下复制按钮
                canvas.save();
                canvas.translate(x2, y2);
                canvas.rotate(angle);
                canvas.drawBitmap(copyIcon, -copyIcon.getWidth() / 2f, -copyIcon.getHeight() / 2f, paint);
                canvas.restore();

                //右下旋转按钮
                canvas.save();
                canvas.translate(x3, y3);
                canvas.rotate(angle);
                canvas.drawBitmap(rotateIcon, -rotateIcon.getWidth() / 2f, -rotateIcon.getHeight() / 2f, paint);
                canvas.restore();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getActionMasked separates the action from the pointer index, so second-finger events
        // arrive as ACTION_POINTER_DOWN and ACTION_POINTER_UP.
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                touchDownX = event.getX();
                touchDownY = event.getY();
                // Each search returns the highest list index that matches, so the decal drawn on
                // top wins.
                bodyHitIndex = findBodyIndex(touchDownX, touchDownY);
                mirrorHitIndex = findMirrorHandle(touchDownX, touchDownY);
                closeHitIndex = findCloseHandle(touchDownX, touchDownY);
                copyHitIndex = findCopyHandle(touchDownX, touchDownY);
                rotateHitIndex = findRotateHandle(touchDownX, touchDownY);
                bringHitToFront();

                // A touch on empty space clears the selection; onDraw then hides the border and
                // handles.
                if (bodyHitIndex == -1
                        && mirrorHitIndex == -1
                        && closeHitIndex == -1
                        && copyHitIndex == -1
                        && rotateHitIndex == -1
) {
                    noSelection = true;
                } else{
                    noSelection = false;
                }

                if (bodyHitIndex != -1
                        && mirrorHitIndex == -1
                        && closeHitIndex == -1
                        && copyHitIndex == -1
                        && rotateHitIndex == -1) { // 移动
                    // A body-only hit starts a drag; after bringHitToFront the touched decal is
                    // the last item.
                    startMatrix.set(decalList.get(decalList.size() - 1).matrix);
                    touchMode = MODE_MOVE;
                } else if (rotateHitIndex != -1) { // 旋转
                    startMatrix.set(decalList.get(decalList.size() - 1).matrix);
                    // The rotate handle scales and rotates around the decal's centre using one
                    // finger.
                    touchMode = MODE_PIVOT_SCALE_ROTATE;
                    // 计算参考线
                    DecalItem item = decalList.get(decalList.size() - 1);
                    // 计算角点，需要的2个点
                    float[] corners = getCorners(item);
                    // The centre is the midpoint of the diagonal; the spread and angle are
                    // measured from it to the bottom-right corner, where the rotate handle sits.
                    pivot = getMidpoint(corners[0], corners[1], corners[6], corners[7]);
                    startSpread = getDistance(corners[6], corners[7], pivot.x, pivot.y);
                    startAngle = getAngle(corners[6], corners[7], pivot.x, pivot.y);
                }

                if (touching) {
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                bodyHitIndex = findBodyIndex(event.getX(0), event.getY(0));
                secondBodyHitIndex = findBodyIndex(event.getX(1), event.getY(1));
                // Two-finger scale and rotate starts only when both fingers land on the same
                // decal; otherwise the earlier mode is kept.
                if (bodyHitIndex != -1 && secondBodyHitIndex == bodyHitIndex && closeHitIndex == -1) {
                    startMatrix.set(decalList.get(decalList.size() - 1).matrix);
                    touchMode = MODE_SCALE_ROTATE;
                    mirrorHitIndex = -1;
                    copyHitIndex = -1;
                }
                // These are taken from the two pointers even when the mode did not change.
                startSpread = getPointerDistance(event);
                startAngle = getPointerAngle(event);
                pivot = getPointerMidpoint(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == MODE_SCALE_ROTATE) { // 两根手指，缩放和旋转素材
                    // A scale by the ratio of finger spreads and a rotation by the change in
                    // finger angle, both about the starting midpoint; for example, a spread
                    // growing from 200 to 300 pixels gives a scale of 1.5.
                    workMatrix.set(startMatrix);
                    float angle = getPointerAngle(event) - startAngle;
                    float spread = getPointerDistance(event) / startSpread;
                    workMatrix.postScale(spread, spread, pivot.x, pivot.y);
                    workMatrix.postRotate(angle, pivot.x, pivot.y);
                    if (bodyHitIndex != -1) {
                        DecalItem item = decalList.get(decalList.size() - 1);
                        item.matrix.set(workMatrix);
                    }
                    // Runs after the matrix is set, so a rotation close to a right angle is shown
                    // snapped.
                    snapRotation();
                    invalidate();
                } else if (touchMode == MODE_MOVE) { // 移动素材
                    workMatrix.set(startMatrix);
                    workMatrix.postTranslate(event.getX() - touchDownX, event.getY() - touchDownY);
                    if (bodyHitIndex != -1) {
                        DecalItem item = decalList.get(decalList.size() - 1);
                        item.matrix.set(workMatrix);
                    }
                    invalidate();
                } else if (touchMode == MODE_PIVOT_SCALE_ROTATE) { // 围绕点缩放和旋转
                    workMatrix.set(startMatrix);
                    // Measured from the decal's centre to the finger: if startSpread is 100 and
                    // the finger is now 150 away, the decal scales by 1.5.
                    float angle = getAngle(event.getX(), event.getY(), pivot.x, pivot.y) - startAngle;
                    float spread = getDistance(event.getX(), event.getY(), pivot.x, pivot.y) / startSpread;
                    workMatrix.postScale(spread, spread, pivot.x, pivot.y);
                    workMatrix.postRotate(angle, pivot.x, pivot.y);
                    if (rotateHitIndex != -1) {
                        DecalItem item = decalList.get(decalList.size() - 1);
                        item.matrix.set(workMatrix);
                    }
                    snapRotation();
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting either finger ends the gesture; the remaining finger does not continue a
                // drag.
                touchMode = MODE_NONE;
                touching = false;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // Handle actions run on release; a non-zero index here means the handle's decal
                // was already on top.
                if (mirrorHitIndex != -1) {
                    DecalItem item = decalList.get(decalList.size() - 1);
                    item.flipped = !item.flipped;
                } else if (closeHitIndex != -1) {
                    // Copies share their source's bitmap, so the bitmap is recycled only when no
                    // remaining decal still holds an equal one.
                    DecalItem item = decalList.remove(decalList.size() - 1);
                    boolean repeat = false;
                    for(DecalItem decalItem : decalList) {
                        if(decalItem.bitmap.equals(item.bitmap)) {
                            repeat = true;
                            break;
                        }
                    }
                    if(!repeat) {
                        item.release();
                    }
                    notifyDecalChanged();
                } else if (copyHitIndex != -1) {
                    DecalItem item = decalList.get(decalList.size() - 1);
                    // The copy reuses the same Bitmap object, placed at a new random spot with
                    // default scale.
                    addDecal(item.bitmap);
                }
                touchMode = MODE_NONE;
                touching = false;
                invalidate();
                break;
        }
        return true;
    }

    public void setOnDecorationChangeListener(DecorationChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    //----------------------------------
    // 内部方法
    //----------------------------------
    private int findCopyHandle(float x, float y) {
        // Searches from the top of the z-order down and returns the first hit index, or -1.
        int i;
        for (i = 0; i < decalList.size(); i++) {
            int index = decalList.size() - 1 - i;
            DecalItem item = decalList.get(index);

            if (isOverCopyHandle(item, x, y)) {
                return index;
            }
        }
        return -1;
    }

    private int findBodyIndex(float x, float y) {
        int i;
        for (i = 0; i < decalList.size(); i++) {
            int index = decalList.size() - 1 - i;
            DecalItem item = decalList.get(index);
            if (isInsideDecal(item, x, y)) {
                return index;
            }
        }
        return -1;
    }

    private int findCloseHandle(float x, float y) {
        int i;
        for (i = 0; i < decalList.size(); i++) {
            int index = decalList.size() - 1 - i;
            DecalItem decal = decalList.get(index);

            if (isOverCloseHandle(decal, x, y)) {
                return index;
            }
        }
        return -1;
    }

    public void addDecal(Bitmap bitmap) {
        // At most 25 decals are kept; beyond that a toast is shown and nothing is added.
        if (decalList.size() >= 25) {
            ToastUtils.show(getContext().getString(R.string.decoration_max_tip));
            return;
        }

        DecorationView.DecalItem item = new DecorationView.DecalItem();
        item.bitmap = bitmap;
        if (item.matrix == null) {
            item.matrix = new Matrix();
        }
        Random random = new Random();
        // The top-left corner is placed at a random point in the upper-left quarter of the view.
        float x = (float) random.nextInt((int) (getWidth() / 2f));
        float y = (float) random.nextInt((int) (getHeight() / 2f));
        // Scales the bitmap uniformly to half the view width; for example, a 270px-wide bitmap in
        // a 1080px view gets scale 2 and is 540px wide.
        item.matrix.postScale(getWidth() / 2f / item.bitmap.getWidth(),
                getWidth() / 2f / item.bitmap.getWidth());
        item.matrix.postTranslate(x, y);
        // New decals start as snapped because they have no rotation.
        item.snapped = true;
        decalList.add(item);
        noSelection = false;
        invalidate();
        notifyDecalChanged();
    }

    public void clearDecals() {
        decalList.clear();
        invalidate();
    }

    /**
     * The output has the background bitmap's own pixel size, not the view's size.
     */
    public synchronized Bitmap exportBitmap() {
        // 创建透明图
        Bitmap resultBitmap = Bitmap.createBitmap(background.bitmap.getWidth(),
                background.bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);
        canvas.drawBitmap(background.bitmap, new Matrix(), paint);
        for (DecorationView.DecalItem item : decalList) {
            Matrix matrix = new Matrix();
            matrix.set(item.matrix);
            // Undoes the background fit (subtract offsets, then divide by scale) so decals land on
            // bitmap pixels; with offsetX 60 and scale 0.96, view x 540 maps to (540 - 60) / 0.96
            // = 500.
            matrix.postTranslate(-offsetX, -offsetY);
            matrix.postScale(1 / scale, 1 / scale);

            // The flip is applied here only to the copied matrix, so the item's own matrix is
            // unchanged.
            if(item.flipped) {
                matrix.preScale(-1, 1, item.bitmap.getWidth() / 2, item.bitmap.getHeight() / 2);
            }
            canvas.drawBitmap(item.bitmap, matrix, paint);
        }
        return resultBitmap;
    }

    private boolean isOverRotateHandle(DecorationView.DecalItem item, float x, float y) {
        float r = DensityUtil.dip2px(20f);
        float[] corners = getCorners(item);
        float px = corners[6];
        float py = corners[7];
        float dist = (int) Math.sqrt(Math.pow((x - px), 2) + Math.pow((y - py), 2));
        return dist < r;
    }

    private int findRotateHandle(float x, float y) { // 查找触点对应的旋转手柄索引
        int i;
        for (i = 0; i < decalList.size(); i++) {
            int index = decalList.size() - 1 - i;
            DecorationView.DecalItem decal = decalList.get(index);
            if (isOverRotateHandle(decal, x, y)) {
                return index;
            }
        }
        return -1;
    }

    private int findMirrorHandle(float x, float y) { // 查找触点对应的水平镜像手柄索引
        int i;
        for (i = 0; i < decalList.size(); i++) {
            int index = decalList.size() - 1 - i;
            DecalItem decal = decalList.get(index);
            if (isOverMirrorHandle(decal, x, y)) {
                return index;
            }
        }
        return -1;
    }

    /**
     * Tests a point against the sum of its distances to the four corners, using the length d of
     * the top edge. For a square of side d the sum is about 2.83d at the centre and exactly (2 +
     * sqrt 2)d, about 3.41d, at each corner, so the accepted area reaches the corners and bulges a
     * little past the edges.
     */
    private boolean isInsideDecal(DecorationView.DecalItem item, float x, float y) { // 判断触点是否在素材上
        float[] corners = getCorners(item);
        float x0 = corners[0];
        float y0 = corners[1];
        float x1 = corners[2];
        float y1 = corners[3];
        float x2 = corners[4];
        float y2 = corners[5];
        float x3 = corners[6];
        float y3 = corners[7];
        float d = (float)Math.sqrt(Math.pow(x0 - x1, 2) + Math.pow(y0 - y1, 2));

        return (Math.sqrt(2) + 2) * d >= Math.sqrt(Math.pow(x - x0, 2) + Math.pow(y - y0, 2))
                + Math.sqrt(Math.pow(x - x1, 2) + Math.pow(y - y1, 2))
                + Math.sqrt(Math.pow(x - x2, 2) + Math.pow(y - y2, 2))
                + Math.sqrt(Math.pow(x - x3, 2) + Math.pow(y - y3, 2));

    }

    public interface DecorationChangeListener {
        void onDecalsChanged(List<DecorationView.DecalItem> decalList);
    }
}
