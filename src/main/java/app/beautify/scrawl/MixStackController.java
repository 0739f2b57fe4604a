/*
 * Scrawl controller that keeps a mixed undo stack of GL brush steps and native bitmap steps, and
 * blends an effect image into the view through a mask controlled by a mix strength. A session
 * starts with commitEffect, which turns gestures off, fixes the current top image in cachedBitmap,
 * renders the full-strength effect into the mask, and applies the requested strength. finishScrawl
 * throws the session away and restores the top step. finishScrawlAndSave and saveNativeStep read
 * the blended view back into cachedBitmap and push it as a native step. Every ending calls
 * clearCache, which resets both pending flags.
 */
package app.beautify.scrawl;

import android.content.Context;

import com.renvozo.beautyplusme.beautify.nativecontroller.MixImageStack;
import com.renvozo.beautyplusme.beautify.opengl.MTGLSurfaceView;
import com.renvozo.beautyplusme.beautify.opengl.TouchPoint;
import com.renvozo.beautyplusme.beautify.tune.AbsAutoProgressMixGroup;
import com.renvozo.beautyplusme.beautify.tune.AbsBaseScrawlGroup;
import com.renvozo.beautyplusme.beautify.tune.BaseTuneGroup;
import com.renvozo.beautyplusme.beautify.widget.UpShowView;
import com.renvozo.core.types.NativeBitmap;

public abstract class MixStackController extends ScrawlController {
    /**
     * Top image of the current effect session; commitEffect sets it and clearCache clears it.
     */
    private NativeBitmap cachedBitmap;
    protected MixImageStack imageStack;
    protected AbsAutoProgressMixGroup mixGroup;

    /**
     * True while the current session has a nonzero strength; this decides whether saving pushes a
     * native step.
     */
    private boolean pendingChange = false;
    /**
     * True when commitEffect had to read back the GL stack top, so finishing goes through
     * restoreGlStep and the show methods switch to the read-back.
     */
    private boolean glStepPending = false;

    public MixStackController(Context context, AbsBaseScrawlGroup scrawlGroup, MTGLSurfaceView glView, UpShowView upView) {
        super(context, scrawlGroup, glView, upView);
        if (scrawlGroup instanceof AbsAutoProgressMixGroup) {
            this.mixGroup = (AbsAutoProgressMixGroup) scrawlGroup;
        } else {
            // Construction fails at once when the group cannot mix, because every step below calls
            // mixGroup.
            throw new ClassCastException("baseScrawlGroup must be a AbsAutoProgressMixGroup");
        }
        // The stack starts from the base bitmap and uses the group's framebuffer pool for its GL
        // steps.
        imageStack = new MixImageStack(baseBitmap);
        imageStack.setOpenGLStack(scrawlGroup.getFramebufferPool());
    }

    private void clearCache() {
        if (cachedBitmap != null) {
            cachedBitmap.recycle();
            cachedBitmap = null;
        }
        pendingChange = false;
        glStepPending = false;
    }

    /**
     * Rebuilds the mask from the top native bitmap with the full effect; the renderer image is
     * left as it is, since no GL read-back replaced it in this session.
     */
    private void restoreNativeStep() {
        NativeBitmap recoverBitmap = imageStack.getLastNativeBitmap();
        applyFull(recoverBitmap);
        mixGroup.setMaskBitmap(recoverBitmap.getImage(), true);
        if (imageStack.isLastStepOpenGL()) {  // 上一步是GL
            mixGroup.releaseFramebuffer();
        } else {   // 上一步是Native
            mixGroup.clearScrawlAsync();
        }
        glView.requestRender();
    }

    /**
     * Unlike restoreNativeStep, this first puts the top native bitmap back as the renderer image,
     * in place of the read-back set by commitEffect, and resets the mix.
     */
    private void restoreGlStep() {
        NativeBitmap recoverBitmap = imageStack.getLastNativeBitmap();
        renderer.setBitmap(recoverBitmap.getImage(), true);
        mixGroup.resetMix();
        applyFull(recoverBitmap);
        mixGroup.setMaskBitmap(recoverBitmap.getImage(), true);
        if (imageStack.isLastStepOpenGL()) {  // 上一步是GL
            mixGroup.releaseFramebuffer();
        } else {   // 上一步是Native
            mixGroup.clearScrawlAsync();
        }
        glView.requestRender();
    }

    private void addStep(AbsBaseScrawlGroup.ScrawlMode scrawlMode) {
        imageStack.addOpenGLStep(scrawlMode);
    }

    private void applyBitmap(NativeBitmap bitmap) {
        renderer.setBitmap(bitmap.getImage(), true);
        mixGroup.resetMix();
        applyFull(bitmap);
        mixGroup.setMaskBitmap(bitmap.getImage(), true);
    }

    /**
     * 准备开始特效编辑
     */
    public void commitEffect(float strength) {
        disableGestures();
        // With GL strokes on top, the effect has to start from what is on screen, so the frame is
        // read back, made the renderer image, and the mix is reset.
        if (imageStack.isLastStepOpenGL()) {
            // 保存GL栈顶的图片
            cachedBitmap = NativeBitmap.createBitmap();
            renderAndWait(cachedBitmap);
            renderer.setBitmap(cachedBitmap.getImage(), true);
            mixGroup.resetMix();
            glStepPending = true;
        } else {
            // 否则获取Native的栈顶图片
            cachedBitmap = imageStack.getLastNativeBitmap();
        }
        // 将cachedBitmap复制一份到newImage上
        NativeBitmap newImage = cachedBitmap.copy();
        // The mask gets full strength; the strength the user sees comes only from the mix set
        // afterwards.
        applyEffect(newImage, 1.0f);
        // 更新到mask里
        mixGroup.setMaskBitmap(newImage.getImage(), true);
        newImage.recycle();
        setEffectStrength(strength);
    }

