/*
 * Wraps a native particle-filter library. Each instance holds a handle from nativeCreate and
 * forwards surface-size, particle setup, draw and release calls to native code with that handle.
 * ndkInit reports success when nativeInit returns 0. A nested data object holds a second handle
 * derived from a filter's handle, and renderParticle2Bitmap uses one to draw particles into a
 * native bitmap. Both handles are freed from finalize.
 */
package com.renvozo.core;

import android.content.Context;

import com.renvozo.core.types.NativeBitmap;
import com.renvozo.realtime.filter.DreamGPUImageFilter;
import com.renvozo.realtime.filter.GPUImageFilter;
import com.renvozo.realtime.filter.GPUImageFilter.FilterTable;

import java.util.List;

public class DreamFilterJNI {
	static {
		// Loaded in the static initializer so every native method below can resolve before any
		// instance is created.
		System.loadLibrary("mt-dream-camera");
	}
	
	public static class DreamFilterDataJNI {
		private final long nativeDataInstance;
		
		public DreamFilterDataJNI( DreamFilterJNI clJni ) {
			// Takes the filter's handle, so the DreamFilterJNI passed in must already be
			// constructed.
			nativeDataInstance = nativeDataCreate( clJni.getInstance() );
		}
		
		@Override
		protected void finalize() throws Throwable {
			// This handle is freed only when the garbage collector finalizes this object.
			nativeDataFinalizer( nativeDataInstance );
			super.finalize();
		}
		
		public long nativeInstance() {
			return nativeDataInstance;
		}
	}
	
	private final long nativeFilterInstance;
	
	public static boolean ndkInit( Context context ) {
		// Any non-zero native status counts as failure.
		return nativeInit( context ) == 0;
	}
	
	public DreamFilterJNI() {
		nativeFilterInstance = nativeCreate();
	}
	
	@Override
	protected void finalize() throws Throwable {
		nativeFinalizer( nativeFilterInstance );
		super.finalize();
	}
	
	public long getInstance() {
		return nativeFilterInstance;
	}
	
	public void onSurfaceChanged( int viewWidth , int viewHeight , float filterScale ) {
		nativeOnSurfaceChanged( nativeFilterInstance , viewWidth , viewHeight , filterScale );
	}
	
	public boolean initParticle( int viewWidth , int viewHeight , float filterScale ,
			float[] dreamParticle , String particlePngPath ) {
		return nativeInitParticle( nativeFilterInstance , viewWidth , viewHeight , filterScale , dreamParticle , particlePngPath );
	}
	
	public void releaseGL() {
		nativeRelease( nativeFilterInstance );
	}
	
	public void onDrawParticle() {
		nativeOnDrawParticle( nativeFilterInstance );
	}
	

    /**
     * Takes the first filter in the list whose table is DREAM_FILTER_TABLE, so for [A, dream1,
     * dream2] only dream1 renders. The result is true when such a filter exists, not the native
     * call's own boolean.
     */
    public static boolean renderParticle2Bitmap(GPUImageFilter filter, NativeBitmap bitNativeBitmap, int particleState) {
		boolean restult = false;
		List<GPUImageFilter> mergedFilters = filter.getFilters();
		for (int i = 0; i < mergedFilters.size(); i++) {
			if (mergedFilters.get(i).getFilterTable() == FilterTable.DREAM_FILTER_TABLE) {
				// A new data object is made on each call and freed only when finalized.
				DreamFilterDataJNI dataJni = new DreamFilterDataJNI(((DreamGPUImageFilter) mergedFilters.get(i))
						.getDreamJNI());
				nativeRenderParticle2Bitmap(dataJni.nativeInstance(), bitNativeBitmap.nativeInstance(), particleState);
				restult = true;
				break;
			}
		}
		return restult;
	}
	
	private static native boolean nativeRenderParticle2Bitmap( long nativeDataInstance , long bitNativeInstance , int particleState );
	
	private static native int nativeInit( Context context );
	
	private native long nativeCreate();
	
	private native void nativeFinalizer( long nativeInstance );
	
	/**
	 * Package-private so the nested data class can call it.
	 */
	static native long nativeDataCreate( long nativeInstance );
	
	static native void nativeDataFinalizer( long nativeDataInstance );
	
	private native void nativeOnSurfaceChanged( long nativeInstance , int width , int height , float filterScale );
	
	private native void nativeRelease( long nativeInstance );
	
	private native boolean nativeInitParticle( long nativeInstance , int viewWidth , int viewHeight , float filterScale , float[] dreamParticle , String particlePngPath );
	
	private native void nativeOnDrawParticle( long nativeInstance );
	
}
