package com.elrovio.beautyplus.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.elrovio.beautyplus.miniapp.XCameraConfirmMask;
import com.elrovio.widget.MaskView;
import com.renvozo.beautyplusme.R;

/**
 * Binding of layout puzzle_activity: the collage screen's collage, border slider and its tip,
 * proportion and layout lists, back and save, and the first-run guide over the proportion list.
 */
public class PuzzleActivityBinding extends ViewDataBinding {

    public final FrameLayout puzzleContainer;
    public final ImageView puzzleView;
    public final SeekBar seekBarSize;
    public final View ivSave;
    public final View ivBack;
    public final View sizeTipLayout;
    public final TextView sizeTipTitle;
    public final TextView sizeTipValue;
    public final RecyclerView rvTemplate;
    public final RecyclerView rvProportion;
    public final MaskView guideMask;
    public final XCameraConfirmMask guideView;

    private PuzzleActivityBinding(View root) {
        super(root);
        puzzleContainer = root.findViewById(R.id.puzzle_container);
        puzzleView = root.findViewById(R.id.puzzle_view);
        seekBarSize = root.findViewById(R.id.seek_bar_size);
        ivSave = root.findViewById(R.id.iv_save);
        ivBack = root.findViewById(R.id.iv_back);
        sizeTipLayout = root.findViewById(R.id.size_tip_layout);
        sizeTipTitle = root.findViewById(R.id.size_tip_title);
        sizeTipValue = root.findViewById(R.id.size_tip_value);
        rvTemplate = root.findViewById(R.id.rv_template);
        rvProportion = root.findViewById(R.id.rv_proportion);
        guideMask = root.findViewById(R.id.guide_mask);
        guideView = root.findViewById(R.id.guide_view);
    }

    public static PuzzleActivityBinding bind(View root) {
        return new PuzzleActivityBinding(root);
    }
}
