package com.elrovio.puzzle.patchedworld.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elrovio.puzzle.patchedworld.model.PuzzleTemplate;
import com.renvozo.beautyplusme.R;

import java.util.List;

/**
 * The collage layouts to choose from, each shown as its cells; the chosen one is marked.
 */
public class PictureAdapter extends RecyclerView.Adapter<PictureAdapter.ViewHolder> {

    public interface Listener {
        /** scroll: chosen by the user (true) or by the screen itself (false). */
        void onPictureItemSelected(PuzzleTemplate item, int position, boolean scroll);
    }

    private static final int THUMB_SIZE = 96;

    private final Context context;
    private final List<PuzzleTemplate> items;
    private Listener listener;
    private int selected = -1;

    public PictureAdapter(Context context, List<PuzzleTemplate> items) {
        this.context = context;
        this.items = items;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Chooses the layout at that position, as the screen does for the first one. */
    public void select(int position) {
        select(position, false);
    }

    private void select(int position, boolean byUser) {
        if (position < 0 || position >= items.size()) {
            return;
        }
        int old = selected;
        selected = position;
        notifyItemChanged(old);
        notifyItemChanged(position);
        if (listener != null) {
            listener.onPictureItemSelected(items.get(position), position, byUser);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.puzzle_item_template, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.image.setImageBitmap(thumbnail(items.get(position), position == selected));
        holder.image.setOnClickListener(v -> select(holder.getAdapterPosition(), true));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private static Bitmap thumbnail(PuzzleTemplate template, boolean selected) {
        Bitmap bitmap = Bitmap.createBitmap(THUMB_SIZE, THUMB_SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(selected ? Color.rgb(251, 89, 134) : Color.GRAY);
        for (RectF cell : template.getCells()) {
            RectF rect = new RectF(cell.left * THUMB_SIZE, cell.top * THUMB_SIZE, cell.right * THUMB_SIZE, cell.bottom * THUMB_SIZE);
            rect.inset(3, 3);
            canvas.drawRect(rect, paint);
        }
        return bitmap;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_puzzle_template);
        }
    }
}
