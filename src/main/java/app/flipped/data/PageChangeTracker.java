/*
 * Logs an analytics event for each photo page the pager shows. It picks "newtag" or "oldtag" by
 * whether any comment in the owner's list has the same photoId as the shown photo. onPageSelected
 * handles page changes, and onPageScrolled covers the first page, which ViewPager does not report
 * through onPageSelected when it is first shown; the owner's loaded flag limits that to once. Both
 * methods read the owner's comments and photos, so these must be set before the pager moves.
 */
package app.flipped.data;

import android.support.v4.view.ViewPager;

import com.renvozo.library.application.BaseApplication;

import app.analytics.FirebaseEventLogger;

class PageChangeTracker implements ViewPager.OnPageChangeListener {

    final FlippedPhotoPager owner;

    PageChangeTracker(FlippedPhotoPager flippedPhotoPager) {
        owner = flippedPhotoPager;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // loaded is set before any logging, so the many scroll callbacks at position 0 log only
        // the first time.
        if (position == 0 && !owner.loaded) {
            owner.loaded = true;
            // With no comments or no photos, the page is logged as one without comments.
            if (owner.comments == null || owner.comments.size() == 0 || owner.photos.size() == 0) {
                FirebaseEventLogger.logEvent(BaseApplication.getApplication(), "flippedcenter_show_oldtag", null);
            } else {
                boolean isHasComment = false;
                // The loop stops at the first match, so newtag is logged once per photo.
                for (int i = 0; i < owner.comments.size(); i++) {
                    // Example: comment photoIds ["a","b"] and first photo "b": the second pass
                    // matches, one newtag event is logged and oldtag is skipped.
                    if (owner.comments.get(i).photoId.equals(owner.photos.get(0).photoId)) {
                        FirebaseEventLogger.logEvent(BaseApplication.getApplication(), "flippedcenter_show_newtag", null);
                        isHasComment = true;
                        break;
                    }
                }
                if (!isHasComment) {
                    FirebaseEventLogger.logEvent(BaseApplication.getApplication(), "flippedcenter_show_oldtag", null);
                }
            }
        }

    }

    @Override
    public void onPageSelected(int position) {
        if (owner.comments == null || owner.comments.size() == 0 || owner.photos.size() == 0) {
            FirebaseEventLogger.logEvent(BaseApplication.getApplication(), "flippedcenter_show_oldtag", null);
        } else {
            boolean isHasComment = false;
            for (int i = 0; i < owner.comments.size(); i++) {
                // position indexes photos directly, so photos must hold at least position+1
                // entries when a page is selected.
                if (owner.comments.get(i).photoId.equals(owner.photos.get(position).photoId)) {
                    FirebaseEventLogger.logEvent(BaseApplication.getApplication(), "flippedcenter_show_newtag", null);
                    isHasComment = true;
                    break;
                }
            }
            if (!isHasComment) {
                FirebaseEventLogger.logEvent(BaseApplication.getApplication(), "flippedcenter_show_oldtag", null);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
