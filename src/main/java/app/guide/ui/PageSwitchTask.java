/*
 * Pool task used by goToPage when no device UUID is stored. It calls DeviceUtils.getGaid first,
 * then dispatches the page on this same thread.
 */
package app.guide.ui;

import app.util.DeviceUtils;

class PageSwitchTask implements Runnable {

	private final SplashFragment splashFragment;
	private final int pageIndex;

	PageSwitchTask(final SplashFragment splashFragment, final int pageIndex) {
		this.splashFragment = splashFragment;
		this.pageIndex = pageIndex;
	}

	@Override
	public void run() {
		DeviceUtils.getGaid(true);
		splashFragment.dispatchPage(pageIndex);
	}
}
