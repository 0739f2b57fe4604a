/*
 * Wires a photo ViewPager to its adapter and empty view. Construction starts an asynchronous fetch
 * of the shared photo list through FlippedDataHelper with a PhotoPagerLoadCallback, then installs
 * a page transformer and a PageChangeTracker. The package-private fields can be reached by the
 * helper classes that this object hands itself to.
 */
package app.flipped.data;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.renvozo.beautyplusme.flipped.bean.CommentedBean;
import com.renvozo.beautyplusme.flipped.bean.FlippedSharedPhotoBean;
import com.renvozo.beautyplusme.flipped.widget.FlippedPageTransformer;
import com.renvozo.beautyplusme.flipped.widget.PersonalViewpager;
import flipped.adapter.PhotoPagerAdapter;
import app.util.DeviceUtils;

import java.util.ArrayList;

public class FlippedPhotoPager {
    PersonalViewpager pager;
    PhotoPagerAdapter adapter;
    View emptyView;
    ArrayList<CommentedBean> comments;
    private boolean isSelf;
    Activity activity;

    int visiblePageCount = 2;
    ArrayList<FlippedSharedPhotoBean> photos = new ArrayList<>();
    boolean loading = false,
            loaded = false;

    public FlippedPhotoPager(Context context,
                             final PersonalViewpager viewpager,
                             PhotoPagerAdapter adapter, View emptyView, boolean isSelf, ArrayList<CommentedBean> comments) {
        this.pager = viewpager;
        this.adapter = adapter;
        this.emptyView = emptyView;
        // The context must be an Activity, because any other Context makes this cast throw
        // ClassCastException.
        activity = (Activity) context;
        this.isSelf = isSelf;
        this.comments = comments;
        // Runs after the field initializers, so pageChangeListener and handler are already set
        // when setupPager uses them, even though they are declared below.
        setupPager(this.isSelf);
    }

    public Handler handler = new UiHandler(this);

    private void setupPager(boolean isSelf) {
        DeviceUtils.getDeviceId();
        // Passes this.isSelf rather than the parameter, and both hold the same value here.
        FlippedDataHelper.getInstance().fetchSharedPhotoList(new PhotoPagerLoadCallback(this), "", this.isSelf);
        pager.setPageTransformer(true, FlippedPageTransformer
                .builder()
                .addEffects(new int[]{98})
                .setAngle(-45)
                .addEffects(new int[]{97})
                .setMode(1)
                .setFloatBoxHolder(new PhotoFloatBoxHolder(this))
                .setMinValue(40)
                .setMaxValue(80)
                .build()
        );
        pager.addOnPageChangeListener(pageChangeListener);
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new PageChangeTracker(this);

    /**
     * A bad index throws IndexOutOfBoundsException. The empty view is only ever made visible here
     * and never hidden, and the adapter is then given the shortened list.
     */
    public void removePhoto(int index) {
        photos.remove(index);
        if (photos.size() == 0)
            emptyView.setVisibility(View.VISIBLE);
        adapter.setPhotos(photos, false);

    }
}
