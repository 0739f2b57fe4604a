/*
 * Background setup for the filter fragment: it logs the page event, hides the first category's
 * footer, marks the data loaded, sends what 1 to the handler, then blocks in awaitReady.
 */
package app.beauty.panel;

import com.renvozo.beautyplusme.filter.entity.FilterCategory;

class FilterLoadThread extends Thread {
    final BeautyFilterFragment owner;

    FilterLoadThread(BeautyFilterFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.logPageEvent();
        if (owner.categories != null && owner.categories.size() > 0) {
            ((FilterCategory) owner.categories.get(0)).showFooter = false;
        }
        // dataLoaded is set before the message is sent.
        owner.dataLoaded = true;
        owner.filterHandler.obtainMessage(1).sendToTarget();
        owner.awaitReady();
    }
}
