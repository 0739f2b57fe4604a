/*
 * Shows album thumbnails in a four-column grid with an ad view, for a host activity that must
 * implement OnImageAlbumListener. The host pushes image lists in through setPhotos; the first push
 * with isFirstCreated builds the adapter, and later pushes only refresh it. Tapping an item runs
 * openPhoto, which checks that the file exists and that its bounds decode before reporting the
 * item to the listener, and shows a message dialog otherwise. The ad view is loaded when the view
 * is built and follows the fragment's pause, resume and view-destroy calls.
 */
package com.renvozo.beautyplusme.album;

import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.album.image.ImageLoaderProxy;
import com.renvozo.beautyplusme.album.provider.ImageItem;
import com.renvozo.beautyplusme.album.provider.MediaStoreHelper;
import com.renvozo.beautyplusme.common.utils.DialogUtils;
import com.renvozo.beautyplusme.home.widget.LoadMoreFooterView;
import com.renvozo.hwbusinesskit.core.listener.OnAdListener;
import app.util.DialogHelper;
import com.renvozo.hwbusinesskit.core.utils.DimensionUtils;
import lib.common.util.tools.file.FileUtil;

import java.util.ArrayList;
import java.util.List;

public class ImageFragment extends BaseAlbumFragment {
    public static final String TAG = "ImageFragment";
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_AD = 1;
    /**
     * Created in onCreate and dismissed in onDestroyView.
     */
    private Dialog progressDialog;
    /**
     * 图片点击监听器
     */
    private OnImageAlbumListener listener;

    /**
     * Null until the first setPhotos call with isFirstCreated true; setPhotos checks for null
     * before notifying it.
     */
    private AlbumImageAdapter adapter;

    private PublisherAdView adView;

    /**
     * Created in onCreate; setPhotos clears and refills this same instance, which is the list
     * passed to the adapter in setupAdapter.
     */
    private List<ImageItem> photos;

    private View emptyView;

    // Copy of the last list passed to setPhotos.
    private List<ImageItem> loadedPhotos = new ArrayList<>();

    // The photo last selected.
    private int selectedPosition = 0;

    // 是否第一次载入
    private boolean firstLoad = true;

    private RecyclerView recyclerView;

    /**
     * Reads the position that ImageAdapter.onBindViewHolder stored as the item view's tag and
     * opens that photo.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            openPhoto((Integer) view.getTag());
        }
    };

    /**
     * Returns silently for a null list or an out-of-range position. Shows a message dialog if the
     * file is missing or its bounds cannot be decoded. Otherwise it records the position and
     * passes the item to the listener.
     */
    void openPhoto(int position) {
        if (photos == null || position < 0 || position >= photos.size()) {
            return;
        }

        Uri uri = photos.get(position).getUri();
        String path = MediaStoreHelper.getImagePathFromUri(getActivity(), uri);
        if (!FileUtil.exists(path)) {
            showToast(getString(R.string.toast_selected_image_not_exist));
            return;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        // inJustDecodeBounds fills only outWidth and outHeight without allocating pixels, so this
        // reads the size cheaply.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // A failed decode leaves the dimensions at -1 (or 0), so any of these values marks the
        // file as damaged.
        if (options.mCancel || options.outWidth == 0 || options.outHeight == 0
                || options.outWidth == -1 || options.outHeight == -1) {
            showToast(getString(R.string.toast_image_damaged_please_choose_again));
            return;
        }

        selectedPosition = position;
        // With no listener attached, the position is still stored but nothing is reported.
        if (listener != null && photos != null && (selectedPosition < photos.size())) {
            ImageItem item = photos.get(selectedPosition);
            listener.onImageClick(item, selectedPosition);
        }
    }

    /**
     * Despite the name, shows a message dialog through DialogHelper rather than a toast.
     */
    private void showToast(String msg) {
        DialogHelper.showMessageDialog(getActivity(), msg);
    }

    private OnAdListener adListener = new NoOpAdListener(this);

    /**
     * Binds the thumbnail view and routes every click on the item to itemClickListener.
     */
    class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumb;

        public ImageViewHolder(View itemView) {
            super(itemView);

            if (itemView == null) {
                return;
            }

            thumb = (ImageView) itemView.findViewById(R.id.album_thumb);
            itemView.setOnClickListener(itemClickListener);
        }
    }

    protected int spacing; // In pixels.

    private int columnCount = 0; // Calculated when view created, won't change at runtime.

    private int itemSize; // Calculated when view created, won't change at runtime.

    private GridLayoutManager layoutManager;