    /**
     * 设置特效强度
     */
    public void setEffectStrength(float strength) {
        mixGroup.setMixStrength(strength);
        glView.requestRender();
        // Zero strength counts as no change, so finishScrawlAndSave then restores instead of
        // pushing a step.
        pendingChange = strength != 0f;
    }

    /**
     * 应用特效
     *
     * @param newImage 要处理的图片
     * @param strength 特效强度
     */
    protected abstract void applyEffect(NativeBitmap newImage, float strength);

    @Override
    protected void startScrawl(TouchPoint touchPoint) {
        mixGroup.setShowMode(BaseTuneGroup.ShowMode.SHOW_SCRAWL);
        if (imageStack.isLastStepOpenGL()) {
            // 上一步是GL
            mixGroup.snapshotScrawl(false);
        } else { // 上一步是Native
            mixGroup.snapshotScrawl(true);
        }
        // Each stroke start pushes one GL step before its first point is drawn.
        addStep(scrawlMode);
        dispatchScrawl(touchPoint);
    }

    @Override
    public boolean hasChanges() {
        return !imageStack.isCurrentStepOri();
    }

    @Override
    public void showOriginal() {
        // The base image is swapped in only when the renderer may show something else: a native
        // step or a GL read-back.
        if (!imageStack.isNativeStackOri() || glStepPending) {
            renderer.setBitmap(baseBitmap.getImage(), true);
        }
        super.showOriginal();
    }

    @Override
    public void showRedraw() {
        // Switches back to the top native image, or to the read-back when no native step exists
        // but a session is pending.
        if (!imageStack.isNativeStackOri()) {
            renderer.setBitmap(imageStack.getLastNativeBitmap().getImage(), true);
        } else if (glStepPending) {
            renderer.setBitmap(cachedBitmap.getImage(), true);
        }
        super.showRedraw();
    }

    @Override
    public boolean canUndo() {
        return imageStack.canUndo();
    }

    @Override
    protected boolean canScrawl() {
        // Drawing needs commitScrawl to have run; the eraser also needs a GL step on top, so with
        // a native step on top the eraser gives false.
        return applied &&
                (imageStack.isLastStepOpenGL() || scrawlMode != AbsBaseScrawlGroup.ScrawlMode.ERASER);
    }

    @Override
    public void undo() {
        // A GL undo only pops the stroke; a native undo has to reload the previous bitmap and
        // rebuild the effect mask.
        if (imageStack.isLastStepOpenGL()) { // 上一步是GL步骤
            imageStack.openGLUndo();
            if (imageStack.isLastStepOpenGL()) { // undo后栈顶仍然是GL
                mixGroup.releaseFramebuffer();
            } else {
                mixGroup.clearScrawlAsync();
            }
        } else {
            NativeBitmap recoverBtm = NativeBitmap.createBitmap();
            boolean gotNativeBtm = imageStack.nativeUndo(recoverBtm);
            // A false result means no native step is left, so a copy of the base bitmap is used;
            // the recycle below then frees the copy and not baseBitmap itself.
            if (!gotNativeBtm) { // 栈顶回到了原图
                recoverBtm = baseBitmap.copy();
            }
            applyBitmap(recoverBtm);
            if (imageStack.isLastStepOpenGL()) { // undo后栈顶变成了GL
                mixGroup.releaseFramebuffer();
            }
            recoverBtm.recycle();
        }
        glView.requestRender();
    }

    /**
     * 和finishScrawlAndSave的区别是：处理完效果不要保存到NativeStack中
     */
    public void finishScrawl() {
        enableGestures();
        if (glStepPending) {
            restoreGlStep();
        } else {
            restoreNativeStep();
        }
        clearCache();
    }

    public void finishScrawlAndSave() {
        enableGestures();
        if (pendingChange) {
            // 保存视图到cachedBitmap
            renderAndWait(cachedBitmap);
            // After the push, the saved image becomes the renderer image and the source of the new
            // mask.
            imageStack.addNativeStep(cachedBitmap);
            applyBitmap(cachedBitmap);
            glView.requestRender();
        } else if (glStepPending) {
            restoreGlStep();
        } else {
            restoreNativeStep();
        }
        clearCache();
    }

    public void saveNativeStep() {
        // Same save as in finishScrawlAndSave, but gestures, renderer image and mask are left
        // untouched.
        if (pendingChange) {
            // 保存视图到cachedBitmap
            renderAndWait(cachedBitmap);
            imageStack.addNativeStep(cachedBitmap);
        }
        clearCache();
    }

    public int getProcessType() {
        return imageStack.getProcessType();
    }

    public void restoreOriginal() {
        // With no native step, the renderer image stays as it is and the mix is not reset.
        if (!imageStack.isNativeStackOri()) {
            renderer.setBitmap(baseBitmap.getImage(), true);
            mixGroup.resetMix();
        }
    }

    public boolean isPendingChange() {
        return pendingChange;
    }

    public boolean isEraserUsed() {
        return imageStack.isEraserUsed();
    }

    public boolean isLastStepGl() {
        return imageStack.isLastStepOpenGL();
    }
}
