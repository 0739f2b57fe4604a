/*
 * Thread that only blocks in owner.awaitReady, keeping that wait off the caller's thread.
 */
package app.beauty.panel;

class FilterWorkerThread extends Thread {
    final OneKeyBeautyFragment owner;

    FilterWorkerThread(OneKeyBeautyFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.awaitReady();
    }
}
