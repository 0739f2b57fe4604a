/*
 * Clears the fragment's readyBarrier, dismisses its waiting dialog and then resumes its view, in
 * that order.
 */
package app.beauty.panel;

class ClearStateRunnable implements Runnable {
    final BeautyFragmentBase fragment;

    ClearStateRunnable(BeautyFragmentBase f) {
        this.fragment = f;
    }

    @Override
    public void run() {
        fragment.readyBarrier = null;
        fragment.dismissWaitingDialog();
        fragment.onResumeView();
    }

}
