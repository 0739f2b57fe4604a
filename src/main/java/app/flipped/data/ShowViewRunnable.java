/*
 * Makes the pager's empty view visible; PhotoPagerLoadCallback posts it to the UI thread when the
 * first photo list is empty.
 */
package app.flipped.data;

import android.view.View;

class  ShowViewRunnable implements Runnable {
        final PhotoPagerLoadCallback owner;

        ShowViewRunnable(PhotoPagerLoadCallback photoPagerLoadCallback) {
            owner = photoPagerLoadCallback;
        }

        @Override
        public void run() {
            owner.owner.emptyView.setVisibility(View.VISIBLE);
        }
    }
