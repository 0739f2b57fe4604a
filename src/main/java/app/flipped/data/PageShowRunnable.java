/*
 * Task that, when run, shows page 0 of its FlippedPageHolder.
 */
package app.flipped.data;

class PageShowRunnable implements Runnable {
    final FlippedPageHolder owner;

    PageShowRunnable(FlippedPageHolder flippedPageHolder) {
        owner = flippedPageHolder;
    }

    @Override
    public void run() {
        owner.showPage(0);
    }
}
