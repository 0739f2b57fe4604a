/*
 * Shows a vertical four-column grid of AR materials that the user can tick and untick, and reports
 * how many are ticked. Tick state lives in checkedItems, keyed by each material's number rather
 * than its position, so it follows a material when the list is replaced. checkedCount is kept
 * alongside it and sent to the ItemClickListener after each click, select-all toggle, refresh or
 * new list. The adapter tags each row with its position, and onClick reads that tag back to flip
 * one entry. init must run before the list, adapter or click methods are used, and the
 * one-argument constructor does not call it.
 */
package com.elrovio.camera.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.elrovio.beautyplus.util.ArDownloadChecker;
import com.elrovio.util.common.ClickThrottle;
import com.elrovio.util.ImageLoader;
import com.elrovio.widget.ArCoreSupport;
import com.renvozo.effects.R;
import com.renvozo.template.bean.ArMaterial;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import androidx.annotation.Nullable;

/**
 * 展示AR特效的RecyclerView,一行四个展示，带有是否选中的判断
 */
public class ArMaterialRecyclerView extends RecyclerView implements View.OnClickListener {
    private static final int SPAN_COUNT = 4;
    private GridLayoutManager gridLayoutManager;
    private ArMaterialAdapter adapter;
    /**
     * Maps a material number to its ticked flag; materials that share a number share one flag.
     */
    private SparseBooleanArray checkedItems = new SparseBooleanArray();
    private List<ArMaterial> materials;
    private ItemClickListener itemClickListener;
    /**
     * Updated by each change rather than recounted from checkedItems.
     */
    private int checkedCount;
    private Context context;

    /**
     * Walks materials in list order and keeps those whose number is ticked, so the result follows
     * list order; materials must have been set.
     */
    public List<ArMaterial> getCheckItem() {
        List<ArMaterial> checkItems = new ArrayList<>();
        for (int i = 0; i < materials.size(); i++) {
            if (checkedItems.get(materials.get(i).getNumber())) {
                checkItems.add(materials.get(i));
            }
        }
        return checkItems;
    }

    class ArMaterialAdapter extends RecyclerView.Adapter {

