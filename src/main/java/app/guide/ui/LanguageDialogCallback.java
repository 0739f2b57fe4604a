/*
 * Language dialog completion: calls goToPage(1), which ends in the host's openNextPage.
 */
package app.guide.ui;

import app.guide.GuideCallback;

class LanguageDialogCallback implements GuideCallback {

	private final SplashFragment splashFragment;

	LanguageDialogCallback(final SplashFragment splashFragment) {
		this.splashFragment = splashFragment;
	}

	@Override
	public void onComplete() {
		splashFragment.goToPage(1);
	}
}
