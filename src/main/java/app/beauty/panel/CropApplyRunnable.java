/*
 * Crops the image to the crop view's selected rectangle, given as ratios. Then, only while the
 * activity is alive and the fragment is added, it posts CropRefreshRunnable to refresh the UI.
 */
package app.beauty.panel;

class CropApplyRunnable implements Runnable {
    final CropFragment fragment;

    CropApplyRunnable(CropFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.controller.crop(this.fragment.cropView.getCropSelectedRectFRatio());
        if(this.fragment.activity != null && (!this.fragment.activity.isFinishing() && (this.fragment.isAdded()))) {
            this.fragment.activity.runOnUiThread(new CropRefreshRunnable(this));
        }
    }
}
