package com.elrovio.mypage.puzzle;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrovio.cloudalbum.bean.CAImageInfo;
import com.elrovio.util.ImageLoader;
import com.renvozo.beautyplusme.R;
import com.renvozo.library.util.display.DensityUtil;

import java.util.ArrayList;

/**
 * The collage bar of the album: the pictures chosen so far (a tap takes one out again), at most
 * nine, and the button that opens the collage screen with them once there are two or more.
 */
public class PuzzleHelper {

    public static final int MAX_COUNT = 9;
    private static final int MIN_COUNT = 2;
    private static final String PUZZLE_SCREEN = "com.elrovio.puzzle.patchedworld.frame.PuzzleActivity";

    public interface OnSelectedListener {
        void onSelected(CAImageInfo image);
    }

    private final View container;
    private final LinearLayout selectedLayout;
    private final TextView startButton;
    private final ArrayList<CAImageInfo> selected = new ArrayList<>();
    private OnSelectedListener listener;

    public PuzzleHelper(Activity activity, View container) {
        this.container = container;
        selectedLayout = container.findViewById(R.id.puzzle_selected);
        startButton = container.findViewById(R.id.puzzle_start);
        startButton.setOnClickListener(v -> startPuzzle(activity));
        update();
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        container.setVisibility(View.VISIBLE);
        update();
    }

    public void hide(Activity activity) {
        container.setVisibility(View.GONE);
        selected.clear();
        update();
    }

    public void selectImage(Activity activity, CAImageInfo image) {
        if (selected.size() >= MAX_COUNT || selected.contains(image)) {
            return;
        }
        selected.add(image);
        update();
        if (listener != null) {
            listener.onSelected(image);
        }
    }

    /** Puts the picture in the given slot in place of the one there. */
    public void updatePuzzle(int slot, CAImageInfo image) {
        if (slot < 0 || slot >= selected.size() || image == null) {
            return;
        }
        selected.set(slot, image);
        update();
    }

    private void startPuzzle(Activity activity) {
        if (selected.size() < MIN_COUNT) {
            return;
        }
        Intent intent = new Intent().setClassName(activity, PUZZLE_SCREEN);
        intent.putExtra("KEY_PUZZLE_NUM", selected.size());
        intent.putExtra("KEY_PUZZLE_DATA", new ArrayList<>(selected));
        activity.startActivity(intent);
    }

    private void update() {
        selectedLayout.removeAllViews();
        int size = DensityUtil.dpToPx(container.getContext(), 56);
        for (CAImageInfo image : selected) {
            ImageView thumb = new ImageView(container.getContext());
            thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
            thumb.setBackgroundColor(0xFFDDDDDD);
            ImageLoader.with(container.getContext()).load(image.getImagePath()).into(thumb);
            thumb.setOnClickListener(v -> {
                selected.remove(image);
                update();
                if (listener != null) {
                    listener.onSelected(image);
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.rightMargin = DensityUtil.dpToPx(container.getContext(), 4);
            selectedLayout.addView(thumb, params);
        }
        startButton.setText(container.getContext().getString(R.string.album_collage_start, selected.size()));
        startButton.setEnabled(selected.size() >= MIN_COUNT);
    }
}