        /**
         * Keeps images in both the memory and disk caches and center-crops them to the cell.
         */
        private RequestOptions requestOptions = new RequestOptions().skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.ALL).transform(new CenterCrop());

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View convertView = LayoutInflater.from(context)
                    .inflate(com.renvozo.beautyplusme.R.layout.ar_grid_item, parent, false);
            return new ArMaterialViewHolder(convertView);
        }


        @Override
        public int getItemCount() {
            return materials == null ? 0 : materials.size();
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Also skips positions past the end of the current list.
            if (holder == null || position >= materials.size())
                return;

            // 标识指向的Material的下标，用于点击事件的处理
            ArMaterialViewHolder materialViewHolder = (ArMaterialViewHolder) holder;
            ArMaterial material = materials.get(position);
            // An AR Core material with its own icon shows that icon in every branch below.
            boolean isArCore = !TextUtils.isEmpty(material.getArCoreIcon()) && ArCoreSupport.isArCoreMaterial(material);

            if (material.isDownload()) {
                // Local thumbnail inside the material's download folder: for number 12 this is the
                // folder path, then 12, the separator and thumb_12.png.
                String originIcon = ArDownloadChecker.getMaterialDirectory(context) + material.getNumber() + File.separator
                        + "thumb_" + material.getNumber() + ".png";
                // The listed thumbnail URL is requested as the thumbnail of the local file's
                // request.
                ImageLoader.with(context)
                        .load(isArCore ? material.getArCoreIcon() : originIcon)
                        .thumbnail(ImageLoader.with(context)
                                .load(isArCore ? material.getArCoreIcon() : material.getThumbnail())
                                .apply(requestOptions))
                        .apply(requestOptions)
                        .into(materialViewHolder.getIconView());
            } else {
                ImageLoader.with(context)
                        .load(isArCore ? material.getArCoreIcon() : material.getThumbnail())
                        .apply(requestOptions)
                        .into(materialViewHolder.getIconView());
            }
            if (checkedItems.get(material.getNumber())) {
                materialViewHolder.getSelectedView().setVisibility(View.VISIBLE);
            } else {
                materialViewHolder.getSelectedView().setVisibility(View.GONE);
            }

            // onClick reads this tag back as the adapter position; it is rewritten on every bind.
            holder.itemView.setTag(position);
        }


    }

    class ArMaterialViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        ImageView selectedView;

        ArMaterialViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_icon);
            selectedView = itemView.findViewById(com.renvozo.beautyplusme.R.id.iv_selected);
            itemView.setOnClickListener(ArMaterialRecyclerView.this);
        }

        public ImageView getIconView() {
            return iconView;
        }

        public ImageView getSelectedView() {
            return selectedView;
        }

    }

    public ArMaterialRecyclerView(Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {
        // Drops the click when ClickThrottle.isFastClick(100L) reports it as too quick.
        if (ClickThrottle.isFastClick(100L)) {
            return;
        }

        int position = v.getTag() == null ? -1 : (int) v.getTag();
        // A missing tag gives -1 and is ignored, as is a position that no longer fits the list.
        if (position <= -1 || position >= materials.size())
            return;

        int id = materials.get(position).getNumber();
        boolean isCheck = !checkedItems.get(id);

        checkedItems.put(id, isCheck);

        // Example: with two ticked, ticking a third gives 3; unticking one instead gives 1.
        checkedCount += isCheck ? +1 : -1;

        // Rebinds only this cell; with the item animator removed in init, this happens without a
        // change animation.
        adapter.notifyItemChanged(position);

        if (itemClickListener != null) {
            itemClickListener.onCheckedCountChanged(checkedCount);
        }


    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void init(Context context) {
        this.context = context;
        gridLayoutManager = new GridLayoutManager(context, SPAN_COUNT, GridLayoutManager.VERTICAL, false);
        setLayoutManager(gridLayoutManager);
        // With no item animator, notifyItemChanged swaps the tick overlay without the default
        // cross-fade.
        setItemAnimator(null);
        adapter = new ArMaterialAdapter();
        setAdapter(adapter);
    }

    /**
     * Does not redraw or notify; call refresh afterwards to show the cleared state.
     */
    public void clearChecked() {
        checkedItems.clear();
        checkedCount = 0;
    }

    public void refresh() {
        adapter.notifyDataSetChanged();
        if (itemClickListener != null) {
            itemClickListener.onCheckedCountChanged(checkedCount);
        }
    }

    public ArMaterialRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Stores the given list itself and leaves tick state as it is, so ticks whose numbers reappear
     * stay ticked.
     */
    public void setMaterials(List<ArMaterial> materials) {
        this.materials = materials;
        adapter.notifyDataSetChanged();
        if (itemClickListener != null) {
            itemClickListener.onCheckedCountChanged(checkedCount);
        }
    }

    public boolean toggleSelectAll() {
        if (this.materials == null || this.materials.size() == 0) {
            return false;
        }
        // Selects all unless every material is already ticked. Example: 3 of 5 ticked selects all
        // and gives a count of 5; 5 of 5 ticked clears all and gives 0.
        boolean isSelectAll = getCheckItem().size() != materials.size();
        checkedCount = isSelectAll ? materials.size() : 0;

        for (int i = 0; i < materials.size(); i++) {
            int id = materials.get(i).getNumber();
            checkedItems.put(id, isSelectAll);
        }
        if (itemClickListener != null) {
            itemClickListener.onCheckedCountChanged(checkedCount);
        }
        adapter.notifyDataSetChanged();
        // True when this call ticked everything; false when it cleared the ticks or the list is
        // empty.
        return isSelectAll;
    }

    public interface ItemClickListener {
        void onCheckedCountChanged(int count);
    }
}
