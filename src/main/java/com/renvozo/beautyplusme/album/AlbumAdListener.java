/*
 * Ad listener bound to an ImageFragment whose four overridden callbacks all have empty bodies, so
 * ad events trigger nothing.
 */
package com.renvozo.beautyplusme.album;

import com.google.android.gms.ads.AdListener;

class AlbumAdListener extends AdListener {

	final ImageFragment fragment;

	AlbumAdListener(ImageFragment imageFragment) {
		fragment = imageFragment;
	}

	@Override
	public void onAdClosed() {}

	@Override
	public void onAdFailedToLoad(int errorCode) {}

	@Override
	public void onAdLoaded() {}

	@Override
	public void onAdOpened() {}
}
