/*
 * Runs face detection on each camera frame as a pipeline node and passes the result to face data
 * consumers. process builds detector images from the frame and returns an MTFaceData, or null when
 * data or detector is absent. With useRgba set it uses an RGBA image plus a gray image from the
 * YUV data; otherwise it uses an NV21 image. handleEvent casts that result and sends it to each
 * ready FaceDataConsumer among the nodes server's rect listeners. isRequired applies the same
 * readiness test, so detection is required only while a ready consumer exists.
 */
package com.renvozo.library.camera.face;

import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.renvozo.face.bean.MTFaceFeature;
import com.renvozo.face.bean.MTImage;
import com.renvozo.face.detect.MTFaceDetector;
import com.renvozo.face.detect.feature.MTAttributeDetector;
import com.renvozo.face.ext.MTFaceData;
import com.renvozo.library.camera.node.BaseNode;
import com.renvozo.library.camera.node.Node;
import com.renvozo.library.camera.node.NodesServer;
import com.renvozo.library.camera.node.callback.DisplayModeCallbacks;
import com.renvozo.library.camera.util.Logger;

import java.util.ArrayList;
import java.util.Map;

import render.engine.pipeline.core.arch.annotation.CallbackThread;
import render.engine.pipeline.core.arch.input.frame.FrameData;
import render.engine.pipeline.core.arch.input.frame.ProcessOutput;
import render.engine.pipeline.core.arch.input.frame.RgbaFrame;
import render.engine.pipeline.core.arch.input.frame.YuvFrame;

