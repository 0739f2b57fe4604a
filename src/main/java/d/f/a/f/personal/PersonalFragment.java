/*
 * One page of a personal photo pager: it shows a photo and a three-column grid of up to six of its
 * comments. A long press marks the page as selected through the LayoutCallback and locks the
 * pager, and a tap releases it; a flag in SettingPreferences decides which of the two acts. The
 * first page can play a rotate guide animation once, and that is recorded in preferences so it is
 * not replayed. All state comes from newInstance, which assigns fields directly.
 */
package d.f.a.f.personal;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.common.widget.FlippedSendDialog;
import com.renvozo.beautyplusme.flipped.bean.FlippedCommentBean;
import com.renvozo.beautyplusme.flipped.bean.FlippedSharedPhotoBean;
import com.renvozo.beautyplusme.flipped.widget.PersonalViewpager;

import flipped.adapter.FlippedCommentAdapter;
import app.common.callback.CommentsCallback;
import app.common.callback.LayoutCallback;
import app.flipped.data.ImageLoader;
import app.settings.SettingPreferences;

import java.util.ArrayList;

public class PersonalFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener {

    private View rootView;
    private ImageView flippedImage;
    private RecyclerView commentList;
    private boolean showGuide = false;
    private LayoutCallback photoListener;
    private RecyclerView.LayoutManager layoutManager;
    private FlippedCommentAdapter adapter;
    private FlippedSendDialog dialog;
    private int position;//当前条目position
    /**
     * The pager this page belongs to. The tap and long-press handlers lock or unlock it.
     */
    private PersonalViewpager viewPager;
    private SpaceItemDecoration itemDecoration;

    private boolean isAnimating = false;


    private ImageView previewImage;
    RelativeLayout mContainer;

    /**
     * All comments of the photo; newInstance sets it to the same list object that photoBean holds.
     */
    private ArrayList<FlippedCommentBean> contentList = new ArrayList<>();
    /**
     * The part of contentList shown in the grid, at most six items, rebuilt in each onViewCreated.
     */
    private ArrayList<FlippedCommentBean> displayList = new ArrayList<>();

    private CommentsCallback pageListener;
    private FlippedSharedPhotoBean photoBean;

