/*
 * Backs a swipeable stack of photo cards held in a list of FlippedGetPhotoBean. Each getView call
 * loads the photo, draws five distinct random emoji indices in 0..25 and attaches one
 * EmojiTagClickListener per slot. All five listeners share the same tagIds array, holder and bean.
 * The listeners reach back into the package-private context, controller and dataSource fields and
 * call shouldShowGuide and playRandomAnimation. The end of each animation then reports to
 * dataSource through FlippedAnimationListener.
 */
package flipped.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elrovio.utils.PrefsHelper;
import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.flipped.bean.FlippedGetPhotoBean;
import com.renvozo.beautyplusme.flipped.widget.CardImageView;
import com.renvozo.beautyplusme.flipped.widget.CardLayout;
import com.renvozo.beautyplusme.flipped.widget.EmojiClickImageView;
import com.renvozo.beautyplusme.flipped.widget.SwipeIndicatorView;

import app.flipped.listener.ActionCallback;
import app.flipped.data.AnchorViewToggle;
import app.flipped.data.EmojiData;
import app.flipped.data.ImageLoader;

import java.util.ArrayList;
import java.util.Random;

public class FlippedCardAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Read by the emoji listeners for the onboarding preference check and the network check.
     */
    Context context;

    private String name;

    private ArrayList<FlippedGetPhotoBean> cards = new ArrayList<>();

    private LayoutInflater inflater;

    /**
     * An emoji listener shows this instead of posting the first qualifying comment.
     */
    AnchorViewToggle controller;

    public FlippedCardAdapter(Context context, String name, ActionCallback cb, AnchorViewToggle controller) {
        inflater = LayoutInflater.from(context);
        cards = new ArrayList<>();
        this.context = context;
        this.dataSource = cb;
        this.name = name;
        this.controller = controller;
    }

    /**
     * Holds three animation resources; playRandomAnimation picks one with equal odds, using an
     * index from 0 to 2.
     */
    private int[] animIds = {R.anim.flipped_comment_anim, R.anim.flipped_comment_anim_rotate, R.anim.flipped_comment_anim_scale};

    void playRandomAnimation(final View view) {
        // With a null context no animation runs, so FlippedAnimationListener never calls onConfirm
        // for that tap.
        if(context != null) {
            int random = new Random().nextInt(animIds.length);
            Animation animation = AnimationUtils.loadAnimation(context, animIds[random]);
            animation.setAnimationListener(new FlippedAnimationListener(FlippedCardAdapter.this, view));
            view.startAnimation(animation);
        }
    }

    // Returns true only the first time, then stores that the guide was shown.
    final boolean shouldShowGuide() {
        PrefsHelper prefs = new PrefsHelper(context, "FlippedConfig");
        boolean result = prefs.getBoolean("isNeverShowCommentGuide", true);
        if (result) {
            prefs.putBoolean("isNeverShowCommentGuide", false);
        }
        return result;
    }

    /**
     * Receives onConfirm after each comment animation ends. It may be null, which
     * FlippedAnimationListener checks before calling it.
     */
    ActionCallback dataSource;

    /**
     * index must be within 0..getCount()-1, otherwise ArrayList throws IndexOutOfBoundsException.
     */
    public void removeCard(int index){
        cards.remove(index);
        notifyDataSetChanged();
    }


    /**
     * Appends without notifying observers, so the new cards appear only after a later
     * notifyDataSetChanged, such as the one in removeCard.
     */
    public void addCards(ArrayList<FlippedGetPhotoBean> cards) {
        this.cards.addAll(cards);
    }

    // Picks selectNum distinct values from 0..max; unfilled slots hold 0, so 0 is never picked.
    public int[] randomDistinctNumbers(int min, int max,int selectNum) {
        // For the call in getView, (1, 26, 5), the guard passes because 5 <= 26. min is used only
        // in this guard; the draw always spans 0..max.
        if(selectNum>max-min+1|| max <min){
            return null;
        }
        int[] result = new int[selectNum];
        int count = 0;
        while (count < selectNum) {
            // For max 26, Math.random() * 27 truncates to a value from 0 to 26.
            int num = (int) (Math.random() * (max + 1));
            boolean flag = true;
            // Checks every slot, filled or not, so duplicates are rejected and the loop repeats
            // until count reaches selectNum.
            for (int j = 0; j < selectNum; j++) {
                if (num == result[j]) {
                    flag = false;
                    break;
                }
            }
            if (flag) {
                result[count] = num;
                count++;
            }
        }
        return result;
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public Object getItem(int position) {
        // Logs each lookup at error level, which includes every getView call.
        Log.e("flipped", "item position = " + position);
        return cards.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id comes from the bean's hashCode, so beans with equal hashes share an id.
        return cards.get(position).hashCode();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final CardViewHolder holder;

        // A new view is inflated and gets a holder stored as its tag; a recycled view reuses that
        // holder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.swipe_flipped_item, parent, false);
            holder = new CardViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CardViewHolder) convertView.getTag();
        }
        final FlippedGetPhotoBean bean = (FlippedGetPhotoBean) getItem(position);

        // The cast requires context to be an Activity, otherwise it throws ClassCastException.
        ImageLoader.getInstance().loadWithHide((Activity)context,
                holder.cardImage, holder.sendingLayout, bean.url, true);

        // Each bind draws a fresh set. For example, {7, 3, 26, 1, 12} becomes {6, 2, 25, 0, 11}
        // after the decrement, so the values run from 0 to 25.
        int[] tagIds = randomDistinctNumbers(1,26,5);
        for(int i=0;i<tagIds.length;i++){
            tagIds[i]--;
        }

        holder.emojiImage1.setImageResource(EmojiData.getEmojiRes(tagIds[0]));
        holder.emojiImage2.setImageResource(EmojiData.getEmojiRes(tagIds[1]));
        holder.emojiImage3.setImageResource(EmojiData.getEmojiRes(tagIds[2]));
        holder.emojiImage4.setImageResource(EmojiData.getEmojiRes(tagIds[3]));
        holder.emojiImage5.setImageResource(EmojiData.getEmojiRes(tagIds[4]));

        // Re-enables slots that an earlier tap on this recycled view had locked.
        holder.emojiLayout1.setClickable(true);
        holder.emojiLayout2.setClickable(true);
        holder.emojiLayout3.setClickable(true);
        holder.emojiLayout4.setClickable(true);
        holder.emojiLayout5.setClickable(true);

        holder.cardImage.clearBitmapFlag();

            // New listeners are created on each bind so they capture this bind's tagIds and bean,
            // not the values from a recycled view.
            holder.emojiLayout1.setOnClickListener(new EmojiTagClickListener0(this, holder, tagIds, bean));
            holder.emojiLayout2.setOnClickListener(new EmojiTagClickListener1(this, holder, tagIds, bean));
            holder.emojiLayout3.setOnClickListener(new EmojiTagClickListener2(this, holder, tagIds, bean));
            holder.emojiLayout4.setOnClickListener(new EmojiTagClickListener3(this, holder, tagIds, bean));
            holder.emojiLayout5.setOnClickListener(new EmojiTagClickListener4(this, holder, tagIds, bean));

        // Both swipe indicators are reset on every bind, since a recycled view may carry a
        // previous card's state.
        holder.likeIndicator.reset();
        holder.unlikeIndicator.reset();
        return convertView;
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Caches the child views of one inflated card, so findViewById runs only when a view is first
     * created.
     */
    static class CardViewHolder {

        CardLayout cardLayout;
        RelativeLayout emojiContainer;
        CardImageView cardImage;
        SwipeIndicatorView likeIndicator;
        SwipeIndicatorView unlikeIndicator;
        RelativeLayout emojiLayout1;
        RelativeLayout emojiLayout2;
        RelativeLayout emojiLayout3;
        RelativeLayout emojiLayout4;
        RelativeLayout emojiLayout5;
        EmojiClickImageView emojiImage1;
        EmojiClickImageView emojiImage2;
        EmojiClickImageView emojiImage3;
        EmojiClickImageView emojiImage4;
        EmojiClickImageView emojiImage5;
        ImageView emojiAnim;
        RelativeLayout sendingLayout;

        CardViewHolder(View v) {
            // The layout's root must be a CardLayout, or this cast throws.
            cardLayout = (CardLayout) v;
            emojiContainer = (RelativeLayout) v.findViewById(R.id.ll_emoji_container);
            cardImage = (CardImageView) v.findViewById(R.id.iv_item_flipped);
            likeIndicator = (SwipeIndicatorView) v.findViewById(R.id.item_swipe_like_indicator);
            unlikeIndicator = (SwipeIndicatorView) v.findViewById(R.id.item_swipe_unlike_indicator);
            emojiLayout1 = (RelativeLayout) v.findViewById(R.id.rl_comment_emoji1);
            emojiLayout2 = (RelativeLayout) v.findViewById(R.id.rl_comment_emoji2);
            emojiLayout3 = (RelativeLayout) v.findViewById(R.id.rl_comment_emoji3);
            emojiLayout4 = (RelativeLayout) v.findViewById(R.id.rl_comment_emoji4);
            emojiLayout5 = (RelativeLayout) v.findViewById(R.id.rl_comment_emoji5);
            emojiImage1 = (EmojiClickImageView) v.findViewById(R.id.iv_comment_emoji1);
            emojiImage2 = (EmojiClickImageView) v.findViewById(R.id.iv_comment_emoji2);
            emojiImage3 = (EmojiClickImageView) v.findViewById(R.id.iv_comment_emoji3);
            emojiImage4 = (EmojiClickImageView) v.findViewById(R.id.iv_comment_emoji4);
            emojiImage5 = (EmojiClickImageView) v.findViewById(R.id.iv_comment_emoji5);
            emojiAnim = (ImageView) v.findViewById(R.id.iv_emoji_anim);
            sendingLayout = (RelativeLayout) v.findViewById(R.id.rl_sending_flipped);
        }

        @Override
        public String toString() {
            return "[Card:" + "]";
        }
    }
}
