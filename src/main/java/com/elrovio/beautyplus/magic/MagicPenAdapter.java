package com.elrovio.beautyplus.magic;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * The row of pens of the magic pen screen: each cell shows the pen's thumbnail, carries its list
 * type, position and id for the click listener, and the selected cell is marked.
 */
public class MagicPenAdapter extends RecyclerView.Adapter<MagicPenAdapter.PenViewHolder> {

    private final Context context;
    private final View.OnClickListener clickListener;
    private final List<MagicPen> pens;
    private int selectedPosition;
    private int itemHeight = ViewGroup.LayoutParams.MATCH_PARENT;

    public MagicPenAdapter(Context context, View.OnClickListener clickListener, List<MagicPen> pens, int selectedPosition) {
        this.context = context;
        this.clickListener = clickListener;
        this.pens = pens;
        this.selectedPosition = selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /** Cells are square at this height. */
    public void setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public PenViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        MyPaintImageView view = new MyPaintImageView(context);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setOnClickListener(clickListener);
        return new PenViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PenViewHolder holder, int position) {
        MagicPen pen = pens.get(position);
        MyPaintImageView view = (MyPaintImageView) holder.itemView;
        view.setLayoutParams(new RecyclerView.LayoutParams(itemHeight, itemHeight));
        view.setImageResource(pen.getThumbResId());
        view.setImageArrayType(pen.getType());
        view.setImageResPosition(position);
        view.setPenId(pen.getId());
        view.setSelected(position == selectedPosition);
        view.setAlpha(position == selectedPosition ? 1f : 0.6f);
    }

    @Override
    public int getItemCount() {
        return pens == null ? 0 : pens.size();
    }

    static class PenViewHolder extends RecyclerView.ViewHolder {
        PenViewHolder(View itemView) {
            super(itemView);
        }
    }
}
