/*
 * Saves a Bitmap as a quality-100 JPEG named from the current time, in the given folder or
 * CameraFileConfig.cameraDirectory when it is null. It returns an ImageInfo describing the file,
 * or null when writing fails. The two shorter overloads pass a null folder and true for media
 * registration. When registering, it inserts a MediaStore row and broadcasts a media scan for the
 * file. ImageInfo is Parcelable so the result can travel between components.
 */
package com.renvozo.beautyplusme.common.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.camera.config.CameraFileConfig;

public class MediaUtils {
	private static final String TAG = "MediaUtils";

	public static class ImageInfo implements Parcelable {
		public String name;
		public File path;
		public long size;
		public int width;
		public int height;

		public ImageInfo() {
		}

		/**
		 * Field read order must stay identical to writeToParcel; a null path string leaves path
		 * null.
		 */
		protected ImageInfo(Parcel in) {
			this.name = in.readString();
			String pt = in.readString();
			if (pt != null) {
				this.path = new File(pt);
			}
			this.size = in.readLong();
			this.width = in.readInt();
			this.height = in.readInt();
		}

		@NonNull public static final Creator<ImageInfo> CREATOR = new ImageInfoCreator();

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(@NonNull Parcel dest, int flags) {
			dest.writeString(this.name);
			// The file is written as its absolute path, or null when there is no path.
			dest.writeString(this.path != null ? this.path.getAbsolutePath() : null);
			dest.writeLong(this.size);
			dest.writeInt(this.width);
			dest.writeInt(this.height);
		}

		@Override
		@NonNull
		public String toString() {
			return "Image info{ name = " + name + "; path = " + path + "; size = " + size + " bytes; width = " + width + "; height = " + height + " }";
		}
	}

	/**
	 * 保存图片到默认目录，并通知到系统相册
	 */
	public static ImageInfo saveBitmap(Context act, Bitmap bitmap) {
		return saveBitmap(act, bitmap, null);
	}

	/**
	 * 保存图片到指定目录，并通知到系统相册
	 *
	 * @param act    上下文
	 * @param bitmap 图片
	 * @param folder 指定存放图片的目录
	 * @return 返回保存的图片信息， null为保存失败
	 */
	@WorkerThread
	public static ImageInfo saveBitmap(Context act, Bitmap bitmap, @Nullable File folder) {
		return saveBitmap(act, bitmap, folder, true);
	}

	/**
	 * 保存图片到指定目录
	 *
	 * @param act             上下文
	 * @param bitmap          图片
	 * @param folder          指定存放图片的目录
	 * @param updateMediaList 是否更新媒体库
	 * @return 返回保存的图片信息， null为保存失败
	 */
	@WorkerThread
	public static ImageInfo saveBitmap(Context act, Bitmap bitmap, @Nullable File folder, boolean updateMediaList) {
		ImageInfo ii = new ImageInfo();
		long time = System.currentTimeMillis();
		// The name comes from the current milliseconds, so two saves into one folder in the same
		// millisecond target the same file.
		ii.name = "MTCAMERA_" + time;

		if (folder == null) {
			folder = new File(CameraFileConfig.cameraDirectory);
		}
		if (!folder.exists()) {
			// The mkdirs result is not checked; a folder that cannot be created surfaces as an
			// IOException when the stream opens, and the method then returns null.
			folder.mkdirs();
		}
		ii.path = new File(folder, ii.name + ".jpg");
		ii.width = bitmap.getWidth();
		ii.height = bitmap.getHeight();

		File file = ii.path;
		try {
			FileOutputStream fos = new FileOutputStream(file);
			boolean compressed = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
			// A compress call that returns false gives null after the stream has been closed.
			if (!compressed) {
				return null;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		if (updateMediaList) {
			// size is filled only on this path; without media registration it stays 0.
			ii.size = file.length();
			ContentValues values = new ContentValues();
			values.put(MediaStore.MediaColumns.DATA, ii.path.getAbsolutePath());
			values.put(MediaStore.MediaColumns.TITLE, ii.name);
			values.put(MediaStore.MediaColumns.DISPLAY_NAME, ii.name);
			values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, time);
			values.put(MediaStore.MediaColumns.DATE_ADDED, time);
			values.put(MediaStore.MediaColumns.DATE_MODIFIED, time);
			values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpg");
			values.put(MediaStore.MediaColumns.SIZE, ii.size);
			// The width and height columns are only put on JELLY_BEAN and later.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				values.put(MediaStore.MediaColumns.WIDTH, ii.width);
				values.put(MediaStore.MediaColumns.HEIGHT, ii.height);
			}
			act.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

			act.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
		}
		return ii;
	}
}
