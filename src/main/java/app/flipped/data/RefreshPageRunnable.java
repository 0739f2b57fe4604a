/*
 * Runs on the UI thread after more shared photos arrive. It reloads the pager adapter with the
 * pager's full photo list, with guide mode off, and raises visiblePageCount by one. The chain of
 * four owners leads from this runnable through the loading callback, the result callback and
 * UiHandler to the FlippedPhotoPager.
 */
package app.flipped.data;

class RefreshPageRunnable implements Runnable {
        final SharedPhotoLoadingCallback owner;

        RefreshPageRunnable(SharedPhotoLoadingCallback sharedPhotoLoadingCallback) {
            owner = sharedPhotoLoadingCallback;
        }

        @Override
        public void run() {
            owner.owner.owner.owner.adapter.setPhotos( owner.owner.owner.owner.photos, false);
            FlippedPhotoPager ap = owner.owner.owner.owner;
            ++ap.visiblePageCount;
        }
    }
