package com.elrovio.mypage.album;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.prefs.AlbumPrefs;
import com.elrovio.cloudalbum.bean.CAImageInfo;
import com.elrovio.util.ImageLoader;
import com.renvozo.beautyplusme.R;
import com.renvozo.library.util.display.DensityUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The saved-works grid of the my-page album. Mode 0 opens what is tapped, mode 1 selects (delete,
 * share) up to the limit, mode 2 is the collage choice; the sort type puts a date header over each
 * day, month or year.
 */
public class AlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** What a tap on an image asks for: 0 show it large, 2 edit it. */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({ACTION_PREVIEW, ACTION_EDIT})
    public @interface ClickAction {
    }

    public static final int ACTION_PREVIEW = 0;
    public static final int ACTION_EDIT = 2;

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_IMAGE = 1;

    public interface OnImageClickListener {
        void onImageClick(@ClickAction int action, int position, CAImageInfo info, View target);
    }

    /** How many images are selected out of how many are shown. */
    public static class SelectionState {
        private final int selected;
        private final int total;

        SelectionState(int selected, int total) {
            this.selected = selected;
            this.total = total;
        }

        public int getSelected() {
            return selected;
        }

        public int getTotal() {
            return total;
        }
    }

    private final Context context;
    private final List<CAImageInfo> images = new ArrayList<>();
    // headers (String) and images (CAImageInfo) in the order shown
    private final List<Object> rows = new ArrayList<>();
    private final Set<CAImageInfo> selected = new LinkedHashSet<>();
    private final MutableLiveData<SelectionState> selectionLive = new MutableLiveData<>();
    private OnImageClickListener listener;
    private RecyclerView recyclerView;
    private boolean editable = true;
    private boolean displayed;
    private int mode;
    private int limit = Integer.MAX_VALUE;
    private int sortType;
    private int gridColumns;

    public AlbumAdapter(Context context) {
        this.context = context;
        this.sortType = AlbumPrefs.getSortType(context);
        this.gridColumns = AlbumPrefs.getGridCount(context);
    }

    public void setOnImageClickListener(OnImageClickListener listener) {
        this.listener = listener;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        notifyDataSetChanged();
    }

    /**
     * Shows the images; answers true the first time a list is shown, so the caller scrolls to the
     * top.
     */
    public boolean setImages(List<CAImageInfo> list) {
        images.clear();
        if (list != null) {
            images.addAll(list);
        }
        selected.retainAll(images);
        buildRows();
        notifyDataSetChanged();
        postSelection();
        boolean first = !displayed && list != null;
        if (list != null) {
            displayed = true;
        }
        return first;
    }

    public void updateItem(CAImageInfo image) {
        int index = rows.indexOf(image);
        if (index >= 0) {
            notifyItemChanged(index);
        }
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        setState(mode, true);
    }

    /** Changes the mode and drops the selection; refresh redraws the grid. */
    public void setState(int mode, boolean refresh) {
        this.mode = mode;
        selected.clear();
        postSelection();
        if (refresh) {
            notifyDataSetChanged();
        }
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void selectAll() {
        if (selected.size() == Math.min(images.size(), limit)) {
            selected.clear();
        } else {
            for (CAImageInfo image : images) {
                if (selected.size() >= limit) {
                    break;
                }
                selected.add(image);
            }
        }
        notifyDataSetChanged();
        postSelection();
    }

    public MutableLiveData<SelectionState> getSelectionLive() {
        return selectionLive;
    }

    /** The selected images in the order shown; clear drops the selection afterwards. */
    public List<CAImageInfo> getSelectedImages(boolean clear) {
        List<CAImageInfo> result = new ArrayList<>();
        for (CAImageInfo image : images) {
            if (selected.contains(image)) {
                result.add(image);
            }
        }
        if (clear) {
            selected.clear();
            notifyDataSetChanged();
            postSelection();
        }
        return result;
    }

    /** Sharing finished for that many images: the selection is done with. */
    public void setShareCount(Integer count) {
        if (count != null && count > 0) {
            getSelectedImages(true);
        }
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
        buildRows();
    }

    public void setGridColumns(int columns) {
        this.gridColumns = columns;
        if (recyclerView != null && recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            ((GridLayoutManager) recyclerView.getLayoutManager()).setSpanCount(columns);
        }
        notifyDataSetChanged();
    }

    private void postSelection() {
        selectionLive.setValue(new SelectionState(selected.size(), images.size()));
    }

    private void buildRows() {
        rows.clear();
        String format = sortType == 1 ? "yyyy-MM-dd" : sortType == 2 ? "yyyy-MM" : sortType == 3 ? "yyyy" : null;
        String last = null;
        for (CAImageInfo image : images) {
            if (format != null) {
                String header = new SimpleDateFormat(format, Locale.getDefault()).format(new Date(image.getImageDate()));
                if (!header.equals(last)) {
                    rows.add(header);
                    last = header;
                }
            }
            rows.add(image);
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        GridLayoutManager layoutManager = new GridLayoutManager(recyclerView.getContext(), gridColumns);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return getItemViewType(position) == TYPE_HEADER ? layoutManager.getSpanCount() : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position) instanceof CAImageInfo ? TYPE_IMAGE : TYPE_HEADER;
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            TextView header = new TextView(parent.getContext());
            header.setTextColor(0xFF333333);
            int padding = DensityUtil.dpToPx(parent.getContext(), 8);
            header.setPadding(padding, padding, padding, padding);
            return new RecyclerView.ViewHolder(header) {
            };
        }
        return new ImageHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object row = rows.get(position);
        if (!(row instanceof CAImageInfo)) {
            ((TextView) holder.itemView).setText((String) row);
            return;
        }
        CAImageInfo info = (CAImageInfo) row;
        ImageHolder imageHolder = (ImageHolder) holder;
        ImageLoader.with(context).load(info.getImagePath()).into(imageHolder.image);
        imageHolder.check.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
        imageHolder.check.setImageResource(selected.contains(info) ? R.drawable.my_work_select_all_check : R.drawable.my_work_select_all);
        imageHolder.edit.setVisibility(editable && mode == 0 ? View.VISIBLE : View.GONE);
        imageHolder.image.setOnClickListener(v -> onImageTapped(info, v, ACTION_PREVIEW));
        imageHolder.edit.setOnClickListener(v -> onImageTapped(info, imageHolder.image, ACTION_EDIT));
    }

    private void onImageTapped(CAImageInfo info, View target, int action) {
        if (mode == 1) {
            if (selected.contains(info)) {
                selected.remove(info);
            } else if (selected.size() >= limit) {
                // no more than the limit can be picked
                return;
            } else {
                selected.add(info);
            }
            updateItem(info);
            postSelection();
            return;
        }
        if (listener != null) {
            listener.onImageClick(action, images.indexOf(info), info, target);
        }
    }

    private static class ImageHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final ImageView check;
        final TextView edit;

        ImageHolder(ViewGroup parent) {
            super(new FrameLayout(parent.getContext()));
            Context context = parent.getContext();
            FrameLayout cell = (FrameLayout) itemView;
            int size = parent.getWidth() > 0 ? parent.getWidth() / 4 : DensityUtil.dpToPx(context, 90);
            cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setBackgroundColor(0xFFDDDDDD);
            cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            check = new ImageView(context);
            int checkSize = DensityUtil.dpToPx(context, 20);
            FrameLayout.LayoutParams checkParams = new FrameLayout.LayoutParams(checkSize, checkSize, Gravity.TOP | Gravity.END);
            cell.addView(check, checkParams);
            edit = new TextView(context);
            edit.setText(R.string.album_edit);
            edit.setTextColor(0xFFFFFFFF);
            edit.setBackgroundColor(0x99000000);
            cell.addView(edit, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        }
    }
}
