/*
 * Wraps a native anchor engine through JNI. Each instance owns a native handle made by
 * nativeCreate in the constructor and freed by release. Callers call Init to load models, can set
 * parameters, then run DetectAnchor, DetectMatch or ReGenerateAnchor, which return result objects
 * filled in by native code. A handle of zero means none exists or it was released. The three
 * detect methods return null in that case, while Init and SetParameters pass the handle on
 * unchecked. The static block loads the five native libraries when the class is initialised,
 * before any native method here can be called.
 */
package com.renvozo.core.mtanchorgeneration;

import android.content.res.AssetManager;

import common.framework.loader.AccountHelper;

import java.nio.ByteBuffer;

public class MTAnchorGeneration {

	static {
		AccountHelper.loadLibrary("Manis");
		AccountHelper.loadLibrary("mtimage");
		AccountHelper.loadLibrary("yuv");
		AccountHelper.loadLibrary("mtphotodetector");
		AccountHelper.loadLibrary("mtanchorgeneration");
	}

	/**
	 * Holds the opaque native handle. Zero means no native object, and only release sets it back
	 * to zero.
	 */
	private long mNativeClassID;

	public MTAnchorGeneration() {
		mNativeClassID = 0;

		// The caller owns the native object and must call release to free it.
		mNativeClassID = MTAnchorGeneration.nativeCreate();
	}

	/**
	 * Filled in by native code; its package-private constructor sets SUCCEED, size 0 and no
	 * points.
	 */
	static public class MTAnchorArray {

			static public class MTAnchorPoint
			{
				public float x;
				public float y;
				public float radius;

				MTAnchorPoint()
				{
					x               = 0;
					y               = 0;
					radius          = 0;
				}
			}


			public GenerateStatusCode generateStatusCode;
			public int size;
			public MTAnchorPoint []anchor_point;
			MTAnchorArray()
			{
				generateStatusCode = GenerateStatusCode.SUCCEED;
				size        = 0;
				anchor_point= null;
			}
	}

	public enum GenerateStatusCode {
		/**
		 * Each status number equals its constant's ordinal, 0 to 3.
		 */
		SUCCEED(0), TOO_LARGE_HUMAN(1), TOO_LARGE_ANCHOR(2), TOO_SIMPLE_BACKGROUND(3);
		private int status;

		GenerateStatusCode(int s) {
			status = s;
		}

		public int status() {
			return status;
		}
	}

	static public class MTAnchorMatchingResult {

			public boolean is_match;
			public int   size;
			public boolean[] match_array;
			public float []match_score_array;
			public boolean[] occlude_status_array;
			/**
			 * Defaults mean no match, with all arrays null until native code fills them.
			 */
			MTAnchorMatchingResult()
			{
				is_match            = false;
				size                = 0;
				match_array         = null;
				match_score_array   = null;
				occlude_status_array= null;
			}
	}

	/**
	 * Sent to native code by ordinal: detectionThreshold is 0, detectionThresholdRealtime is 1,
	 * and anchorMatchThreshold is 2. Reordering the constants changes which parameter native code
	 * receives.
	 */
	static public enum Parameters
	{
			detectionThreshold,
			detectionThresholdRealtime,
			anchorMatchThreshold
	}
	/**
	 * Safe to call more than once. After it runs, the detect methods return null.
	 */
	public void release() {
		if (mNativeClassID != 0) {
			MTAnchorGeneration.nativeRelease(mNativeClassID);
			mNativeClassID = 0;
		}
	}

	/**
	 * Call only between construction and release, because the handle is passed to native code with
	 * no zero check. Returns the native status code unchanged.
	 */
	public int Init(String model_param0,
							   String model_param_real_time0,
							   int thread_num,
							   float detection_score_threshold,
							   AssetManager am)
	{
		return MTAnchorGeneration.nativeInit(
				model_param0,
				model_param_real_time0,
				thread_num,
				detection_score_threshold,
				am,
				mNativeClassID);
	}

	/**
	 * This overload takes two model parameters for each mode, plus fix_detect_size, and goes to
	 * the nine-argument nativeInit.
	 */
	public int Init(String model_param0,
							   String model_param1,
							   String model_param_real_time0,
							   String model_param_real_time1,
							   int thread_num,
							   float detection_score_threshold,
							   boolean fix_detect_size,
							   AssetManager am)
	{
		return MTAnchorGeneration.nativeInit(
				model_param0,
				model_param1,
				model_param_real_time0,
				model_param_real_time1,
				thread_num,
				detection_score_threshold,
				fix_detect_size,
				am,
				mNativeClassID);
	}

	public int SetParameters(Parameters index, double value)
	{
		// The ordinal is the index native code expects; see Parameters.
		int index_int = index.ordinal();
		return MTAnchorGeneration.nativeSetParameters(mNativeClassID, index_int, value);
	}

	public MTAnchorArray DetectAnchor(byte[] data, int width, int height, int stride, int data_format)
	{
		if( mNativeClassID != 0 )
		{
			int should_update_pnts = 1;
			// The ByteBuffer is always null here, so pixels reach native code only through the
			// byte array.
			return MTAnchorGeneration.nativeDetectAnchor(null, data, width, height, stride, data_format, should_update_pnts, mNativeClassID);
		}
		else
		{
			return null;
		}
	}

	public MTAnchorMatchingResult DetectMatch(byte[] data, int width, int height, int stride, int data_format)
	{
		if( mNativeClassID != 0 )
		{
			int should_update_pnts = 1;
			// Same calling pattern as DetectAnchor, but the result is a matching result.
			return MTAnchorGeneration.nativeDetectMatch(null, data, width, height, stride, data_format, should_update_pnts, mNativeClassID);
		}
		else
		{
			return null;
		}
	}

	public MTAnchorArray ReGenerateAnchor()
	{
		if( mNativeClassID != 0 )
		{
			int should_update_pnts = 1;
			// Works from state the native object already holds, so no image is passed.
			return MTAnchorGeneration.nativeReGenerateAnchor(should_update_pnts, mNativeClassID);
		}
		else
		{
			return null;
		}
	}

	/**
	 * Every native method is static and takes the handle explicitly, except nativeCreate, which
	 * returns a new handle.
	 */
	static public native long nativeCreate();

	static public native void nativeRelease(long nativeClassID);

	static public native int nativeInit(String model_param0,
										 String model_param_real_time0,
										 int thread_num,
										 float detection_score_threshold,
										 AssetManager am,
										 long nativeClassID);

	static public native int nativeInit(String model_param0,
										 String model_param1,
										 String model_param_real_time0,
										 String model_param_real_time1,
										 int thread_num,
                                         float detection_score_threshold,
                                         boolean fix_detect_size,
										 AssetManager am,
										 long nativeClassID);

	static public native int nativeSetParameters(long nativeClassID, int index, double value);

	static public native MTAnchorArray nativeDetectAnchor(
			ByteBuffer byteBuffer,
			byte[] data,
			int width,
			int height,
			int stride,
			int data_format,
			int should_update_pnts,
			long nativeClassID);

	static public native MTAnchorMatchingResult nativeDetectMatch(
			ByteBuffer byteBuffer,
			byte[] data,
			int width,
			int height,
			int stride,
			int data_format,
			int should_update_pnts,
			long nativeClassID);

	static public native MTAnchorArray nativeReGenerateAnchor(
			int should_update_pnts,
			long nativeClassID);
}
