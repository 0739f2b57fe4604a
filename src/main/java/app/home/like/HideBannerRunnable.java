package app.home.like;

class HideBannerRunnable implements Runnable {
    final FlippedDataCallback callback;

    HideBannerRunnable(FlippedDataCallback callback) {
        this.callback = callback;
    }

    public void run() {
        // Hides the new-message icon (GONE) after a notice load error.
        this.callback.fragment.newMsgIcon.setVisibility(8);
    }
}
