package com.elrovio.mypage;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renvozo.library.util.display.DensityUtil;

/**
 * A thin gap around each cell of the album grid.
 */
public class AlbumItemDecoration extends RecyclerView.ItemDecoration {

    private final int gap;

    public AlbumItemDecoration(Context context) {
        gap = DensityUtil.dpToPx(context, 1);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        outRect.set(gap, gap, gap, gap);
    }
}
