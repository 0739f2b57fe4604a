/*
 * Starts the album and filter-camera screens with FLAG_ACTIVITY_CLEAR_TOP. Some routes attach a
 * serialized WebEntity under "KEY_WEB_ENTITY" and a filter URI string under "KEY_WEB_FILTER".
 * After startActivity, each method casts the context to Activity to set the transition, so the
 * context must be an Activity; any other Context throws ClassCastException after the new screen
 * has already been started. The album routes return without navigating when
 * SdcardUtils.checkSdcardSpace reports false.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.album.AlbumActivity;
import com.renvozo.beautyplusme.camera.activity.FilterCameraActivity;
import com.renvozo.beautyplusme.common.utils.SdcardUtils;
import com.renvozo.beautyplusme.web.WebEntity;

/**
 * 页面跳转方法
 */
public class Navigator {
	
	public static void openAlbum(final Context context){
        if (!SdcardUtils.checkSdcardSpace(context)) return;
        final Intent intent = new Intent(context, AlbumActivity.class);
        intent.putExtra("extra_from", AlbumActivity.FROM_ALBUM);
        // setFlags replaces any flags already on the intent rather than adding to them.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
	}
	
	public static void openFilterCameraWithUri(Context context,Uri uri, WebEntity entity) {
		final Intent intent = new Intent(context, FilterCameraActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Bundle bundle = new Bundle();
		// uri must be non-null, since toString is called on it.
		bundle.putString("KEY_WEB_FILTER", uri.toString());
		bundle.putSerializable("KEY_WEB_ENTITY", entity);
		intent.putExtras(bundle);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(0, 0);
	}
	
	public static void openAlbumWithEntity(Context context,WebEntity entity) {
        if (!SdcardUtils.checkSdcardSpace(context)) return;
        final Intent intent = new Intent(context, AlbumActivity.class);
        intent.putExtra("extra_from", AlbumActivity.FROM_ALBUM);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Bundle bundle = new Bundle();
        bundle.putSerializable("KEY_WEB_ENTITY", entity);
        intent.putExtras(bundle);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
	}
	
	public static void openFilterCamera(Context context) {
		 final Intent intent = new Intent(context, FilterCameraActivity.class);
	        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        context.startActivity(intent);
	        ((Activity) context).overridePendingTransition(0, 0);
	}
	
	public static void openFilterCameraWithEntity(Context context,WebEntity entity) {
		final Intent intent = new Intent(context, FilterCameraActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Bundle bundle = new Bundle();
        bundle.putSerializable("KEY_WEB_ENTITY", entity);
		intent.putExtras(bundle);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(0, 0);
	}
}
