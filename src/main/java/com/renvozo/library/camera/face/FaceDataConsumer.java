/*
 * Callback contract for pipeline nodes that receive face detection results, where isReady decides
 * whether a node is fed at all.
 */
package com.renvozo.library.camera.face;

import android.support.annotation.Nullable;

import com.renvozo.face.ext.MTFaceData;
import com.renvozo.library.camera.node.Node;

import render.engine.pipeline.core.arch.annotation.CallbackThread;

public interface FaceDataConsumer extends Node {
	@CallbackThread
	void onFaceData(@Nullable MTFaceData faceData);

	boolean isReady();
}
