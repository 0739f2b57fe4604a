/*
 * Mirrors a panel's open or closed state into PhotoPagerAdapter.loadEnabled, so that flag is true
 * only while the panel is open.
 */
package flipped.adapter;

import app.common.callback.BooleanCallback;

class FlippedPanelListener implements BooleanCallback {

    final PhotoPagerAdapter panel;
    FlippedPanelListener(PhotoPagerAdapter panel) {
        this.panel = panel;
    }

    @Override
    public void onToggled(boolean isOpen) {
        panel.loadEnabled = isOpen;
    }
}
