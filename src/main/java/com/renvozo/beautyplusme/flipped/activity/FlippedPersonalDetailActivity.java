/*
 * Shows one posted topic. loadData reads a serialized topic bean from the launching intent, loads
 * the first content image into the card and hands the full comment list plus a preview of up to
 * six comments to a three-column grid. A long press on the card toggles isFlipped: it scales the
 * card container to 95% and shows the delete button, or scales it back and hides the button. Back
 * press undoes this state before it finishes the activity. The delete button opens a confirmation
 * dialog handled by TopicDeleteConfirmListener. showCommentSheet opens a bottom sheet with the
 * full list, its peek height a quarter of the page height.
 */
package com.renvozo.beautyplusme.flipped.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import flipped.adapter.CommentAdapter;
import flipped.adapter.TopicCommentAdapter;
import app.flipped.data.ImageLoader;
import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.common.widget.FlippedSendDialog;
import com.renvozo.beautyplusme.flipped.bean.GetTopicListDataBean;
import com.renvozo.beautyplusme.flipped.widget.CardImageView;
import com.renvozo.beautyplusme.flipped.widget.LocalGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人页面详情
 * 单条详情，包扩A面和B面
 */
public class FlippedPersonalDetailActivity extends Activity implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Both grids use SPAN_COUNT + 1 = 3 columns, and SpaceItemDecoration's modulo 3 depends on
     * that, so changing one means changing the other.
     */
    private static final int SPAN_COUNT = 2;
    /**
     * 评论列表展开高度
     */
    private static final int DEFAULT_PEEK_HEIGHT = 200;

    /**
     * A面删除按钮
     */
    private ImageView deleteView;
    /**
     * 评论全部列表bottomSheet视图
     */
    private View commentSheetView;
    /**
     * 评论全部列表弹窗
     */
    private BottomSheetDialog commentDialog;
    /**
     * A面缩放点击动画
     * X轴
     */
    private ObjectAnimator scaleXAnimator;
    /**
     * A面缩放点击动画
     * Y轴
     */
    private ObjectAnimator scaleYAnimator;
    /**
     * A面翻转动画
     * X轴
     */
    private ObjectAnimator rotateAnimatorX;
    /**
     * A面翻转动画
     * Y轴
     */
    private ObjectAnimator rotateAnimatorY;
    /**
     * 卡片整体容器
     */
    private LinearLayout cardContainer;
    /**
     * 删除信息确认弹窗
     */
    private FlippedSendDialog deleteDialog;
    /**
     * Package-private, unlike the other views, so other classes in this package can reach it.
     */
    RelativeLayout sendingLayout;
    /**
     * 本条内容
     */
    private GetTopicListDataBean.TopicArrayBean topicBean;
    private ProgressBar loadingBar;
    private CardImageView flippedImage;
    private ImageView backButton;
    /**
     * loadData replaces this with the bean's own list, so it can end up null when the bean carries
     * no comments.
     */
    private ArrayList<GetTopicListDataBean.TopicArrayBean.CommentListBean> commentList = new ArrayList<>();
    /**
     * Filled only in loadData with at most six entries taken from the front of commentList.
     */
    private ArrayList<GetTopicListDataBean.TopicArrayBean.CommentListBean> previewCommentList = new ArrayList<>();
    /**
     * Stays empty unless the first content item has an origin URL, and an empty value skips the
     * image load.
     */
    private String imageUrl = "";
    private RecyclerView commentRecyclerView;
    /**
     * Shared by both grids: loadData sets it for the page grid, then setupCommentList overwrites
     * it with the sheet's manager.
     */
    private RecyclerView.LayoutManager layoutManager;
    private CommentAdapter contentAdapter;
    private TopicCommentAdapter commentAdapter;
    /**
     * 最底层容器
     */
    private ConstraintLayout detailLayout;
    /**
     * A面B面标志位
     */
    boolean isFlipped = false;

    /**
     * When the card is in its pressed, scaled-down state, the first back press only restores it; a
     * second press leaves the activity.
     */
    @Override
    public void onBackPressed() {
        if (isFlipped) {
            flipToFront();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_personal_detail_back:
                this.finish();
                break;
            case R.id.iv_personal_delete:
                // With no bean from the intent, a delete click does nothing.
                if (topicBean != null) {
                    showDeleteDialog(topicBean);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_detail);
        // findViews must run first, because loadData uses flippedImage, loadingBar and
        // commentRecyclerView.
        findViews();
        loadData();
    }

    /**
     * 初始化UI
     */
    private void findViews() {
        detailLayout = (ConstraintLayout) findViewById(R.id.cl_personal_detail);
        backButton = (ImageView) findViewById(R.id.iv_personal_detail_back);
        flippedImage = (CardImageView) findViewById(R.id.iv_personal_detail_flipped);
        commentRecyclerView = (RecyclerView) findViewById(R.id.rlv_personal_detail_comment);
        sendingLayout = (RelativeLayout) findViewById(R.id.rl_sending_flipped);
        loadingBar = (ProgressBar) findViewById(R.id.pb_detail_Loading);
        deleteView = (ImageView) findViewById(R.id.iv_personal_delete);
        cardContainer = (LinearLayout) findViewById(R.id.ll_card_container);
        deleteView.setOnClickListener(this);
        flippedImage.setOnLongClickListener(this);
        backButton.setOnClickListener(this);
    }

    /**
     * 初始化详情数据
     */
    private void loadData() {
        // Without a "bean" extra the method returns at once, so no image loads and no adapter is
        // set.
        topicBean = (GetTopicListDataBean.TopicArrayBean) getIntent().getSerializableExtra("bean");
        if (topicBean == null) {
            return;
        }

        commentList = topicBean.getCommentList();
        // With more than five comments exactly the first six are copied, e.g. 8 comments copy
        // indices 0 to 5; with five or fewer, all of them are copied.
        if (commentList != null && commentList.size() > 5) {
            for (int i = 0; i < 6; i++) {
                previewCommentList.add(commentList.get(i));
            }
        } else if (commentList != null) {
            previewCommentList.addAll(commentList);
        }
        List<GetTopicListDataBean.TopicArrayBean.ContentListBean> contentList = topicBean.getContentList();
        // Returning here also skips the adapter setup below, so no comment grid appears when the
        // topic has no content item.
        if (contentList == null || contentList.isEmpty()) {
            return;
        }
        GetTopicListDataBean.TopicArrayBean.ContentListBean image = contentList.get(0);
        if (image == null) {
            return;
        }
        // Only the first content item's origin URL is used for the card image.
        imageUrl = image.getOrigin_url();

        // The isFinishing check keeps an image load from starting while the activity is closing.
        if (!TextUtils.isEmpty(imageUrl) && !isFinishing()) {
            ImageLoader.getInstance().loadWithHide(FlippedPersonalDetailActivity.this, flippedImage, loadingBar, imageUrl
                    , false);
        }
        layoutManager = new GridLayoutManager(this, SPAN_COUNT + 1, LinearLayoutManager.VERTICAL, false);

        // The adapter gets both the full and preview lists, plus an EmojiListPadCallback bound to
        // this activity.
        contentAdapter = new CommentAdapter(FlippedPersonalDetailActivity.this, commentList, previewCommentList
                , new EmojiListPadCallback(FlippedPersonalDetailActivity.this));
        commentRecyclerView.setLayoutManager(layoutManager);
        // Adds 10 px of spacing below and left of each item, with the first column flush left.
        SpaceItemDecoration columns = new SpaceItemDecoration(10);
        commentRecyclerView.addItemDecoration(columns);
        commentRecyclerView.setAdapter(contentAdapter);
    }

    /**
     * 设置bottomSheet列表
     *
     * @param view        bottomSheet容器
     * @param commentList 评论列表
     * @param position    索引
     */
    private void setupCommentList(View view, ArrayList<GetTopicListDataBean.TopicArrayBean.CommentListBean> commentList
            , int position) {
        RecyclerView rlvCommentList = (RecyclerView) view.findViewById(R.id.rlv_all_comment);
        // The position argument goes straight to TopicCommentAdapter unchanged.
        commentAdapter = new TopicCommentAdapter(FlippedPersonalDetailActivity.this, commentList, position);
        layoutManager = new LocalGridLayoutManager(this, SPAN_COUNT + 1, LinearLayoutManager.VERTICAL, false);
        rlvCommentList.setLayoutManager(layoutManager);
        // Each call works on a newly inflated sheet view, so this decoration is added once per
        // RecyclerView.
        rlvCommentList.addItemDecoration(new SpaceItemDecoration(10));
        rlvCommentList.setAdapter(commentAdapter);
    }

    /**
     * 显示删除确认对话框
     *
     * @param topicBean 条目内容
     */
    private void showDeleteDialog(GetTopicListDataBean.TopicArrayBean topicBean) {
        FlippedSendDialog.Builder deleteDialogBuilder = new FlippedSendDialog.Builder(this);
        deleteDialogBuilder.setCancelable(false);
        deleteDialogBuilder.setTitleRes(R.string.personal_delete_content);
        deleteDialogBuilder.setSendText(R.string.personal_delete);
        deleteDialogBuilder.setCancelText(R.string.send_cancel);
        deleteDialogBuilder.setCancelOutside(true);
        deleteDialogBuilder.setShowCancel(true);
        // The delete action itself runs in TopicDeleteConfirmListener, which gets this activity
        // and the bean.
        deleteDialogBuilder.setCallback(new TopicDeleteConfirmListener(FlippedPersonalDetailActivity.this, topicBean));
        // deleteDialog holds only the most recently built dialog.
        deleteDialog = deleteDialogBuilder.build();
        deleteDialog.show();
    }

    /**
     * Not called from inside this class, and each call builds a new dialog and inflates a new
     * sheet view instead of reusing earlier ones.
     */
    final void showCommentSheet(ArrayList<GetTopicListDataBean.TopicArrayBean.CommentListBean> commentList
            , int position) {
        commentDialog = new BottomSheetDialog(FlippedPersonalDetailActivity.this);
        commentSheetView = getLayoutInflater().inflate(R.layout.fragment_all_comment, null);
        commentDialog.setContentView(commentSheetView);
        // setContentView wraps the sheet view in the dialog's bottom-sheet frame, and
        // BottomSheetBehavior lives on that frame, so from() is given the parent.
        View bottomSheetParent = (View) commentSheetView.getParent();
        final BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheetParent);
        commentSheetView.measure(0, 0);
        // This is the page root's measured height, which is 0 if it has not been laid out yet.
        int height = detailLayout.getMeasuredHeight();
        //折叠高度为页面高度的1/4
        height = height == 0 ? DEFAULT_PEEK_HEIGHT : height / 4;
        // For example, a 1600 px page gives a 400 px peek, and an unmeasured page falls back to
        // 200 px.
        behavior.setPeekHeight(height);
        // 顶部水平居中
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) bottomSheetParent.getLayoutParams();
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        bottomSheetParent.setLayoutParams(params);
        // Runs only after the sheet view is inflated and attached to the dialog.
        setupCommentList(commentSheetView, commentList, position);
        // The dismiss listener gets the same list and position that were passed to the sheet.
        commentDialog.setOnDismissListener(new DetailListTruncateListener(FlippedPersonalDetailActivity.this,
                commentList,position));
        commentDialog.show();
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning false leaves the long click unconsumed.
        switch (v.getId()) {
            case R.id.iv_personal_detail_flipped:
                //已翻转时，恢复正面
                if (isFlipped) {
                    flipToFront();
                } else {
                    flipToBack();
                }
            default:
                break;
        }
        return false;
    }

    /**
     * 翻转到B面时，执行缩放动画
     */
    private void flipToBack() {
        // The flag is set before the animation, so back presses and long presses see the new state
        // right away.
        isFlipped = true;
        deleteView.setVisibility(View.VISIBLE);
        // Scales the whole card container from 1.0 to 0.95 on both axes over 200 ms; each call
        // makes new animators and replaces the fields.
        scaleXAnimator = ObjectAnimator.ofFloat(cardContainer, "scaleX", 1.0f, 0.95f);
        scaleXAnimator.setDuration(200);
        scaleYAnimator = ObjectAnimator.ofFloat(cardContainer, "scaleY", 1.0f, 0.95f);
        scaleYAnimator.setDuration(200);
        scaleXAnimator.start();
        scaleYAnimator.start();
    }

    /**
     * 切换到A面的动画
     */
    private void flipToFront() {
        isFlipped = false;
        // INVISIBLE hides the button but keeps its space in the layout, unlike GONE.
        deleteView.setVisibility(View.INVISIBLE);
        // Mirrors flipToBack, scaling both axes from 0.95 back to 1.0 over 200 ms.
        scaleXAnimator = ObjectAnimator.ofFloat(cardContainer, "scaleX", 0.95f, 1.0f);
        scaleXAnimator.setDuration(200);
        scaleYAnimator = ObjectAnimator.ofFloat(cardContainer, "scaleY", 0.95f, 1.0f);
        scaleYAnimator.setDuration(200);
        scaleXAnimator.start();
        scaleYAnimator.start();
    }

    /**
     * Gives each item spacing px on its left and bottom, except that layout positions divisible by
     * 3 (the first column of the three-column grid) get a left offset of 0: with spacing 10,
     * position 3 gets left 0 and position 4 gets left 10.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public SpaceItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = spacing;
            outRect.bottom = spacing;

            // Left and bottom are already set at this point, so a null parent only skips the
            // first-column rule.
            if (parent != null) {
                if (parent.getChildLayoutPosition(view) % 3 == 0) {
                    outRect.left = 0;
                }
            }
        }
    }

}
