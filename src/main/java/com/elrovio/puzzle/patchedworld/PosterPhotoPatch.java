/*
 * An ImagePatch whose image settings can be captured into a PatchState, applied from one, or
 * swapped with another patch, and which hashes those settings in two groups. captureState copies
 * out the source bitmap, the cached-bitmap reference, the content id, and the transform, tag,
 * scale, visibility and timestamp values. applyState writes a state back and returns the state it
 * replaced. The @DigestField marks split PatchState into a "content" group, folded into
 * computeHash, and an "image_hue" group, folded into imageHueDigest, each through a DigestUtil
 * digester.
 */
package com.elrovio.puzzle.patchedworld;

import android.graphics.Bitmap;
import android.os.Parcel;

import androidx.annotation.NonNull;

import com.elrovio.puzzle.patchedworld.codingUtil.DigestDimension;
import com.elrovio.puzzle.patchedworld.codingUtil.DigestDimensions;
import com.elrovio.puzzle.patchedworld.codingUtil.DigestField;
import com.elrovio.puzzle.patchedworld.codingUtil.DigestUtil;

import java.lang.ref.WeakReference;

@DigestDimensions(dimensions = {"content", "image_hue"}, customizedDigestDimensions = {"content", "image_hue"})
public class PosterPhotoPatch extends ImagePatch {
    // Stays -1 unless set from the builder's patchIndex or through setContentId; the copy and
    // Parcel constructors leave it at -1.
    protected int contentId = -1;

    public PosterPhotoPatch(VisualPatch patch) {
        super(patch);
    }

    // The current values are captured before anything is written, so the returned state is what
    // this patch held. The bitmap goes in through setBitmapSilently, with no recycling and no
    // replay, because a captured bitmap already has its rotation and flips drawn in.
    public PatchState applyState(@NonNull PatchState state) {
        PatchState result = captureState();

        setBitmapSilently(state.bitmap);
        setCachedBitmapRef(state.weakBitmap);

        setContentId(state.contentIndex);
        setOriginalTimestamp(state.imageHueStamp);
        setTag(state.imageHueLabel);
        // contentVisible, contentLocked, contentEnabled and contentInset carry the horizontal
        // flip, vertical flip, rotated flag and angle, mirroring captureState.
        setFlipHorizontal(state.contentVisible);
        setFlipVertical(state.contentLocked);
        setRotation(state.contentEnabled, state.contentInset);
        setScale(state.hueScale);
        setVisible(state.hueEnabled);
        // Both timestamps come from the state, so isTimestampChanged afterwards gives the same
        // answer the source patch gave.
        setImageTimestamp(state.timestamp);


        return result;
    }

    public void setImageBitmap(Bitmap bitmap) {
        setSourceBitmap(bitmap);
        setCachedBitmap(bitmap);
    }

    // Swaps states with patch: patch.applyState receives this patch's state and returns its own
    // previous state, which is then applied here. For example, content ids 2 here and 5 there end
    // up as 5 here and 2 there.
    public void applyPatchState(@NonNull PosterPhotoPatch patch) {
        applyState(patch.applyState(captureState()));
    }

    // state.bitmap is the same object as this patch's source bitmap, not a copy.
    public PatchState captureState() {
        PatchState state = new PatchState();
        state.bitmap = getSourceBitmap();
        state.weakBitmap = getCachedBitmapRef();

        state.contentIndex = getContentId();
        state.imageHueStamp = getOriginalTimestamp();
        state.imageHueLabel = getImageTag();
        state.contentVisible = isFlipHorizontal();
        state.contentLocked = isFlipVertical();
        state.contentEnabled = isRotated();
        state.contentInset = getImageRotation();
        state.hueScale = getImageScale();
        state.hueEnabled = isVisible();
        state.timestamp = getImageTimestamp();

        return state;
    }

    // Concatenates this object's hashCode() and the image_hue digest as text and hashes the
    // string. Two patches with equal image_hue fields therefore still differ when their hashCode
    // values differ.
    @DigestDimension(dimension = "image_hue")
    public int imageHueDigest() {
        PatchState state = captureState();

        return ("" + hashCode() + DigestUtil.getDigester(PatchState.class, "image_hue").digest(state, false)).hashCode();
    }

    public int getContentId() {
        return contentId;
    }

    public void setContentId(int contentId) {
        this.contentId = contentId;
    }

    // Appends the content digest (content index, both flips, rotated flag and angle) to the
    // parent's hash as text and hashes the result again.
    @Override
    @DigestDimension(dimension = "content")
    public int computeHash() {
        return ("" + super.computeHash() + DigestUtil.getDigester(PatchState.class, "content").digest(captureState(), false)).hashCode();
    }

    public PosterPhotoPatch(Builder builder) {
        super(builder);
        this.contentId = builder.getPatchIndex();
    }

    protected PosterPhotoPatch(Parcel in) {
        super(in);
    }

    // timestamp, bitmap and weakBitmap carry no @DigestField, so they belong to neither
    // dimension's marked fields; hueEnabled starts true.
    @DigestDimensions(dimensions = {"content", "image_hue"})
    public static class PatchState {
        @DigestField(dimensions = {"content"})
        public int contentIndex;
        @DigestField(dimensions = {"image_hue"})
        public long imageHueStamp;
        @DigestField(dimensions = "image_hue")
        public String imageHueLabel;
        @DigestField(dimensions = "content")
        boolean contentVisible;
        @DigestField(dimensions = "content")
        boolean contentLocked;
        @DigestField(dimensions = "content")
        boolean contentEnabled;
        @DigestField(dimensions = "content")
        int contentInset;
        @DigestField(dimensions = "image_hue")
        public float hueScale;
        @DigestField(dimensions = "image_hue")
        public boolean hueEnabled = true;
        public long timestamp;
        public Bitmap bitmap;
        public WeakReference<Bitmap> weakBitmap;
    }

    // patchIndex defaults to -1 and becomes the built patch's contentId.
    public static class Builder extends ImagePatch.Builder {
        protected int patchIndex = -1;

        public Builder() {
            super();
        }

        public int getPatchIndex() {
            return patchIndex;
        }

        public Builder setPatchIndex(int patchIndex) {
            this.patchIndex = patchIndex;
            return this;
        }

        public Builder(int width, int height) {
            super(width, height);
        }

        public Builder(int positionX, int positionY, int width, int height) {
            super(positionX, positionY, width, height);
        }

        @Override
        public PosterPhotoPatch build() {
            return new PosterPhotoPatch(this);
        }
    }
}
