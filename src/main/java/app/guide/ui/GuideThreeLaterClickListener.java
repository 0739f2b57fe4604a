/*
 * Click handler for the underlined later link; each tap calls goToNavigation on its fragment.
 */
package app.guide.ui;

import android.view.View;

class GuideThreeLaterClickListener implements View.OnClickListener {

	private final GuideThreeFragment fragment;

	GuideThreeLaterClickListener(final GuideThreeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(final View v) {
		fragment.goToNavigation();
	}
}