public class FaceDetectionManager extends BaseNode
		implements DisplayModeCallbacks {
	private static final String TAG = "MTFaceDetectionManager";

	/**
	 * May stay null until set through the Builder or setFaceDetector; every frame then yields null
	 * face data.
	 */
	private MTFaceDetector faceDetector;
	private int mode = 1;

	/**
	 * Must be set before process, handleEvent or isRequired run, since all of them dereference it
	 * through getNodesServer.
	 */
	private NodesServer nodesServer;

	public FaceDetectionManager(Builder builder) {
		setFaceDetector(builder.detector);
	}

	@WorkerThread
	@Nullable
	private MTFaceData detectFaces(FrameData frameData) {
		YuvFrame yuvFrame = frameData.yuvFrame;
		byte[] yuvData = yuvFrame.data;
		MTFaceData faceData = null;

		// Checked even on the RGBA path, because the gray image handed to the detector is also
		// built from this array.
		if (yuvData == null) {
			if (Logger.isEnabled()) {
				Logger.log(TAG, "yuvData is null, please check data");
			}
			return null;
		}

		// Read once into a local so a single detector reference serves the whole call even if
		// setFaceDetector runs meanwhile.
		MTFaceDetector detector = faceDetector;
		if (detector == null) {
			if (Logger.isEnabled()) {
				Logger.log(TAG, "it has not set FaceDetector obj");
			}
			return null;
		}

		if (frameData.useRgba) {
			MTImage rgbaImage;
			// Direct buffers have no accessible backing array, so they go in as a ByteBuffer; heap
			// buffers are passed through array().
			if (frameData.rgbaFrame.data.isDirect()) {
				RgbaFrame rgbaFrame = frameData.rgbaFrame;
				rgbaImage = MTImage.createImageFromFormatByteBuffer(rgbaFrame.width, rgbaFrame.height, rgbaFrame.data,
						MTImage.PixelFormat.RGBA, rgbaFrame.orientation, rgbaFrame.stride);
			} else {
				RgbaFrame rgbaFrame = frameData.rgbaFrame;
				rgbaImage =
						MTImage.createImageFromFormatByteArray(rgbaFrame.width, rgbaFrame.height, rgbaFrame.data.array(),
						                                       MTImage.PixelFormat.RGBA,
						                                       rgbaFrame.orientation, rgbaFrame.stride);
			}
			// GRAY over the YUV data with stride equal to width reads the first width*height
			// bytes, the luma plane of a tightly packed frame.
			MTImage grayImage = MTImage.createImageFromFormatByteArray(yuvFrame.width, yuvFrame.height,
					yuvFrame.data, MTImage.PixelFormat.GRAY, yuvFrame.orientation, yuvFrame.width);
			ArrayList<MTFaceFeature> features = detector.detect(rgbaImage, grayImage, null);
			faceData = new MTFaceData(rgbaImage, features);
			// Detect size comes from the RGBA frame here and from the YUV frame on the other path,
			// matching the image the rects were found in.
			faceData.setDetectWidth(frameData.rgbaFrame.width);
			faceData.setDetectHeight(frameData.rgbaFrame.height);
		} else {
			// Row stride is given as the frame width, so YUV rows must carry no padding.
			MTImage image = MTImage.createImageFromFormatByteArray(yuvFrame.width, yuvFrame.height,
					yuvData, MTImage.PixelFormat.NV21, yuvFrame.orientation, yuvFrame.width);
			ArrayList<MTFaceFeature> features = detector.detect(image, null);
			faceData = new MTFaceData(image, features);
			faceData.setDetectWidth(frameData.yuvFrame.width);
			faceData.setDetectHeight(frameData.yuvFrame.height);
		}
		return faceData;
	}

	@CallbackThread
	private void dispatchFaceData(@Nullable MTFaceData faceData) {
		// Listeners that are not FaceDataConsumer or not ready are skipped; a null result is still
		// delivered to ready consumers.
		ArrayList<Node> listeners = getNodesServer().getRectListeners();
		for (int i = 0; i < listeners.size(); i++) {
			if (listeners.get(i) instanceof FaceDataConsumer) {
				FaceDataConsumer faceDataConsumer = (FaceDataConsumer) listeners.get(i);
				if (faceDataConsumer.isReady()) {
					faceDataConsumer.onFaceData(faceData);
				}
			}
		}
	}

	public static String getTag() {
		return TAG;
	}

	@Override
	public Object process(FrameData frameData, Map<String, Object> bundle) {
		return detectFaces(frameData);
	}

	@Override
	public void setInput(Object input) {
	}

	@CallbackThread
	@Override
	public void handleEvent(Object result, ProcessOutput out) {
		// A null result from process casts without error and is dispatched as null.
		MTFaceData faceData = (MTFaceData) result;
		dispatchFaceData(faceData);
	}

	@Override
	public String getName() {
		return "Face_Detect";
	}

	@Override
	public NodesServer getNodesServer() {
		return nodesServer;
	}

	@Override
	public void setNodesServer(NodesServer nodesServer) {
		// Kept both in the base class and locally, since getNodesServer here returns the local
		// copy.
		super.setNodesServer(nodesServer);
		this.nodesServer = nodesServer;
	}

	@Override
	public String getKey() {
		return getTag();
	}

	// Detection is only needed while at least one face data consumer is ready.
	@Override
	public boolean isRequired() {
		ArrayList<Node> list = getNodesServer().getRectListeners();
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i) instanceof FaceDataConsumer) {
				if (((FaceDataConsumer) list.get(i)).isReady()) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public int getPriority() {
		return 1;
	}

	public static class Builder {
		private MTFaceDetector detector;

		public Builder withFaceDetector(MTFaceDetector detector) {
			this.detector = detector;
			return this;
		}

		public FaceDetectionManager build() {
			return new FaceDetectionManager(this);
		}
	}

	@Override
	public void onModeChanged(int mode) {
		this.mode = mode;
	}

	public void setFaceDetector(MTFaceDetector faceDetector) {
		this.faceDetector = faceDetector;
	}

	/**
	 * Does nothing without a detector, and the list goes only to the detector present now; a
	 * detector set later does not receive it.
	 */
	public void setAttrDetectors(ArrayList<MTAttributeDetector> detectors) {
		if (faceDetector == null) {
			return;
		}
		faceDetector.setAttrDetectorsWorkWhenFaceIdChanged(detectors);
	}
}
