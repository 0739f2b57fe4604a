package com.elrovio.album;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrovio.album.provider.BucketInfo;
import com.elrovio.util.ImageLoader;
import com.renvozo.library.util.display.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The folder selector of the album: one row per folder (cover, name, count); a tap tells the
 * activity which folder was picked.
 */
public class BucketFragment extends Fragment {

    public interface OnBucketSelectedListener {
        void onBucketSelected(int position, BucketInfo bucketInfo);
    }

    /**
     * The my-page album's side of the selector: the picked folder, and the banner, subscribe and
     * close actions of the album around it.
     */
    public interface Callback {
        void onBucketChanged(int index, BucketInfo bucketInfo);

        void onSubscribeClick(String source);

        void onCloseAlbum();

        void hideAdBanner();
    }

    private final List<BucketInfo> buckets = new ArrayList<>();
    private RecyclerView listView;
    private OnBucketSelectedListener listener;
    private Callback callback;

    public static BucketFragment newInstance() {
        return new BucketFragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof OnBucketSelectedListener) {
            listener = (OnBucketSelectedListener) context;
        }
        if (context instanceof Callback) {
            callback = (Callback) context;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new RecyclerView(inflater.getContext());
        listView.setBackgroundColor(0xFFFFFFFF);
        listView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        listView.setAdapter(new BucketAdapter());
        if (callback != null) {
            // the folder list covers the album's banner while it is open
            callback.hideAdBanner();
        }
        return listView;
    }

    public void setBucketInfos(List<BucketInfo> infos) {
        buckets.clear();
        if (infos != null) {
            buckets.addAll(infos);
        }
        if (listView != null && listView.getAdapter() != null) {
            listView.getAdapter().notifyDataSetChanged();
        }
    }

    public void setBuckets(List<BucketInfo> infos) {
        setBucketInfos(infos);
    }

    /** Slides the list up out of sight; the host removes the fragment afterwards. */
    public void hide() {
        if (getView() != null) {
            getView().animate().translationY(-getView().getHeight()).setDuration(300L).start();
        }
    }

    public void showSelector() {
        if (getView() != null) {
            getView().setVisibility(View.VISIBLE);
        }
    }

    public void hideSelector() {
        if (getView() != null) {
            getView().setVisibility(View.GONE);
        }
    }

    private class BucketAdapter extends RecyclerView.Adapter<BucketHolder> {

        @NonNull
        @Override
        public BucketHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new BucketHolder(parent.getContext());
        }

        @Override
        public void onBindViewHolder(@NonNull BucketHolder holder, int position) {
            BucketInfo bucket = buckets.get(position);
            holder.name.setText(bucket.getDirName() + " (" + bucket.getDirItemNum() + ")");
            ImageLoader.with(holder.itemView.getContext()).load(bucket.getPicPath()).into(holder.cover);
            holder.itemView.setOnClickListener(v -> {
                int at = holder.getAdapterPosition();
                if (listener != null && at >= 0) {
                    listener.onBucketSelected(at, buckets.get(at));
                }
                if (callback != null && at >= 0) {
                    callback.onBucketChanged(at, buckets.get(at));
                }
            });
        }

        @Override
        public int getItemCount() {
            return buckets.size();
        }
    }

    private static class BucketHolder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView name;

        BucketHolder(Context context) {
            super(new LinearLayout(context));
            LinearLayout row = (LinearLayout) itemView;
            int size = DensityUtil.dpToPx(context, 69);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            cover = new ImageView(context);
            cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cover.setBackgroundColor(0xFFDDDDDD);
            row.addView(cover, new LinearLayout.LayoutParams(size, size));
            name = new TextView(context);
            name.setTextColor(0xFF333333);
            name.setPadding(DensityUtil.dpToPx(context, 12), 0, 0, 0);
            name.setGravity(android.view.Gravity.CENTER_VERTICAL);
            row.addView(name, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        }
    }
}
