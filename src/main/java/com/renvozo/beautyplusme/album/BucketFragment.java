/*
 * Shows the album folders (buckets) in a list and reports a tapped folder to the host context,
 * which must implement OnBucketListener. setBuckets and updateBuckets copy folders into a list
 * owned by the fragment, and the inner adapter reads that list directly. With four or more
 * folders, the adapter inserts one native ad row at position 3 and shifts later folders down by
 * one. An ad is requested only while adLoadPending is set. onResume and showing the fragment both
 * set it again, so the ad is requested anew each time the list becomes visible.
 */
package com.renvozo.beautyplusme.album;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.album.image.ImageLoaderProxy;
import com.elrovio.album.provider.BucketInfo;
import com.renvozo.hwbusinesskit.core.HWBusinessSDK;
import com.renvozo.hwbusinesskit.core.ad.NativeAd;
import com.renvozo.hwbusinesskit.core.widget.BaseAdView;
import com.renvozo.hwbusinesskit.core.widget.NativeAdView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BucketFragment extends BaseAlbumFragment implements AdapterView.OnItemClickListener {

    public static final String TAG = "BucketFragment";

    /**
     * ListView recycling needs every item type to lie in 0 to VIEW_TYPE_COUNT - 1; here the two
     * types are 0 and 1, and VIEW_TYPE_COUNT is 2.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_AD = TYPE_ITEM + 1;
    private static final int VIEW_TYPE_COUNT = TYPE_ITEM + 2;

    /**
     * Holds the ad most recently requested for the ad row; it stays null until that row has been
     * drawn once, and onDetach destroys it.
     */
    private NativeAd nativeAd;

    private OnBucketListener listener;
    private BucketAdapter adapter;
    private List<BucketInfo> bucketList = new ArrayList<>();

    /**
     * Starts true and is set again whenever the list becomes visible; the next getView for the ad
     * row clears it and requests one ad, so plain redraws make no new request.
     */
    private boolean adLoadPending = true;
    /**
     * Mirrors the last onHiddenChanged value, so onResume can skip the ad reload while the
     * fragment is hidden.
     */
    private boolean mHidden;

    /**
     * Assigned in onCreateView and null before that, which is why the show and hide animations
     * check it.
     */
    View rootView;

    public interface OnBucketListener {
        void onBucketClick(int position, BucketInfo bucket);
    }

    public static BucketFragment newInstance() {
        return new BucketFragment();
    }

    public BucketFragment() {
    }

    @Override
    public void attachContext(Context context) {
        super.attachContext(context);
        try {
            listener = (OnBucketListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException("onAttach Activity must implement OnBucketListener");
        }
    }

    public void setBuckets(List<BucketInfo> bucketList) {
        // Replaces the folders without notifying the adapter; null or empty input leaves the list
        // empty, and later changes to the caller's list are not seen.
        this.bucketList.clear();
        if (bucketList != null && !bucketList.isEmpty()) {
            this.bucketList.addAll(bucketList);
        }
    }

    /**
     * 更新相册文件夹，页面处于resumed状态时同时刷新列表
     */
    public void updateBuckets(List<BucketInfo> bucketList) {
        this.bucketList.clear();
        if (bucketList != null && !bucketList.isEmpty()) {
            this.bucketList.addAll(bucketList);
        }
        // Refreshes only when resumed; otherwise the new data shows on the next onResume refresh,
        // unless the fragment is hidden.
        if (isResumed()) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onVisible() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.album_list, container, false);
        ListView albumList = (ListView) rootView.findViewById(R.id.album_list);
        // The adapter already exists, because onCreate creates it and runs before onCreateView.
        albumList.setAdapter(adapter);
        albumList.setOnItemClickListener(this);
        return rootView;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new BucketAdapter();
    }

    public void showWithAnimation() {
        if (activity != null && !activity.isFinishing()) {
            Animation mAnimationShowAlbumList = AnimationUtils.loadAnimation(activity, R.anim.down_300_1);
            if (rootView != null) {
                rootView.startAnimation(mAnimationShowAlbumList);
            }
            // Calls onHiddenChanged directly, so the animated show goes through the same path as a
            // fragment transaction: mark visible, set the ad to reload and redraw.
            onHiddenChanged(false);
        }
    }

    public void hideWithAnimation() {
        if (activity != null && !activity.isFinishing()) {
            final Animation mAnimationHideAlbumList = AnimationUtils.loadAnimation(activity, R.anim.up_300_1);
            if (rootView != null) {
                rootView.startAnimation(mAnimationHideAlbumList);
            }
            onHiddenChanged(true);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // nativeAd is still null if the ad row was never drawn.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        mHidden = hidden;
        if (!mHidden) {
            adLoadPending = true;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!mHidden) {
            adLoadPending = true;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps on a row whose view is a NativeAdView are ignored and do not reach the folder
        // listener.
        if(view instanceof NativeAdView){
            return;
        }
        // getItem maps the list position past the ad row, but the listener gets the list position
        // itself. Example: with 5 folders, a tap on row 4 passes bucketList.get(3) with position
        // 4.
        BucketInfo bucket = (BucketInfo) adapter.getItem(position);
        listener.onBucketClick(position, bucket);
    }

    private static class AdViewHolder {
        RelativeLayout adContainer;
    }

    private static class ItemViewHolder {
        ImageView thumbView;
        TextView nameView;
        TextView pathView;
        TextView itemNumView;
    }

    class BucketAdapter extends BaseAdapter {

        /**
         * Shared by every folder thumbnail. The empty photo is shown while loading, on error and
         * for a null path, and the decoded, transformed resource is kept in the disk cache.
         */
        private RequestOptions requestOptions = new RequestOptions().skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE).placeholder(R.drawable.empty_photo)
                .error(R.drawable.empty_photo).fallback(R.drawable.empty_photo);

        BucketFragment getFragment() {
            return BucketFragment.this;
        }

        // With four or more buckets an ad row is inserted at position 3
        @Override
        public int getCount() {
            // Example: 3 folders give 3 rows, while 4 folders give 5 rows, row 3 being the ad.
            return bucketList == null ? 0 : bucketList.size() < 4 ? bucketList.size() :
                    bucketList.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            if (bucketList == null) {
                return null;
            } else {
                if (bucketList.size() < 4) {
                    return bucketList.get(position);
                } else {
                    // Positions of 3 and above read index position - 1. Example: with 5 folders,
                    // row 4 gives folder 3; getView never reads row 3 through here because that
                    // row is the ad.
                    return position >= 3 ? bucketList.get(position - 1) : bucketList
                            .get(position);
                }
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // Uses the same threshold as getCount (size <= 3 is the size < 4 case), so only row 3
            // with at least four folders is an ad row.
            if (bucketList == null || bucketList.size() <= 3 || position != 3) {
                return TYPE_ITEM;
            }
            return TYPE_AD;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Because getViewTypeCount and getItemViewType are provided, ListView hands back only
            // a recycled view of the same type, so the holder read from the tag matches
            // itemViewType.
            int itemViewType = getItemViewType(position);
            AdViewHolder adViewHolder = null;
            ItemViewHolder itemViewHolder = null;
            if (convertView == null) {
                if (itemViewType == TYPE_ITEM) {
                    convertView = layoutInflater.inflate(R.layout.album_list_item, null);
                    itemViewHolder = new ItemViewHolder();
                    itemViewHolder.thumbView = (ImageView) convertView.findViewById(R.id.album_dir_thumb);
                    itemViewHolder.thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    itemViewHolder.nameView = (TextView) convertView.findViewById(R.id.album_dir_name);
                    itemViewHolder.itemNumView = (TextView) convertView.findViewById(R.id.album_dir_item_num);
                    itemViewHolder.pathView = (TextView) convertView.findViewById(R.id.album_dir_path);
                    convertView.setTag(itemViewHolder);
                } else if (itemViewType == TYPE_AD) {
                    convertView = layoutInflater.inflate(R.layout.album_advert_item, null);
                    adViewHolder = new AdViewHolder();
                    adViewHolder.adContainer = (RelativeLayout) convertView.findViewById(R.id.rl_ad_container);
                    convertView.setTag(adViewHolder);
                }
            } else {
                if (itemViewType == TYPE_ITEM) {
                    itemViewHolder = (ItemViewHolder) convertView.getTag();
                } else if (itemViewType == TYPE_AD) {
                    adViewHolder = (AdViewHolder) convertView.getTag();
                }
            }
            switch (itemViewType) {
                case TYPE_AD:
                    // The flag is cleared before the request, so the notifyDataSetChanged below,
                    // which draws this row again, does not start a second request.
                    if (adLoadPending) {
                        adLoadPending = false;
                        // The ad slot id comes from a string resource; BucketAdListener logs shows
                        // and clicks and opens the ad's target.
                        nativeAd = HWBusinessSDK.getNativeAd(getString(R.string.ad_slot_bucket));
                        nativeAd.setOnAdListener(new BucketAdListener(this));
                        nativeAd.show((BaseAdView) adViewHolder.adContainer);
                        notifyDataSetChanged();
                    }
                    break;
                case TYPE_ITEM:
                    final BucketInfo bucket = (BucketInfo) getItem(position);
                    itemViewHolder.nameView.setText(bucket.getDirName());
                    itemViewHolder.itemNumView.setText(String.format(getString(R.string.album_dir_item_num), bucket.getDirItemNum()));

                    // A folder that arrives without a directory path gets one from its cover
                    // picture: the parent directory of the picture, plus the picture file's
                    // modification time. The bucket itself is updated, so this runs only once per
                    // bucket. Example: /a/b/c.jpg gives /a/b.
                    if (bucket.getDirPath() == null && bucket.getPicPath() != null) {
                        File file = new File(bucket.getPicPath());
                        bucket.setDirPath(file.getParent());
                        bucket.setLastModified(file.lastModified());
                    }
                    itemViewHolder.pathView.setText(bucket.getDirPath());

                    // Loading goes through the fragment's activity, so the request follows that
                    // activity's lifecycle.
                    ImageLoaderProxy.getInstance().loadImageWithOptions(BucketFragment.this, itemViewHolder.thumbView, bucket.getPicPath(),
                            requestOptions);
                    break;
            }
            return convertView;
        }

        @Override
        public int getViewTypeCount() {
            return VIEW_TYPE_COUNT;
        }

        @Override
        public boolean hasStableIds() {
            // Item ids are the list positions returned by getItemId.
            return true;
        }
    }

    private class LegacyItemViewHolder {
        ImageView thumbView;
        TextView nameView;
        TextView pathView;
        TextView itemNumView;
    }

}