    // Get a good size of the thumbnails related with the device resolution.
    private void initViews(View rootView) {
        spacing = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_spacing);
        columnCount = 4;
        // With four columns each cell is a quarter of the screen width; a 1080px screen gives
        // 270px per cell, and spacing is added as a margin on top of this.
        itemSize = DimensionUtils.getScreenWidth() / columnCount;
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_album);
        layoutManager = new GridLayoutManager(activity, columnCount, GridLayoutManager.VERTICAL, false);
        // AlbumSpanSizeLookup decides how many of the four spans each adapter position takes.
        layoutManager.setSpanSizeLookup(new AlbumSpanSizeLookup(ImageFragment.this));
        recyclerView.setLayoutManager(layoutManager);
        adView = (PublisherAdView) rootView.findViewById(R.id.album_publisherAdView);
        // Ad loading starts as soon as the view exists, before any photos arrive.
        loadAd();
    }

    /**
     * Grid adapter over photos. It sizes each cell from itemSize and spacing, tags the item view
     * with its position for itemClickListener, and loads the thumbnail through ImageLoaderProxy.
     */
    class ImageAdapter extends RecyclerView.Adapter {
        private com.bumptech.glide.request.RequestOptions requestOptions;

        ImageAdapter() {
            // Glide resizes every thumbnail to a third of the screen width (360px on a 1080px
            // screen) and caches the resized result on disk. The same drawable stands in while
            // loading, on error and for a null path.
            int round = (int) (DimensionUtils.getScreenWidth(getActivity()) / 3f);
            requestOptions = new com.bumptech.glide.request.RequestOptions()
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE)
                    .skipMemoryCache(false)
                    .placeholder(R.drawable.ic_showpic_loading)
                    .error(R.drawable.ic_showpic_loading)
                    .fallback(R.drawable.ic_showpic_loading)
                    .override(round);
        }

        private void bindLayout(ImageViewHolder holder, int position) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.thumb
                    .getLayoutParams();
            params.width = itemSize;
            params.height = itemSize;
            params.topMargin = spacing;
            // Cells in the first column (positions 0, 4, 8, …) get no left margin, every other
            // cell is pushed right by spacing, and every cell gets a top margin.
            params.leftMargin = position % columnCount == 0 ? 0 : spacing;
            holder.thumb.setLayoutParams(params);
        }

        @Override
        public int getItemCount() {
            return photos.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ImageViewHolder imgHolder = (ImageViewHolder) holder;
            bindLayout(imgHolder, position);
            imgHolder.itemView.setTag(position);
            if (position < photos.size()) {
                ImageLoaderProxy.getInstance().loadImageWithOptions(ImageFragment.this, imgHolder.thumb,
                        photos.get(position).getPath(), requestOptions);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewtype) {
            View rootView = LayoutInflater.from(activity).inflate(R.layout.album_grid_item, parent, false);
            ImageViewHolder imgHolder = new ImageViewHolder(rootView);

            return imgHolder;
        }
    }

    protected void resetFirstLoad() {
        firstLoad = true;
    }

    public interface OnImageAlbumListener {
        void onImageClick(ImageItem photo, int position);
    }

    public static ImageFragment newInstance() {
        ImageFragment fragment = new ImageFragment();
        return fragment;
    }

    /**
     * Builds the adapter over the photos list, adds the footer and load-more view, and registers
     * the item touch listener. Each call adds another touch listener to the same RecyclerView, so
     * it is meant to run once per view.
     */
    private void setupAdapter() {
        adapter = new AlbumImageAdapter(R.layout.album_grid_item, photos);
        adapter.init(activity);
        // The footer is inflated against the RecyclerView's parent without being attached, so it
        // takes layout params of that parent's type.
        View foot = getLayoutInflater().inflate(R.layout.fragment_image_footer, (ViewGroup) recyclerView.getParent(), false);
        adapter.addFooterView(foot);
        adapter.openLoadAnimation(1);
        adapter.setLoadMoreView(new LoadMoreFooterView());
        recyclerView.addOnItemTouchListener(new AlbumItemClickListener(this));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Builds a fresh request on each call. Runs once the view is built.
     */
    private void loadAd() {
        PublisherAdRequest request = new PublisherAdRequest.Builder().build();
        adView.setAdListener(new AlbumAdListener(this));
        adView.loadAd(request);
    }

    /**
     * The host must implement OnImageAlbumListener; any other context fails during attach with a
     * ClassCastException carrying a clearer message. A null context passes the cast and leaves
     * listener null.
     */
    @Override
    public void attachContext(Context context) {
        super.attachContext(context);
        try {
            listener = (OnImageAlbumListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException("onAttach Activity must implement OnImageAlbumListener");
        }
    }

    /**
     * list must not be null, because loadedPhotos.addAll runs before the later null test. Passing
     * isFirstCreated true builds a new adapter, so callers pass it once, as
     * ActivityListRefreshRunnable does with firstLoad.
     */
    public void setPhotos(List<ImageItem> list, boolean isFirstCreated) {
        if (loadedPhotos != null && loadedPhotos.size() != 0) {
            loadedPhotos.size();
            list.size();
        }
        if (loadedPhotos != null) {
            loadedPhotos.clear();
            loadedPhotos.addAll(list);
        }

        // Cleared before refilling so the grid reflects only the new delivery; an empty list
        // leaves the grid empty.
        photos.clear();
        if (list != null && !list.isEmpty()) {
            photos.addAll(list);
        }

        if (isFirstCreated) {
            setupAdapter();
        }
        // Notified whenever the adapter exists, whether or not the fragment is resumed.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onVisible() {

    }

    /**
     * Needs onCreateView to have run, since recyclerView is assigned in initViews.
     */
    public void scrollToTop() {
        recyclerView.smoothScrollToPosition(0);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setPhotos depends on this list, so it must not be called before onCreate.
        photos = new ArrayList<>();
        progressDialog = DialogUtils.createProgressDialog(getActivity(), getString(R.string.toast_please_later), true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.album_image_grid, container, false);
        // recyclerView, layoutManager and adView exist only from this point, and setupAdapter and
        // the ad lifecycle calls depend on them.
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Relies on onCreate and onCreateView having run, so that progressDialog and adView are
        // set; destroy releases the ad view along with the fragment's view.
        progressDialog.dismiss();
        adView.destroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        // The ad is paused before the base class marks the fragment paused, and in onResume it is
        // resumed only after the base resume has called onVisible.
        adView.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        adView.resume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