    /**
     * @param photoBean       当前条目的数据
     * @param viewPager       当前条目属于的viewpager
     * @param listener1       照片选中回调
     * @param position        当前条目位置
     * @param pageListener    评论回调
     * @param showPersonalGuid 是否显示初次进入个人中心的引导动画
     */
    public static PersonalFragment newInstance(FlippedSharedPhotoBean photoBean, PersonalViewpager viewPager, LayoutCallback listener1, int position, boolean showPersonalGuid, CommentsCallback pageListener) {
        // Fields are assigned directly, not through an arguments Bundle, and contentList shares
        // its list object with photoBean, so a change through either is seen by both.
        PersonalFragment fragment = new PersonalFragment();
        fragment.photoBean = photoBean;
        fragment.contentList = photoBean.contentList;
        fragment.viewPager = viewPager;
        fragment.photoListener = listener1;
        fragment.position = position;
        fragment.showGuide = showPersonalGuid;
        fragment.pageListener = pageListener;
        return fragment;
    }



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Each view is looked up only while its field is null, so a second onCreateView on the
        // same instance reuses the views it already has.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.item_flipped_personal, container, false);
        }
        if (flippedImage == null) {
            flippedImage = rootView.findViewById(R.id.iv_personal_flipped);
        }
        if (commentList == null) {
            commentList = rootView.findViewById(R.id.rlv_personal_comment);
        }

        if (mContainer == null) {
            mContainer = rootView.findViewById(R.id.rl_container_personal);
        }
        // The listeners are set on every call, even when the views are reused.
        mContainer.setOnClickListener(this);
        mContainer.setOnLongClickListener(this);

        // Three columns, vertical. SpaceItemDecoration uses the same count 3 to find the first
        // cell of each row, so the two must change together.
        layoutManager = new GridLayoutManager(getActivity(), 3, OrientationHelper.VERTICAL, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageLoader.getInstance().loadWithHide(getActivity(), flippedImage, null, photoBean.url, false);
        // Clearing first keeps a repeated onViewCreated from adding the same comments twice.
        if (displayList != null && displayList.size() > 0) {
            displayList.clear();
        }
        // Example: with 9 comments, indexes 0 to 5 are shown; with 4, all 4 are shown; with null,
        // none.
        if (contentList != null && contentList.size() > 6) {
            for (int i = 0; i < 6; i++) {
                displayList.add(contentList.get(i));
            }
        } else if (contentList != null) {
            displayList.addAll(contentList);
        }

        commentList.setLayoutManager(layoutManager);

        //设置每个item的间隔
        if (itemDecoration == null) {
            // The decoration is added once per instance; without the null check each onViewCreated
            // would add another one, and the spacing would stack.
            itemDecoration = new SpaceItemDecoration(10);
            commentList.addItemDecoration(itemDecoration);
        }

        // The new adapter gets displayList itself, the same list object filled above.
        adapter = new FlippedCommentAdapter(getActivity(), displayList);
        commentList.setAdapter(adapter);

        // Plays only on the first page, when the caller asked for the guide and it has not played
        // yet; the flag is saved right away so it plays once.
        if (position == 0 && showGuide && !SettingPreferences.isPersonalGuideAnimShowed(getActivity())) {
            playRotateAnimation();
            SettingPreferences.setPersonalGuideAnimShowed(getActivity(), true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.rl_container_personal:
                // The stored preference overwrites isAnimating, so it decides the outcome: stored
                // true calls onIndexSelected(position) and unlocks the pager, stored false does
                // nothing.
                isAnimating = SettingPreferences.isPersonalCardSelected(getActivity());
                if (isAnimating) {
                    photoListener.onIndexSelected(position);
                    viewPager.setCanScroll(true);
                    isAnimating = false;
                }
                break;
        }
    }

    @Override
    public boolean onLongClick(View view) {
        switch (view.getId()) {
            case R.id.rl_container_personal:
                // Acts only when the stored flag is false: it reports position, photoId, container
                // and url, then locks the pager. Returning false leaves the long press unconsumed,
                // so Android can still deliver a click when the finger lifts.
                isAnimating = SettingPreferences.isPersonalCardSelected(getActivity());
                if (!isAnimating) {
                    photoListener.onItemSelected(position, photoBean.photoId,  mContainer, photoBean.url);
                    viewPager.setCanScroll(false);
                    isAnimating = true;
                }
                break;
            default:
                break;
        }
        return false;
    }


    /**
     * 条目间隔
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * Gap in pixels applied to the left and bottom of each cell.
         */
        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Example with space 10: cells at positions 0, 3 and 6 get left 0, cells 1, 2, 4 and 5
            // get left 10, and every cell gets bottom 10.
            outRect.left = space;
            outRect.bottom = space;

            //每行3个，每行第一个的左边距设为0
            if (parent.getChildLayoutPosition(view) % 3 == 0) {
                outRect.left = 0;
            }
        }
    }


    /**
     * 播放引导旋转动画
     */
    private void playRotateAnimation() {
        // RotateBackAnimationListener starts a second animation on mContainer when this one ends.
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.personal_rotate_anim);
        animation.setAnimationListener(new RotateBackAnimationListener(this));
        mContainer.startAnimation(animation);
    }

    /**
     * Keeps the built dialog in the dialog field before showing it; DeleteConfirmListener receives
     * the user's choice.
     */
    private void showDeleteDialog() {
        FlippedSendDialog.Builder builder = new FlippedSendDialog.Builder(getActivity());
        builder.setCancelOutside(false);
        builder.setTitleRes(R.string.personal_delete_content);
        builder.setSendText(R.string.personal_delete);
        builder.setCancelText(R.string.send_cancel);
        builder.setCancelable(true);
        builder.setShowCancel(true);
        builder.setCallback(new DeleteConfirmListener(this));
        dialog = builder.build();
        dialog.show();

    }


}
