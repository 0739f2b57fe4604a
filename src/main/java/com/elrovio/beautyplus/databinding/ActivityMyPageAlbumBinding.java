package com.elrovio.beautyplus.databinding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;
import androidx.recyclerview.widget.RecyclerView;

import com.elrovio.widget.CommonScrollbar;
import com.renvozo.beautyplusme.R;

/**
 * Binding of layout activity_my_page_album: the saved-works album (image grid, folder toggle,
 * selection bars, collage entry and bar, ad slot).
 */
public class ActivityMyPageAlbumBinding extends ViewDataBinding {

    public final RecyclerView albumList;
    public final CommonScrollbar fastScroller;
    public final ImageView backButton;
    public final View closeButton;
    public final CheckBox bucketToggle;
    public final ImageView selectAllButton;
    public final View moreButton;
    public final View normalBar;
    public final View dialogButton;
    public final ViewGroup adContainer;
    public final ViewGroup bannerLayout;
    public final View emptyView;
    public final View puzzleAnchor;
    public final View puzzleEntry;
    public final View guideMask;
    public final View guideTip;
    public final View helpHand;
    public final TextView deleteButton;
    public final View shareButton;
    public final TextView shareCountText;
    public final ViewStubProxy puzzleStub;
    public final View bucketMask;
    public final ViewGroup bucketContainer;

    private ActivityMyPageAlbumBinding(View root) {
        super(root);
        albumList = root.findViewById(R.id.album_list);
        fastScroller = root.findViewById(R.id.fast_scroller);
        backButton = root.findViewById(R.id.back_button);
        closeButton = root.findViewById(R.id.close_button);
        bucketToggle = root.findViewById(R.id.bucket_toggle);
        selectAllButton = root.findViewById(R.id.select_all_button);
        moreButton = root.findViewById(R.id.more_button);
        normalBar = root.findViewById(R.id.normal_bar);
        dialogButton = root.findViewById(R.id.dialog_button);
        adContainer = root.findViewById(R.id.ad_container);
        bannerLayout = root.findViewById(R.id.banner_layout);
        emptyView = root.findViewById(R.id.empty_view);
        puzzleAnchor = root.findViewById(R.id.puzzle_anchor);
        puzzleEntry = root.findViewById(R.id.puzzle_entry);
        guideMask = root.findViewById(R.id.guide_mask);
        guideTip = root.findViewById(R.id.guide_tip);
        helpHand = root.findViewById(R.id.help_hand);
        deleteButton = root.findViewById(R.id.delete_button);
        shareButton = root.findViewById(R.id.share_button);
        shareCountText = root.findViewById(R.id.share_count_text);
        puzzleStub = new ViewStubProxy(root.findViewById(R.id.puzzle_stub));
        bucketMask = root.findViewById(R.id.bucket_mask);
        bucketContainer = root.findViewById(R.id.bucket_container);
    }

    public static ActivityMyPageAlbumBinding bind(View root) {
        return new ActivityMyPageAlbumBinding(root);
    }
}
