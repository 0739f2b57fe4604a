/*
 * Stand-in for the cross-promotion store SDK that StoreActivity belongs to (not available here):
 * a list of promoted apps, each shown as its banner image; a click goes to the ItemClickListener.
 */
package com.evlara.android;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

public class AdListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final List data;
    private ItemClickListener listener;

    public AdListAdapter(Context context, List data) {
        this.context = context;
        this.data = data;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView image = new ImageView(context);
        image.setLayoutParams(new RecyclerView.LayoutParams(DensityUtils.dpToPx(context, 96), DensityUtils.dpToPx(context, 96)));
        return new RecyclerView.ViewHolder(image) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        AdData ad = (AdData) data.get(position);
        ImageLoader.display((ImageView) holder.itemView, ad.getBanner().getUrl());
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(v, holder.getAdapterPosition(), AdListAdapter.this);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }
}
