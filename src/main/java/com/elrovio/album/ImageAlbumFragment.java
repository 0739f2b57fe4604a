package com.elrovio.album;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrovio.album.provider.ImageInfo;
import com.elrovio.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The image grid of the current folder (four columns); a tap tells the activity which image was
 * picked.
 */
public class ImageAlbumFragment extends Fragment {

    public interface OnImageClickListener {
        void onImageClick(ImageInfo imageInfo, int categoryId);
    }

    private static final int COLUMNS = 4;

    private final List<ImageInfo> images = new ArrayList<>();
    private RecyclerView gridView;
    private OnImageClickListener listener;

    public static ImageAlbumFragment newInstance() {
        return new ImageAlbumFragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof OnImageClickListener) {
            listener = (OnImageClickListener) context;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        gridView = new RecyclerView(inflater.getContext());
        gridView.setLayoutManager(new GridLayoutManager(inflater.getContext(), COLUMNS));
        gridView.setAdapter(new ImageAdapter());
        return gridView;
    }

    public void setImageInfos(List<ImageInfo> infos) {
        images.clear();
        if (infos != null) {
            images.addAll(infos);
        }
        refresh();
    }

    public void refresh() {
        if (gridView != null && gridView.getAdapter() != null) {
            gridView.getAdapter().notifyDataSetChanged();
        }
    }

    /** Back to the top of the grid. */
    public void reset() {
        if (gridView != null) {
            gridView.scrollToPosition(0);
        }
    }

    private class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ImageView thumb = new ImageView(parent.getContext());
            int size = parent.getWidth() > 0 ? parent.getWidth() / COLUMNS : ViewGroup.LayoutParams.WRAP_CONTENT;
            thumb.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
            thumb.setBackgroundColor(0xFFEEEEEE);
            return new RecyclerView.ViewHolder(thumb) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ImageInfo image = images.get(position);
            ImageLoader.with(holder.itemView.getContext()).load(image.getImageUri()).into((ImageView) holder.itemView);
            holder.itemView.setOnClickListener(v -> {
                int at = holder.getAdapterPosition();
                if (listener != null && at >= 0) {
                    listener.onImageClick(images.get(at), 0);
                }
            });
        }

        @Override
        public int getItemCount() {
            return images.size();
        }
    }
}
