/*
 * Shows a topic's image with five randomly chosen emoji. Tapping one sends it as a comment and
 * plays a random animation whose end closes the screen with result code 2. When the policy dialog
 * is due and device-id collection is off, a tap first shows that dialog, and its callback
 * continues with the same emoji. The upload reply goes to LikeRequestCallback, while
 * ViewHideAnimationListener and DismissFinishListener end the screen through finishWithResult.
 */
package com.renvozo.beautyplusme.flipped.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.common.utils.NetworkErrorHelper;
import com.renvozo.beautyplusme.common.widget.FlippedSendDialog;
import com.renvozo.beautyplusme.flipped.bean.OtherTopicListBean;
import com.renvozo.beautyplusme.flipped.widget.EmojiClickImageView;
import com.renvozo.library.application.BaseApplication;

import app.account.AccountManager;
import app.analytics.FirebaseEventLogger;
import app.flipped.data.EmojiData;
import app.flipped.data.FlippedDataHelper;
import app.flipped.data.FlippedDialogHelper;
import app.flipped.data.ImageLoader;
import app.settings.SettingPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class LikeCommentActivity extends Activity implements View.OnClickListener{

    /**
     * Passed to setResult only through finishWithResult; the back button's plain finish sets no
     * result.
     */
    private static final int RESULT_CODE = 2;

    private ImageView likeIcon;
    private ImageView emojiAnimView;
    private ImageView backButton;
    private RelativeLayout rootLayout;
    private ProgressBar loadingBar;

    private EmojiClickImageView emojiView1;
    private EmojiClickImageView emojiView2;
    private EmojiClickImageView emojiView3;
    private EmojiClickImageView emojiView4;
    private EmojiClickImageView emojiView5;

    /**
     * Zero-based emoji indexes, where slot i belongs to emojiView(i + 1); filled by
     * initEmojiIndexes.
     */
    private int[] emojiIndexes;
    private OtherTopicListBean.DataBean.TopicListBean topicBean;
    /**
     * Read by DismissFinishListener. LoginTipListener sets it false before finishing itself, so
     * the dialog's dismissal does not trigger a second finish.
     */
    boolean finishOnDismiss=true;
    /**
     * Kept so that onDestroy can dismiss a dialog that is still showing.
     */
    private FlippedSendDialog visitorDialog;

    /**
     * playRandomAnimation picks one of these three with equal chance for each sent emoji.
     */
    private int[] animationResIds = {
            R.anim.flipped_comment_anim,
            R.anim.flipped_comment_anim_rotate,
            R.anim.flipped_comment_anim_scale
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_like_comment);
        // Must run before initViews, which reads topicBean to decide whether to load the image.
        readTopicBean();
        initViews();
        // Runs after initViews because it sets images on the emoji views found there.
        initEmojiIndexes();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog window from outliving the destroyed activity.
        if (visitorDialog!=null&&visitorDialog.isShowing()) {
            visitorDialog.dismiss();
            visitorDialog=null;
        }
    }

    private void readTopicBean(){
        // Yields null when the extra is absent; code that uses topicBean checks for null first.
        topicBean = (OtherTopicListBean.DataBean.TopicListBean) this.
                getIntent().getSerializableExtra("bean");
    }

    private void initViews(){
        likeIcon = findViewById(R.id.iv_like);
        emojiAnimView = findViewById(R.id.iv_emoji_anim);
        backButton = findViewById(R.id.iv_comment_back);
        rootLayout = findViewById(R.id.rl_comment_root);
        loadingBar = findViewById(R.id.pb_comment_Loading);

        emojiView1 = findViewById(R.id.iv_like_comment1);
        emojiView2 = findViewById(R.id.iv_like_comment2);
        emojiView3 = findViewById(R.id.iv_like_comment3);
        emojiView4 = findViewById(R.id.iv_like_comment4);
        emojiView5 = findViewById(R.id.iv_like_comment5);

        backButton.setOnClickListener(this);
        emojiView1.setOnClickListener(this);
        emojiView2.setOnClickListener(this);
        emojiView3.setOnClickListener(this);
        emojiView4.setOnClickListener(this);
        emojiView5.setOnClickListener(this);
        if (topicBean != null) {
            ImageLoader.getInstance().loadWithHide(this ,likeIcon,loadingBar,topicBean.getOrigin_url(),true);
        }
    }

    private void initEmojiIndexes() {
        // Draws five distinct values in 1..26, then shifts them to 0..25. For example, a draw of
        // 1, 7, 26, 3, 12 becomes 0, 6, 25, 2, 11.
        emojiIndexes = pickRandomDistinct(1, 26, 5);
        for (int i = 0; i < emojiIndexes.length; ++i) {
            emojiIndexes[i]-=1;// shift to a zero-based emoji index
        }
        emojiView1.setImageResource(EmojiData.getEmojiRes(emojiIndexes[0]));
        emojiView2.setImageResource(EmojiData.getEmojiRes(emojiIndexes[1]));
        emojiView3.setImageResource(EmojiData.getEmojiRes(emojiIndexes[2]));
        emojiView4.setImageResource(EmojiData.getEmojiRes(emojiIndexes[3]));
        emojiView5.setImageResource(EmojiData.getEmojiRes(emojiIndexes[4]));
    }

    /**
     * index is a view slot 0..4 into emojiIndexes, not an emoji index. Without a network it
     * returns before disabling the views, so they stay clickable and the user can tap again.
     */
    void onEmojiChosen(int index) {
        if (!NetworkErrorHelper.checkNetworkAvailable(this)) {
            return;
        }
        FirebaseEventLogger.logEvent(BaseApplication.getApplication(), "landingpage_likestory_comment", null);
        // Done before the upload, so further taps cannot send a second comment while the animation
        // plays.
        disableEmojiViews();
        Log.d("youhua", "position = " + index + "and emoji = " + emojiIndexes[index] + "and view = " + (emojiAnimView == null));
        emojiAnimView.setImageResource(EmojiData.getEmojiRes(emojiIndexes[index]));
        playRandomAnimation(emojiAnimView);
        Bundle bundle = new Bundle();
        bundle.putString("tagid", EmojiData.getEmojiName(emojiIndexes[index]));
        FirebaseEventLogger.logEvent(BaseApplication.getApplication(), "flippedcenter_tag_newfeeds", bundle);
        // Without a topic nothing is uploaded, yet the animation still plays and closes the
        // screen.
        if (topicBean != null) {
            // The comment text is the emoji's name from EmojiData, the same value logged as tagid
            // above.
            FlippedDataHelper.getInstance().uploadAccountComment(topicBean.getTopicId(),
                    EmojiData.getEmojiName(emojiIndexes[index]), "2", new LikeRequestCallback(this));
        }
    }

    /**
     * Shared exit for the animation and dialog listeners. Because of the isFinishing guard,
     * repeated calls set the result and finish only once.
     */
    final void finishWithResult() {
        if (!isFinishing()) { // 判断如果当前Activity的不是finish状态，就设置result
            Intent intent = new Intent();
            setResult(RESULT_CODE, intent);
            finish();
        }
    }

    /**
     * Loads a random animation and attaches a listener that shows the view at the start, then
     * hides it and ends the screen at the end.
     */
    private void playRandomAnimation(View animView) {
        int position = new Random().nextInt(animationResIds.length);
        Animation animation = AnimationUtils.loadAnimation(LikeCommentActivity.this, animationResIds[position]);
        animation.setAnimationListener(new ViewHideAnimationListener(this, animView));
        animView.startAnimation(animation);
    }

    /**
     * When the policy dialog is due and device-id collection is off, LikeCommentLoginCallback
     * resumes with this same index after the dialog; otherwise the emoji is sent at once.
     */
    private void onEmojiClick(int index) {
        if (SettingPreferences.isShouldShowPolicy(this)
                && !SettingPreferences.isCanCollectDeviceId(this)) {

            FlippedDialogHelper helper = new FlippedDialogHelper(this);
            helper.setCallback(new LikeCommentLoginCallback(this, index));
            helper.showPolicyDialog();
        } else {
            onEmojiChosen(index);
        }
    }

    private void disableEmojiViews() {
        emojiView1.setClickable(false);
        emojiView2.setClickable(false);
        emojiView3.setClickable(false);
        emojiView4.setClickable(false);
        emojiView5.setClickable(false);
    }

    @Override
    public void onClick(View v) {
        // Each emoji view maps to its slot 0..4. The back button finishes without setting a
        // result.
        switch (v.getId()) {
            case R.id.iv_comment_back:
                finish();
                break;

            case R.id.iv_like_comment1:
                onEmojiClick(0);
                break;
            case R.id.iv_like_comment2:
                onEmojiClick(1);
                break;
            case R.id.iv_like_comment3:
                onEmojiClick(2);
                break;
            case R.id.iv_like_comment4:
                onEmojiClick(3);
                break;
            case R.id.iv_like_comment5:
                onEmojiClick(4);
                break;
            default:
                break;

        }
    }

    /**
     * Builds a sign-up prompt whose subtitle joins three resource strings, each followed by the
     * expiry date. Its buttons go to LoginTipListener and its dismissal to DismissFinishListener.
     */
    private void showVisitorDialog(){
        FlippedSendDialog.Builder builder = new FlippedSendDialog.Builder(this);
        builder.setCancelOutside(false);
        builder.setTitleRes(R.string.sign_up);
        String expireDate = "30/12/2018";
        // If the stored expiry time is missing or not a number, the exception is swallowed and the
        // default text above is kept.
        try {
            expireDate = formatTimestamp(Long.parseLong(AccountManager.getExpireTime()));
        } catch (Exception e) {
        }
        String str1 = this.getResources().getString(R.string.login_tip_visitor1);
        String str2 = " " + expireDate;
        String str3 = this.getResources().getString(R.string.login_tip_visitor2);
        String str4 = " " + expireDate;
        String str5 = this.getResources().getString(R.string.login_tip_visitor3);
        String str6 = " " + expireDate + ".";

        builder.setSubtitle(str1 + str2 + str3 + str4 + str5 + str6);
        builder.setSendText(R.string.sign_up_capital);
        builder.setCancelText(R.string.send_cancel);
        builder.setCancelable(true);
        builder.setShowCancel(true);
        builder.setCallback(new LoginTipListener(this));
        builder.setOnDismissListener(new DismissFinishListener(this));
        visitorDialog = builder.build();
        visitorDialog.show();
    }

    /**
     * Treats timestamp as seconds since the epoch, scaling by 1000 for Date, and formats it as
     * day/month/year in the default time zone.
     */
    public String formatTimestamp(long timestamp) {
        return new SimpleDateFormat("dd/MM/yyyy").format(new Date(timestamp*1000));
    }

    /**
     * Returns n distinct ints, or null when n exceeds the range size or max < min. It loops until
     * n values are accepted, so draws slow down as n nears the range size; it is called here as
     * (1, 26, 5).
     */
    public int[] pickRandomDistinct(int min, int max, int n) {
        if (n>max-min+1 || max<min){
            return null;
        }

        int[] result = new int[n];
        int count = 0;
        while(count < n) {
            // 0 always matches an unfilled slot, so picked values lie in 1..max
            int num = (int) (Math.random() * (max + 1));
            boolean flag = true;
            // Scans all n slots, including unfilled ones, so any value already accepted is
            // rejected and drawn again.
            for (int j = 0; j < n; j++) {
                if(num == result[j]){
                    flag = false;
                    break;
                }
            }
            if (flag){
                result[count] = num;
                count++;
            }
        }
        return result;
    }
}
