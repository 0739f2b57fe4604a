/*
 * Click handler for page two's next button: each tap posts a new NextPageEvent to the default
 * EventBus, as on page one.
 */
package app.guide.ui;

import android.view.View;

import org.greenrobot.eventbus.EventBus;

import app.guide.event.NextPageEvent;

class GuideTwoNextClickListener implements View.OnClickListener {

	private final GuideTwoFragment fragment;

	GuideTwoNextClickListener(final GuideTwoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(final View v) {
		EventBus.getDefault().post(new NextPageEvent());
	}
}
