/*
 * Deprecated consumer that maps detected face rectangles into preview coordinates and hands them
 * to a listener view. onCameraViewCreated looks the listener up by view id, while layout and
 * display callbacks record the preview rect and orientation. onFaceData then passes each face rect
 * through a rotate, scale and translate matrix before calling the listener. RectF objects and
 * their lists come from small pools, and recycleRects returns a list and its rects to them.
 */
package com.renvozo.library.camera.face;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.renvozo.face.ext.MTFaceData;
import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.node.NodesServer;
import com.renvozo.library.camera.node.callback.DisplayAware;
import com.renvozo.library.camera.node.callback.GestureNode;
import com.renvozo.library.camera.node.callback.ResultCallbacks;
import com.renvozo.library.camera.util.ObjectPool;
import com.renvozo.library.camera.util.RectUtils;

import java.util.ArrayList;
import java.util.List;

import render.engine.pipeline.core.arch.annotation.CallbackThread;
import render.engine.pipeline.core.arch.input.frame.DisplayInfo;

/**
 * 已废弃功能。
 */
@Deprecated
public class FaceRectHelper implements FaceDataConsumer, ResultCallbacks, GestureNode, DisplayAware {

	@IdRes
	private int viewId;
	private boolean enabled = true;
	@Nullable
	private FaceRectsListener manager;
	private final Rect previewRect = new Rect();
	private Matrix matrix;
	private final RectF srcRect = new RectF();
	private final RectF dstRect = new RectF();
	private int orientation;
	private NodesServer nodesServer;
	/**
	 * Pools hold up to 4 lists and 8 rects; when acquire yields null a new object is allocated.
	 */
	private ObjectPool<List<RectF>> rectListPool = new ObjectPool<>(4);
	private ObjectPool<RectF> rectPool = new ObjectPool<>(8);

	private RectF obtainRect() {
		RectF rect = rectPool.acquire();
		if (rect == null) {
			rect = new RectF();
		}
		return rect;
	}

	private List<RectF> obtainRectList() {
		List<RectF> list = rectListPool.acquire();
		if (list == null) {
			list = new ArrayList<>();
		}
		return list;
	}

	private void recycleRect(final RectF rectF) {
		if (rectF != null) {
			// Cleared before pooling so a reused rect never carries old coordinates.
			rectF.setEmpty();
			rectPool.release(rectF);
		}
	}

	public void recycleRects(List<RectF> list) {
		if (list != null) {
			final int size = list.size();
			for (int i = 0; i < size; i++) {
				final RectF rect = list.get(i);
				recycleRect(rect);
			}
			// Emptied so the next obtainRectList returns an empty list to append into.
			list.clear();
			rectListPool.release(list);
		}
	}


	public interface FaceRectsListener {
		@WorkerThread
		void onFaceRectsReady(@Nullable List<RectF> rectList);
	}

	private FaceRectHelper(Builder builder) {
		viewId = builder.viewId;
	}

	@Override
	public void onCameraStart(MTCamera camera) {

	}

	@Override
	public void onCameraResume(MTCamera camera) {

	}

	@Override
	public void onCameraPause(MTCamera camera) {

	}

	@Override
	public void onCameraDestroy(MTCamera camera) {

	}

	@Override
	public void onCameraCreate(MTCamera camera, Bundle bundle) {

	}

	@Override
	public void onCameraSaveState(MTCamera camera, Bundle bundle) {

	}

	@Override
	public void onCameraViewCreated(MTCamera camera, Bundle bundle) {
		// The view with this id must implement FaceRectsListener or the cast throws; if no view is
		// found, manager stays null and isReady is false.
		manager = (FaceRectsListener) camera.findViewById(viewId);
	}

	@Override
	public NodesServer getNodesServer() {
		return nodesServer;
	}

	@Override
	public void setNodesServer(NodesServer nodesServer) {
		this.nodesServer = nodesServer;
	}

	@Override
	public void onLayoutRectsChanged(RectF rectF, boolean previewMetricsReady,
			Rect previewRect, boolean showMetricsReady,
			Rect showRect) {
		// The preview rect keeps its last value until metrics are ready, while the source rect is
		// updated on every call.
		if (previewMetricsReady) {
			this.previewRect.set(previewRect);
		}
		srcRect.set(rectF);
	}

	@Override
	public void onCameraStop(MTCamera camera) {

	}

	@Override
	public void onPreviewStarted() {

	}

	@Override
	public void onPreviewStopped() {

	}

	@Override
	public boolean isReady() {
		return manager != null && enabled;
	}

	@Override
	@CallbackThread
	public void onFaceData(MTFaceData faceData) {
		// Null face data is ignored entirely and the listener is not called.
		if (faceData != null) {
			ArrayList<RectF> rectFs = faceData.getFaceRects();
			final List<RectF> rectList = obtainRectList();
			final int size = faceData.getFaceCounts();
			// Width and height of 1 treat face rects as normalized 0..1 values; the angle is
			// orientation minus 90, kept non-negative by adding 360, so 0 gives 270 and 90 gives
			// 0.
			mapRects(rectFs, rectList, 1, 1
					, ((orientation + 360 - 90) % 360));
			if (manager != null) {
				// With no faces the listener gets null rather than an empty list.
				if (size == 0) {
					manager.onFaceRectsReady(null);
				} else {
					manager.onFaceRectsReady(rectList);
				}
			}
		}
	}

	// Rotates the normalized face rects and scales them into the preview rect.
	@WorkerThread
	private void mapRects(@Nullable List<RectF> src, List<RectF> dst, final int dWidth,
			final int dHeight, int orientation) {
		if (src == null || src.isEmpty()) {
			return;
		}
		if (matrix == null) {
			matrix = new Matrix();
		}
		RectUtils.rotateRect(orientation, srcRect, dstRect);
		Matrix matrix = this.matrix;
		matrix.reset();
		// Rotating by minus orientation about the origin moves points out of the unit square, and
		// each translate brings them back; for 90, (x, y) becomes (y, 1 - x), so (0.2, 0.3) maps
		// to (0.3, 0.8).
		matrix.setRotate(-orientation);
		// Orientations other than 90, 180 and 270 get rotation only, with no translate.
		switch (orientation) {
			case 90:
				matrix.postTranslate(0, dWidth);
				break;
			case 180:
				matrix.postTranslate(dHeight, dWidth);
				break;
			case 270:
				matrix.postTranslate(dHeight, 0);
				break;
		}
		// Scales the unit square to preview size, then offsets by the preview origin; with a
		// 1080x1440 preview at (0, 100), (0.3, 0.8) becomes (324, 1252).
		matrix.postScale(previewRect.width() / (float) dWidth, previewRect.height() / (float) dHeight);
		matrix.postTranslate(previewRect.left, previewRect.top);
		RectF rect;
		for (int i = 0; i < src.size(); i++) {
			RectF r = src.get(i);
			// Null entries are skipped, so dst may hold fewer rects than src.
			if (r != null) {
				rect = obtainRect();
				rect.set(r);
				matrix.mapRect(rect);
				dst.add(rect);
			}
		}
	}

	@Override
	public void onDisplayInfoChanged(DisplayInfo displayInfo) {
		// Stored here and turned into the rotation angle on the next onFaceData.
		orientation = displayInfo.orientation;
	}

	public static class Builder {

		@IdRes
		private int viewId;

		public Builder withViewId(@IdRes int viewId) {
			this.viewId = viewId;
			return this;
		}

		public FaceRectHelper build() {
			return new FaceRectHelper(this);
		}
	}

	/**
	 * Disabling makes isReady false, so the detection manager stops dispatching to this node.
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
