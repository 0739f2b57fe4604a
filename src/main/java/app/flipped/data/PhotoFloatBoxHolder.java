package app.flipped.data;

import com.renvozo.beautyplusme.flipped.widget.FlippedPageTransformer;

/**
 * Tells the page transformer how many photo pages the pager shows as loaded.
 */
class PhotoFloatBoxHolder implements FlippedPageTransformer.FloatBoxHolder {
    final FlippedPhotoPager owner;

    PhotoFloatBoxHolder(FlippedPhotoPager owner) {
        this.owner = owner;
    }

    @Override
    public int getVisibleCount() {
        return owner.visiblePageCount;
    }
}
