/*
 * Click handler for the login button; like the later link, a tap calls goToNavigation on the
 * fragment.
 */
package app.guide.ui;

import android.view.View;

class GuideThreeLoginClickListener implements View.OnClickListener {

	private final GuideThreeFragment fragment;

	GuideThreeLoginClickListener(final GuideThreeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(final View v) {
		fragment.goToNavigation();
	}
}
