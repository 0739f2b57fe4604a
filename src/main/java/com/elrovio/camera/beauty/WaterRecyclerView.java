/*
 * Shows a horizontal strip of watermark thumbnails where at most one entry is marked as selected.
 * setData supplies the list. On bind, each row's position is stored as its view tag, and onClick
 * reads that tag back to find the entry. A click changes currentEntity, tells the listener,
 * redraws the old and new rows and scrolls to the click. setCurrentSelectEntity changes the
 * selection from outside without calling the listener, then redraws everything and scrolls to the
 * entry. The selection mark compares by reference, while indexOfEntity matches with
 * WaterEntity.isSame.
 */
package com.elrovio.camera.beauty;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.elrovio.beautymain.utils.FastLinearLayoutManager;
import com.elrovio.comic.entity.WaterEntity;
import com.elrovio.util.ImageLoader;
import com.elrovio.widget.ScrollHelper;
import com.renvozo.beautyplusme.R;
import com.renvozo.library.util.display.DensityUtil;

import java.util.List;

public class WaterRecyclerView extends RecyclerView implements View.OnClickListener {
    private List<WaterEntity> entities;
    private Context context;
    private WaterAdapter adapter;
    private OnWaterClickListener clickListener;
    private WaterEntity currentEntity;

    public WaterRecyclerView(Context context) {
        this(context, null);
    }

    public WaterRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    @Override
    public void onClick(View v) {
        // The tag is null until onBindViewHolder has run for this view.
        if (v.getTag() == null || entities == null) {
            return;
        }

        int position = (int) v.getTag();
        WaterEntity oldEntity = currentEntity;
        currentEntity = entities.get(position);
        // The listener fires even when the same entry is clicked again.
        if (null != clickListener && currentEntity != null) {
            clickListener.onWaterSelected(currentEntity);
        }

        adapter.notifyItemChanged(position);
        if (oldEntity != null) {
            // The old row is found with indexOf, which uses equals, so its selection mark can be
            // hidden.
            int oldPosition = entities.indexOf(oldEntity);
            adapter.notifyItemChanged(oldPosition);
        }

        ScrollHelper.scrollTo((LinearLayoutManager) getLayoutManager(), this, position);
    }

    public void setCurrentSelectEntity(WaterEntity entity) {
        this.currentEntity = entity;
        adapter.notifyDataSetChanged();
        // The scroll is posted so it runs after the full refresh has been laid out. An entry that
        // isn't found scrolls to position 0.
        post(() -> scrollToPosition(indexOfEntity(entity)));
    }

    public void setData(List<WaterEntity> entities) {
        this.entities = entities;
        adapter.notifyDataSetChanged();
    }

    public void setOnWaterClickListener(OnWaterClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Returns the first index that WaterEntity.isSame matches. A null entity, no list or no match
     * all give 0.
     */
    private int indexOfEntity(WaterEntity entity) {
        if (entity == null || entities == null) {
            return 0;
        }

        for (int i = 0; i < entities.size(); i++) {
            if (WaterEntity.isSame(entities.get(i), entity)) {
                return i;
            }
        }
        return 0;
    }

    private void initialize(Context context) {
        this.context = context;
        adapter = new WaterAdapter();
        setAdapter(adapter);
        // With no item animator, the notifyItemChanged calls swap the selection mark without a
        // change animation.
        setItemAnimator(null);
        setLayoutManager(new FastLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }

    class WaterAdapter extends Adapter<WaterViewHolder> {
        private RequestOptions requestOptions;

        public WaterAdapter() {
            // Keeps Glide's memory cache on and stores the decoded resource on disk.
            requestOptions = new RequestOptions().skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        }

        @Override
        public void onBindViewHolder(WaterViewHolder holder, int position) {
            // The thumbnail is loaded only when the holder's tag differs from the position or the
            // holder last showed a different entity.
            // Rebinding that only changes the selection does not reload the image. This tag is
            // also what onClick reads.
            WaterEntity entity = entities.get(position);
            if (holder.itemView.getTag() == null || (int) holder.itemView.getTag() != position
                    || holder.boundEntity != entity) {
                holder.itemView.setTag(position);
                holder.boundEntity = entity;
                if (entity != null) {
                    // Thumbnails are read from the water_mark folder in the app assets. For a null
                    // entry nothing is loaded, so the image view keeps whatever it showed before.
                    String url = "file:///android_asset/water_mark/" + entity.getThumb();
                    ImageLoader.with(context).load(url).apply(requestOptions).into(holder.thumbView);
                }
            }

            // The selection mark is updated on every bind, separately from the thumbnail reload
            // check above.
            if (entities.get(position) == currentEntity) {
                holder.selectedView.setVisibility(VISIBLE);
            } else {
                holder.selectedView.setVisibility(GONE);
            }
        }

        @Override
        public int getItemCount() {
            return entities == null ? 0 : entities.size();
        }

        @Override
        public WaterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View convertView = LayoutInflater.from(context).inflate(R.layout.water_mark_item, parent, false);
            // View type 0, which is only ever position 0, gets a width of 95dp. Every other row
            // gets 115dp.
            if (viewType == 0) {
                convertView.getLayoutParams().width = DensityUtil.dp2px(95f);
            } else {
                convertView.getLayoutParams().width = DensityUtil.dp2px(115f);
            }
            return new WaterViewHolder(convertView);
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0)
                return 0;
            else
                return 1;
        }
    }

    class WaterViewHolder extends ViewHolder {
        private ImageView thumbView;
        private ImageView selectedView;
        /**
         * The entity this holder last loaded a thumbnail for. onBindViewHolder uses it to skip
         * reloads.
         */
        private WaterEntity boundEntity;

        public WaterViewHolder(View view) {
            super(view);
            thumbView = (ImageView) view.findViewById(com.renvozo.effects.R.id.iv_icon);
            selectedView = (ImageView) view.findViewById(R.id.iv_selected);
            // Every row shares the outer view as its click handler, which then tells rows apart by
            // their tag.
            view.setOnClickListener(WaterRecyclerView.this);
        }
    }

    public interface OnWaterClickListener {
        void onWaterSelected(WaterEntity entity);
    }
}
