package com.elrovio.puzzle.patchedworld.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elrovio.puzzle.patchedworld.model.WorldSizeInfo;
import com.renvozo.beautyplusme.R;

import java.util.List;

/**
 * The collage proportions to choose from, by name; the chosen one is marked.
 */
public class ProportionAdapter extends RecyclerView.Adapter<ProportionAdapter.ViewHolder> {

    public interface Listener {
        void onProportionChanged(WorldSizeInfo worldSizeInfo);
    }

    private final Context context;
    private final List<WorldSizeInfo> items;
    private Listener listener;
    private int selected = 0;

    public ProportionAdapter(Context context, List<WorldSizeInfo> items) {
        this.context = context;
        this.items = items;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.puzzle_item_proportion, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.name.setText(items.get(position).getName());
        holder.name.setTextColor(position == selected ? Color.rgb(251, 89, 134) : Color.DKGRAY);
        holder.name.setOnClickListener(v -> {
            int at = holder.getAdapterPosition();
            if (at < 0) {
                return;
            }
            int old = selected;
            selected = at;
            notifyItemChanged(old);
            notifyItemChanged(at);
            if (listener != null) {
                listener.onProportionChanged(items.get(at));
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_puzzle_proportion);
        }
    }
}
