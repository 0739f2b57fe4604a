/*
 * Static helpers that make, read, write and adjust Android bitmaps. Most colour adjustments draw
 * the source into a fresh bitmap of the same size and config, through a Paint whose
 * ColorMatrixColorFilter does the change. The byte-array converters pack or unpack pixels four or
 * three bytes at a time, with byte 0 mapped to the low byte of the ARGB int. Most methods catch
 * their own exceptions, print them and return null, a partly filled result or the input. The rest
 * are file, asset and scaling wrappers over BitmapFactory and Bitmap.createBitmap.
 */
package com.elrovio.utils;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;

public class BitmapUtils
{
	/**
	 * Lookup table of 101 multipliers, indices 0 to 100, rising from 0 to 10; adjustContrast reads
	 * one entry by its computed level.
	 */
	private static float curveTable[] = {
		0.00f,0.01f,0.02f,0.04f,0.05f,
		0.06f,0.07f,0.08f,0.10f,0.11f,
		0.12f,0.14f,0.15f,0.16f,0.17f,
		0.18f,0.20f,0.21f,0.22f,0.24f,
		0.25f,0.27f,0.28f,0.30f,0.32f,
		0.34f,0.36f,0.38f,0.40f,0.42f,
		0.44f,0.46f,0.48f,0.50f,0.53f,
		0.56f,0.59f,0.62f,0.65f,0.68f,
		0.71f,0.74f,0.77f,0.80f,0.83f,
		0.86f,0.89f,0.92f,0.95f,0.98f,
		1.00f,1.06f,1.12f,1.18f,1.24f,
		1.30f,1.36f,1.42f,1.48f,1.54f,
		1.60f,1.66f,1.72f,1.78f,1.84f,
		1.90f,1.96f,2.00f,2.12f,2.25f,
		2.37f,2.50f,2.62f,2.75f,2.87f,
		3.00f,3.20f,3.40f,3.60f,3.80f,
		4.00f,4.30f,4.70f,4.90f,5.00f,
		5.50f,6.00f,6.50f,6.80f,7.00f,
		7.30f,7.50f,7.80f,8.00f,8.40f,
		8.70f,9.00f,9.40f,9.60f,9.80f,
		10.00f
	};
	
