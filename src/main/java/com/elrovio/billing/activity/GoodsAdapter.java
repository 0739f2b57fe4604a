package com.elrovio.billing.activity;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renvozo.template.bean.FilterGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The filter packs of the sale bundle, one row each: title and price.
 */
public class GoodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final List<FilterGroup> data = new ArrayList<>();

    public GoodsAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<FilterGroup> groups) {
        data.clear();
        if (groups != null) {
            data.addAll(groups);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView row = new TextView(context);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        FilterGroup group = data.get(position);
        String money = group.getMoney();
        ((TextView) holder.itemView).setText(money == null ? group.getTitle() : group.getTitle() + "  " + money);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