	/**
	 * Multiplies R, G and B by scale and leaves alpha as it is; scale 1 gives a copy. If the
	 * source is recycled or createBitmap fails, the exception is printed and null or a still blank
	 * bitmap is returned.
	 */
	public static Bitmap scaleBrightness(Bitmap src,float scale, boolean recycle)
	{
		Bitmap mBitmap = null;
		
		try
		{
			mBitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
			
			Canvas canvas = new Canvas(mBitmap);
			
			final float m[] = new float[20];

			// Negative factors are replaced by 1, so the output is an unchanged copy rather than a
			// darkened one.
			if(scale < 0)
			{
				scale = 1;
			}
			
			// Row-major 4x5 colour matrix: entries 0, 6 and 12 are the R, G and B diagonals and 18
			// is alpha; the fifth column of each row is an offset and stays 0.
			m[0] = scale;
			m[1] = 0;
			m[2] = 0;
			m[3] = 0;
			m[4] = 0;
			m[5] = 0;
			m[6] = scale;
			m[7] = 0;
			m[8] = 0;
			m[9] = 0;
			m[10] = 0;
			m[11] = 0;
			m[12] = scale;
			m[13] = 0;
			m[14] = 0;
			m[15] = 0;
			m[16] = 0;
			m[17] = 0;
			m[18] = 1f;
			m[19] = 0;

			final Paint p = new Paint();
			ColorMatrix matrix = new ColorMatrix();
			matrix.set(m);
			p.setColorFilter(new ColorMatrixColorFilter(matrix));
			p.setAntiAlias(true);
			p.setDither(false);
			p.setFilterBitmap(true);
			
			canvas.drawBitmap(src, 0, 0, p);
			
			// Recycling waits until after drawBitmap, since drawing reads the source pixels.
			if(recycle)
			{
				src.recycle();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return mBitmap;
	}
	
	/**
	 * Scales one colour channel only, with no recycle option.
	 */
	public static Bitmap scaleChannel(Bitmap src,int channel,float scale)
	{
		Bitmap mBitmap = null;
		
		try
		{
			mBitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
			
			Canvas canvas = new Canvas(mBitmap);
			
			final Paint p = new Paint();
			ColorMatrix m = new ColorMatrix();
			
			// Channel 0 is red, 1 green and 2 blue in ColorMatrix order; any other value leaves
			// the identity matrix, so the result is a plain copy.
			if(channel == 0)
			{
				m.setScale(scale, 1, 1, 1);
			}
			else if(channel == 1)
			{
				m.setScale(1, scale, 1, 1);
			}
			else if(channel == 2)
			{
				m.setScale(1, 1, scale, 1);
			}
			
			p.setColorFilter(new ColorMatrixColorFilter(m));
			p.setAntiAlias(true);
			p.setDither(false);
			
			canvas.drawBitmap(src, 0, 0, p);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return mBitmap;
	}
	
	/**
	 * Maps level to a contrast multiplier, then applies scale-about-mid-grey to R, G and B. Level
	 * 50 maps to 0, which gives table entry 0.00, so scale is 127 and xl is 1 with offset 0: the
	 * image is unchanged.
	 */
	public static Bitmap adjustContrast(Bitmap src,int level, boolean recycle)
	{
		Bitmap mBitmap = null;
		
		try
		{
			mBitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
			
			Canvas canvas = new Canvas(mBitmap);
			
			final Paint p = new Paint();
			ColorMatrix m = new ColorMatrix();
			int step = level;
			// Remaps the input, for example 100 gives (60-30)*2 = 60, 50 gives 0 and 0 gives -60.
			// Only results from 0 to 100 fall inside curveTable, and inputs from 50 up to 134 land
			// there.
			level = (3*step/5-30)*2;

			// negative levels scale linearly, others are looked up in curveTable
			float tempLevel;
			// Level -60 gives tempLevel -0.6, so scale is 50.8, xl is 0.4 and offset is 38.1,
			// which flattens contrast.
			if (level < 0) {
				tempLevel = 1.0f * level / 100f;
			} else {
				float d = level % 1;
				if (d == 0) {
					// Level 60 reads 1.60, giving scale 330.2, xl about 2.6 and offset about
					// -101.6. A level above 100 throws here; the catch prints it and the blank
					// bitmap made above is returned.
					tempLevel = curveTable[level];
				} else {
					tempLevel = curveTable[level] * (1 - d) + curveTable[level + 1] * d;
				}
			}
			
			final float scale = 127 * tempLevel + 127;
			final float offset = 0.5f * (127 - scale);
			final float xl = scale / 127f;
			// Each colour row multiplies its own channel by xl and adds offset, in 0-255 units.
			// Alpha passes through with factor 1.
			final float[] array = new float[] {
					xl,0f,0f,0f,offset,
				    0f,xl,0f,0f,offset,
				    0f,0f,xl,0f,offset,
				    0f,0f,0f,1f,0f,
				    0f,0f,0f,0f,1f};
		
			m.set(array);

			p.setColorFilter(new ColorMatrixColorFilter(m));
			p.setAntiAlias(true);
			p.setDither(false);
			p.setFilterBitmap(true);
			
			canvas.drawBitmap(src, 0, 0, p);
			
			if(recycle)
			{
				src.recycle();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return mBitmap;
	}
	
	/**
	 * Rotates colours by hue degrees with a fixed 3x3 matrix on R, G and B; alpha is untouched.
	 */
	public static Bitmap adjustHue(Bitmap src,float hue, boolean recycle)
	{
		Bitmap mBitmap = null;
		
		try
		{
			mBitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
			
			Canvas canvas = new Canvas(mBitmap);
			
			final Paint p = new Paint();
			ColorMatrix m = new ColorMatrix();
			
			// Clamps to [-180, 180], then converts to radians, so 90 becomes pi/2.
			hue = Math.min(180,Math.max(-180, hue));
			double angle = (hue/180f)*Math.PI;
			float cosangle = (float) Math.cos(angle);
			float sinangle = (float) Math.sin(angle);
			// At hue 0, cos is 1 and sin is 0. The first row sums to 0.213+0.787 = 1, 0.715-0.715
			// = 0 and 0.072-0.072 = 0, and the other rows likewise reduce to identity.
			final float[] array = new float[] {
					0.213f+cosangle*(1-0.213f)+sinangle*(-0.213f),0.715f+cosangle*(-0.715f)+sinangle*(-0.715f),0.072f+cosangle*(-0.072f)+sinangle*(0.928f),0,0,
					0.213f+cosangle*(-0.213f)+sinangle*(.143f),0.715f+cosangle*(.285f)+sinangle*(.140f),0.072f+cosangle*(-0.072f)+sinangle*(-0.283f),0,0,
				    0.213f+cosangle*(-0.213f)+sinangle*(-0.787f),0.715f+cosangle*(-0.715f)+sinangle*(0.715f),0.072f+cosangle*(0.928f)+sinangle*(0.072f),0,0,
				    0f,0f,0f,1f,0f,
				    0f,0f,0f,0f,1f};
		
			m.set(array);

			p.setColorFilter(new ColorMatrixColorFilter(m));
			p.setAntiAlias(true);
			p.setDither(false);
			
			canvas.drawBitmap(src, 0, 0, p);
			
			if(recycle)
			{
				src.recycle();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return mBitmap;
	}
	
	/**
	 * ColorMatrix.setSaturation: 0 gives grey, 1 leaves colours unchanged and values above 1 boost
	 * them.
	 */
	public static Bitmap adjustSaturation(Bitmap src,float saturation, boolean recycle)
	{
		Bitmap mBitmap = null;
		
		try
		{
			mBitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
			
			Canvas canvas = new Canvas(mBitmap);
			final Paint p = new Paint();
			ColorMatrix m = new ColorMatrix();
			
			m.setSaturation(saturation);

			p.setColorFilter(new ColorMatrixColorFilter(m));
			p.setAntiAlias(true);
			p.setDither(false);
			p.setFilterBitmap(true);
			
			canvas.drawBitmap(src, 0, 0, p);
			
			if(recycle)
			{
				src.recycle();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return mBitmap;
	}
	
	/**
	 * Mirrors left to right by drawing through a scale of (-1, 1) with filtering on.
	 */
	public static Bitmap flipHorizontal(Bitmap src, boolean recycle)
	{
		Matrix flipHorizontalMatrix = new Matrix();
		flipHorizontalMatrix.setScale(-1, 1);
		
		Bitmap image = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), flipHorizontalMatrix, true);
		
		// createBitmap can return the source itself, so src is recycled only when a different
		// bitmap came back.
		if(recycle && image != src)
		{
			src.recycle();
		}
		
		return image;
	}
	
	/**
	 * Mirrors top to bottom with a scale of (1, -1); recycles the source under the same rule as
	 * flipHorizontal.
	 */
	public static Bitmap flipVertical(Bitmap src, boolean recycle)
	{
		Matrix flipHorizontalMatrix = new Matrix();
		flipHorizontalMatrix.setScale(1, -1);
		Bitmap image = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), flipHorizontalMatrix, true);
		
		if(recycle && image != src)
		{
			src.recycle();
		}
		
		return image;
	}
	
	/**
	 * Greyscale copy through saturation 0; the source is never recycled here.
	 */
	public static Bitmap toGrayscale(Bitmap src)
	{
		Bitmap mBitmap = null;
		
		try
		{
			mBitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
			
			Canvas canvas = new Canvas(mBitmap);
			
			final Paint p = new Paint();
			ColorMatrix m = new ColorMatrix();
			
			m.setSaturation(0);

			p.setColorFilter(new ColorMatrixColorFilter(m));
			p.setAntiAlias(true);
			
			canvas.drawBitmap(src, 0, 0, p);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return mBitmap;
	}
	
	/**
	 * Same-size, same-config copy made by drawing; returns null if the source cannot be read.
	 */
	public static Bitmap copyBitmap(Bitmap src)
	{
		Bitmap mBitmap = null;
		
		try
		{
			mBitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
			
			Canvas canvas = new Canvas(mBitmap);
			final Paint p = new Paint();

			p.setAntiAlias(true);
			
			canvas.drawBitmap(src, 0, 0, p);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return mBitmap;
	}
	
	/**
	 * Returns src itself unless it is RGB_565, so callers must not assume a new bitmap. The
	 * recycle flag is not read.
	 */
	public static Bitmap ensureArgb8888(Bitmap src, boolean recycle)
	{
		try
		{
			if(src.getConfig() != Config.RGB_565)
			{
				return src;
			}
			
			// The copy is mutable (second argument true) and keeps the 565 pixels as opaque
			// ARGB_8888.
			Bitmap mBitmap = src.copy(Config.ARGB_8888, true);
			
			return mBitmap;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Overwrites every pixel of dst with a row-major buffer whose stride is the width. Null dst,
	 * an empty buffer or a wrong length return null, and so does a null buffer through the catch.
	 */
	public static Bitmap fillBitmap(Bitmap dst, int[] pixelBuffer)
	{
		if(dst == null)
		{
			return null;
		}
		
		try
		{
			final int width = dst.getWidth();
			final int height = dst.getHeight();
			
			if(pixelBuffer.length != (width*height))
			{
				return null;
			}
			
			if(pixelBuffer.length > 0)
			{
				// setPixels needs a mutable bitmap; an immutable one throws, and the catch turns
				// that into a null return.
				dst.setPixels(pixelBuffer, 0, width, 0, 0, width, height);
			}
			else
			{
				return null;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			dst = null;
		}
		
		return dst;
	}
	
	/**
	 * Writes a width x height block at (x, y) of dst. The buffer holds exactly that block, stride
	 * width; a block running past dst's edges throws, which becomes null.
	 */
	public static Bitmap fillBitmapRegion(Bitmap dst, int[] pixelBuffer,int x,int y,int width,int height)
	{
		try
		{
			if(pixelBuffer.length != (width*height))
			{
				return null;
			}
			
			if(pixelBuffer.length > 0)
			{
				if(dst != null)
				{
					dst.setPixels(pixelBuffer,0,width,x,y,width,height);
				}
				else
				{
					return null;
				}
			}
			else
			{
				return null;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			dst = null;
		}
		
		return dst;
	}
	
	/**
	 * Renders the drawable at its intrinsic size into an RGB_565 bitmap. That config has no alpha,
	 * so transparent areas come out black. A drawable with no intrinsic size reports -1,
	 * createBitmap throws, and null is returned.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable)
	{
		Bitmap dst = null;
		
		try
		{
			int width = drawable.getIntrinsicWidth();
			int height = drawable.getIntrinsicHeight();
			
			drawable.getOpacity();
			
			dst = Bitmap.createBitmap(width, height, Config.RGB_565);
			Canvas canvas = new Canvas(dst);
			
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			drawable.draw(canvas);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return dst;
	}
	
	/**
	 * Builds an opaque ARGB_8888 bitmap from 3 bytes per pixel, rows packed with no padding; the
	 * length must be exactly width*height*3.
	 */
	public static Bitmap rgbBytesToBitmap(byte[] src,int width,int height)
	{
		try
		{
			if(src.length != (width*height*3))
			{
				return null;
			}
			
			int[] pixelBuffer = null;
			
			if(src.length > 0)
			{
				Bitmap argbBitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);
				
				if(argbBitmap == null)
				{
					return null;
				}
				
				int iR;
				int iG;
				int iB;

				int iRow;
				int iCol;
				int arrayOffset;
				int bufferOffset;

				pixelBuffer = new int[(width*height)];

				int w=width;
				bufferOffset = 0;
				arrayOffset = 0;

				for(iRow=0 ; iRow<height ; iRow++)
				{
					for(iCol=0 ; iCol<w ; iCol++)
					{
						// Byte 0 goes to the low 8 bits and byte 2 to bits 16-23, and the top byte
						// is 0xFF, so the pixel is opaque. bitmapToRgbBytes unpacks in the same order, so the two
						// round-trip the three low bytes.
						iR = (int) (src[bufferOffset] & (255));
						iG = (int) ((src[bufferOffset + 1] & (255)) << 8);
						iB = (int) ((src[bufferOffset + 2] & (255)) << 16);
						
						// Android's int layout is 0xAARRGGBB, so byte 0 ends up as blue. Bytes 10
						// 20 30 (hex) give 0xFF302010.
						pixelBuffer[arrayOffset] = 0xFF000000 | iR | iG | iB;
						
						bufferOffset += 3;
						arrayOffset += 1;
					}
				}
				
				argbBitmap.setPixels(pixelBuffer, 0, width, 0, 0, width, height);
				
				return argbBitmap;
			}
			else
			{
				return null;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			
			return null;
		}
	}
	
	/**
	 * Like rgbBytesToBitmap but with 4 bytes per pixel, where byte 3 becomes alpha, and the caller
	 * chooses the config. Bytes 10 20 30 80 (hex) give 0x80302010.
	 */
	public static Bitmap rgbaBytesToBitmap(byte[] src,int width,int height,Config config)
	{
		try
		{
			if(src.length <= 0 || (src.length != (width*height*4)))
			{
				return null;
			}
			
			int[] pixelBuffer = null;
			Bitmap argbBitmap = Bitmap.createBitmap(width, height, config);
			
			if(argbBitmap == null)
			{
				return null;
			}
			
			int iR;
			int iG;
			int iB;
			int iA;

			int iRow;
			int iCol;
			int arrayOffset;
			int bufferOffset;

			pixelBuffer = new int[(width*height)];

			int w=width;
			bufferOffset = 0;
			arrayOffset = 0;

			for(iRow=0 ; iRow<height ; iRow++)
			{
				for(iCol=0 ; iCol<w ; iCol++)
				{
					iR = (int) (src[bufferOffset] & (255));
					iG = (int) ((src[bufferOffset + 1] & (255)) << 8);
					iB = (int) ((src[bufferOffset + 2] & (255)) << 16);
					iA = (int) ((src[bufferOffset + 3] & (255)) << 24);

					pixelBuffer[arrayOffset] = iR | iG | iB | iA;
					bufferOffset += 4;;
					arrayOffset += 1;
				}
			}
			
			// setPixels takes non-premultiplied colours; a config with fewer bits converts them,
			// so low-alpha or 565 output loses detail.
			argbBitmap.setPixels(pixelBuffer, 0, width, 0, 0, width, height);
			
			return argbBitmap;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			
			return null;
		}
	}
	
	/**
	 * Same packing as rgbaBytesToBitmap with the config fixed to ARGB_8888.
	 */
	public static Bitmap rgbaBytesToArgbBitmap(byte[] src,int width,int height)
	{
		try
		{
			if(src.length <= 0 || (src.length != (width*height*4)))
			{
				return null;
			}
			
			int[] pixelBuffer = null;

			Bitmap argbBitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);
			
			if(argbBitmap == null)
			{
				return null;
			}
			
			int iR;
			int iG;
			int iB;
			int iA;

			int iRow;
			int iCol;
			int arrayOffset;
			int bufferOffset;

			pixelBuffer = new int[(width*height)];

			int w=width;
			bufferOffset = 0;
			arrayOffset = 0;

			for(iRow=0 ; iRow<height ; iRow++)
			{
				for(iCol=0 ; iCol<w ; iCol++)
				{
					iR = (int) (src[bufferOffset] & (255));
					iG = (int) ((src[bufferOffset + 1] & (255)) << 8);
					iB = (int) ((src[bufferOffset + 2] & (255)) << 16);
					iA = (int) ((src[bufferOffset + 3] & (255)) << 24);

					pixelBuffer[arrayOffset] = iR | iG | iB | iA;
					bufferOffset += 4;;
					arrayOffset += 1;
				}
			}
			
			argbBitmap.setPixels(pixelBuffer, 0, width, 0, 0, width, height);
			
			return argbBitmap;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			
			return null;
		}
	}
	
	/**
	 * Wraps an int ARGB buffer, row-major with stride width, in a new ARGB_8888 bitmap. A null
	 * buffer or a wrong length returns null, and zero sizes throw and also return null.
	 */
	public static Bitmap createArgbBitmap(int[] pixelBuffer,int width,int height)
	{
		try
		{
			if(pixelBuffer == null || (pixelBuffer.length != (width*height)))
			{
				return null;
			}
			
			Bitmap argbBitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);
			
			if(argbBitmap == null)
			{
				return null;
			}
			
			argbBitmap.setPixels(pixelBuffer, 0, width, 0, 0, width, height);
			
			return argbBitmap;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			
			return null;
		}
	}
	
	/**
	 * Like createArgbBitmap with a chosen config; an empty buffer returns null before any bitmap
	 * is made.
	 */
	public static Bitmap createBitmapWithConfig(int[] pixelBuffer,int width,int height,Config config)
	{
		try
		{
			if(pixelBuffer.length != (width*height))
			{
				return null;
			}
			
			if(pixelBuffer.length > 0)
			{
				Bitmap bitmap = Bitmap.createBitmap(width, height, config);
				
				if(bitmap == null)
				{
					return null;
				}
				
				bitmap.setPixels(pixelBuffer, 0, width, 0, 0, width, height);
				return bitmap;
			}
			else
			{
				return null;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			
			return null;
		}
	}
	
	/**
	 * Overwrites channels in a 4-byte-per-pixel array where index i is blue, i+1 green, i+2 red
	 * and i+3 alpha, the order rgbaBytesToBitmap and bitmapToRgbaBytes use. A negative argument
	 * leaves that channel alone, and values above 255 are cut to their low byte, so 300 becomes
	 * 44.
	 */
	public static boolean setByteChannels(byte[] src, int ALPHA, int RED, int GREEN, int BLUE)
	{
		try
		{
			// A length that is not a multiple of 4 throws on the last partial group; earlier
			// writes remain and true is still returned.
			for(int i=0;i<src.length;i+=4)
			{
				if(ALPHA >= 0)
				{
					src[i+3] = (byte)ALPHA;
				}
				
				if(RED >= 0)
				{
					src[i+2] = (byte)RED;
				}
				
				if(GREEN >= 0)
				{
					src[i+1] = (byte)GREEN;
				}
				
				if(BLUE >= 0)
				{
					src[i+0] = (byte)BLUE;
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return true;
	}
	
	/**
	 * Per-int version of setByteChannels on 0xAARRGGBB values; each channel is replaced only when
	 * its argument is 0..255.
	 */
	public static boolean setArgbChannels(int[] src, int ALPHA, int RED, int GREEN, int BLUE)
	{
		try
		{
			for(int i=0;i<src.length;i++)
			{
				if(ALPHA >= 0 && ALPHA < 256)
				{
					// Clears the byte, then adds the new one. 0x11223344 with RED 0xAA becomes
					// 0x11AA3344. Alpha 128 or above sets the sign bit, which is fine in two's
					// complement.
					src[i] = (int)((src[i] & ~0xff000000) + (ALPHA << 24));
				}
				
				if(RED >= 0 && RED < 256)
				{
					src[i] = (int)((src[i] & ~0x00ff0000) + (RED << 16));
				}
				
				if(GREEN >= 0 && GREEN < 256)
				{
					src[i] = (int)((src[i] & ~0x0000ff00) + (GREEN << 8));
				}
				
				if(BLUE >= 0 && BLUE < 256)
				{
					src[i] = (int)((src[i] & ~0x000000ff) + (BLUE << 0));
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return true;
	}
	
	/**
	 * Inverse of rgbBytesToBitmap: alpha is dropped and byte 0 holds the low (blue) byte. Null src
	 * returns null, but if getPixels fails after dst is allocated, a zero-filled array is
	 * returned.
	 */
	public static byte[] bitmapToRgbBytes(Bitmap src)
	{
		byte[] dst = null;
		
		try
		{
			int width;
			int height;

			width=src.getWidth();
			height=src.getHeight();

			int[] pixelBuffer = new int[(width*height)];
			dst = new byte[(width*height*3)];
			
			src.getPixels(pixelBuffer, 0, width, 0, 0, width, height);

			int iRow;
			int iCol;
			int arrayOffset;
			int bufferOffset;

			int w=width;
			bufferOffset = 0;
			arrayOffset = 0;

			for(iRow=0 ; iRow<height ; iRow++)
			{
				for(iCol=0 ; iCol<w ; iCol++)
				{
					dst[bufferOffset] = (byte)(pixelBuffer[arrayOffset] & 0x000000ff);
					dst[bufferOffset+1] = (byte)((pixelBuffer[arrayOffset] >> 8) & 0x000000ff);
					dst[bufferOffset+2] = (byte)((pixelBuffer[arrayOffset] >> 16) & 0x000000ff);
					
					bufferOffset += 3;
					arrayOffset += 1;
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return dst;
	}
	
	/**
	 * Inverse of rgbaBytesToBitmap, with 4 bytes per pixel; alpha comes from the sign-extended
	 * shift, and the 0xff mask keeps only its byte.
	 */
	public static byte[] bitmapToRgbaBytes(Bitmap src)
	{
		byte[] dst = null;
		
		try
		{
			int width;
			int height;

			width=src.getWidth();
			height=src.getHeight();

			dst = new byte[(width*height*4)];
			int[] pixelBuffer = new int[(width*height)];
			src.getPixels(pixelBuffer, 0, width, 0, 0, width, height);

			int iRow;
			int iCol;
			int arrayOffset;
			int bufferOffset;

			int w=width;

			bufferOffset = 0;
			arrayOffset = 0;

			for(iRow=0 ; iRow<height ; iRow++)
			{
				for(iCol=0 ; iCol<w ; iCol++)
				{
					int pixel = pixelBuffer[arrayOffset];
					
					dst[bufferOffset] = (byte)(pixel & 0x000000ff);
					dst[bufferOffset + 1] = (byte)((pixel >> 8) & 0x000000ff);
					dst[bufferOffset + 2] = (byte)((pixel >> 16) & 0x000000ff);
					dst[bufferOffset + 3] = (byte)((pixel >> 24) & 0x000000ff);
					
					bufferOffset += 4;
					arrayOffset += 1;
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return dst;
	}
	
	/**
	 * Encodes at quality 100, which PNG ignores. Unlike the filters, a null bitmap is not caught
	 * and throws to the caller.
	 */
	public static byte[] compressBitmap(Bitmap bitmap,boolean recycle,boolean bIsJpg)
	{
		// 把一个位图转换成字节数组 
					
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		
		bitmap.compress(bIsJpg ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG , 100, baos);
		
		// Recycling is safe here because compress has already copied the encoded data into baos.
		if(recycle)
		{
			bitmap.recycle();
		}
		
		byte[] ret = baos.toByteArray();
		
		try
		{
			baos.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return ret;
	}
	
	/**
	 * Copies a region into a new row-major array with stride width. If the region leaves the
	 * bitmap, the exception is printed and the zero-filled array is still returned; negative sizes
	 * return null.
	 */
	public static int[] getPixelRegion(Bitmap src,int x,int y,int width,int height)
	{
		int[] pixels = null;
		
		try
		{
			pixels = new int[(width*height)];
			src.getPixels(pixels, 0, width, x, y, width, height);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return pixels;
	}
	
	/**
	 * Whole-bitmap pixel read, with the same failure behaviour as getPixelRegion.
	 */
	public static int[] getPixels(Bitmap src)
	{
		int[] pixels = null;
		
		try
		{
			int width;
			int height;

			width=src.getWidth();
			height=src.getHeight();

			pixels = new int[(width*height)];
			src.getPixels(pixels, 0, width, 0, 0, width, height);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return pixels;
	}

	/**
	 * Rejects null, recycled and zero-area bitmaps.
	 */
	public static boolean isValid(Bitmap bitmap) {
		return bitmap != null && !bitmap.isRecycled() && bitmap.getWidth() > 0 && bitmap.getHeight() > 0;
	}

	/**
	 * Same test as isValid.
	 */
	public static boolean isAvailable(Bitmap bitmap) {
		return isValid(bitmap);
	}

	/**
	 * Safe to call repeatedly or with null, since an already recycled bitmap is skipped.
	 */
	public static void recycleBitmap(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	/**
	 * Decodes an asset; null path, a missing asset or an IOException give null, as does an
	 * undecodable stream. A null context is not caught.
	 */
	public static Bitmap loadBitmap(android.content.Context context, String assetPath) {
		if (assetPath == null) {
			return null;
		}
		try (java.io.InputStream in = context.getAssets().open(assetPath)) {
			return android.graphics.BitmapFactory.decodeStream(in);
		} catch (java.io.IOException e) {
			return null;
		}
	}

	public static void recycle(Bitmap bitmap) {
		recycleBitmap(bitmap);
	}

	/**
	 * Throws IllegalArgumentException if the rectangle does not fit inside src; nothing is caught.
	 */
	public static Bitmap cropBitmap(Bitmap src, int x, int y, int width, int height) {
		return Bitmap.createBitmap(src, x, y, width, height);
	}

	/** Writes the bitmap to path at quality 100; true when written. */
	public static boolean saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
		if (!isValid(bitmap) || path == null) {
			return false;
		}
		java.io.File file = new java.io.File(path);
		// The parent directories are created first, so a path into a new folder can still be
		// written.
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
			// compress returns false when encoding fails; the try block closes the stream either
			// way.
			return bitmap.compress(format, 100, out);
		} catch (java.io.IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/** Width and height of the image file, read without decoding its pixels. */
	public static int[] getImageSize(String path) {
		// With inJustDecodeBounds set, decodeFile returns no bitmap and only fills outWidth and
		// outHeight.
		android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		android.graphics.BitmapFactory.decodeFile(path, options);
		return new int[]{options.outWidth, options.outHeight};
	}

	/** Decodes the file, sampled down so it is not far above maxWidth x maxHeight. */
	public static Bitmap decodeBitmap(String path, int maxWidth, int maxHeight) {
		// Finds the largest power-of-two divisor that keeps both sides at or above the limits.
		int[] size = getImageSize(path);
		int sample = 1;
		// 4000x3000 with limits 1000x1000: 4000/2 ≥ 1000 gives 2, then 4000/4 ≥ 1000 gives 4, then
		// 500 and 375 fail, so sample is 4 and the result is about 1000x750.
		while (size[0] / (sample * 2) >= maxWidth || size[1] / (sample * 2) >= maxHeight) {
			sample *= 2;
		}
		android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
		options.inSampleSize = sample;
		return android.graphics.BitmapFactory.decodeFile(path, options);
	}

	public static Bitmap loadImage(String path) {
		return android.graphics.BitmapFactory.decodeFile(path);
	}

	/** Loads a local image given as a path or file: url. */
	public static Bitmap loadBitmap(String url) {
		if (url != null && url.startsWith("file://")) {
			url = android.net.Uri.parse(url).getPath();
		}
		return loadImage(url);
	}

	/**
	 * Resizes by a factor with filtering; invalid input comes back unchanged.
	 */
	public static Bitmap scaleBitmap(Bitmap src, float scale, boolean recycle) {
		if (!isValid(src)) {
			return src;
		}
		// Sizes are rounded and kept at least 1, so 101x50 at 0.5 becomes 51x25.
		int w = Math.max(1, Math.round(src.getWidth() * scale));
		int h = Math.max(1, Math.round(src.getHeight() * scale));
		Bitmap out = Bitmap.createScaledBitmap(src, w, h, true);
		// createScaledBitmap may return src itself when the size is unchanged, so src is recycled
		// only for a new bitmap.
		if (recycle && out != src) {
			src.recycle();
		}
		return out;
	}

	/**
	 * Same test as isValid.
	 */
	public static boolean isBitmapValid(Bitmap bitmap) {
		return isValid(bitmap);
	}
}
