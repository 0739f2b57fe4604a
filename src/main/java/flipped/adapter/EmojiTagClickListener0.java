/*
 * Handles a tap on a card's first emoji slot by posting the emoji at tagIds[0] as a comment on the
 * card's photo. The comment guide or a failed network check can stop the tap early. Otherwise the
 * tap locks all five slots, plays the emoji animation through the adapter, logs an analytics event
 * and calls commentPhoto with EmojiRequestCallback0.
 */
package flipped.adapter;

import android.os.Bundle;
import android.view.View;

import com.renvozo.beautyplusme.common.utils.NetworkErrorHelper;
import com.renvozo.beautyplusme.flipped.bean.FlippedGetPhotoBean;
import com.renvozo.library.application.BaseApplication;

import app.analytics.FirebaseEventLogger;
import app.flipped.data.EmojiData;
import app.flipped.data.FlippedDataHelper;
import app.settings.SettingPreferences;

class EmojiTagClickListener0 implements View.OnClickListener {
    final FlippedCardAdapter adapter;
    final FlippedCardAdapter.CardViewHolder holder;
    final int[] tagIds;
    final FlippedGetPhotoBean bean;


    EmojiTagClickListener0(FlippedCardAdapter adapter, FlippedCardAdapter.CardViewHolder holder, int[] tagIds, FlippedGetPhotoBean bean) {
        this.adapter = adapter;
        this.holder = holder;
        this.tagIds = tagIds;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        // The guide check runs only once onboarding has been shown. shouldShowGuide clears its
        // stored flag on its first call, so only that one tap opens the guide instead of
        // commenting.
        if (SettingPreferences.isFlippedOnBoardingShowed(adapter.context)) {
            if (adapter.shouldShowGuide()) {
                adapter.controller.show();
                return;
            }
        }

        if (!NetworkErrorHelper.checkNetworkAvailable(adapter.context)) {
            return;
        }

        // Every slot is locked so that a card takes one comment per bind. getView unlocks the
        // slots again when the card is rebound.
        holder.emojiLayout1.setClickable(false);
        holder.emojiLayout2.setClickable(false);
        holder.emojiLayout3.setClickable(false);
        holder.emojiLayout4.setClickable(false);
        holder.emojiLayout5.setClickable(false);
        holder.emojiAnim.setImageResource(
                EmojiData.getEmojiRes(tagIds[0]));
        adapter.playRandomAnimation(holder.emojiAnim);

        Bundle bundle = new Bundle();
        bundle.putString("tagid", EmojiData.getEmojiName(tagIds[0]));
        FirebaseEventLogger.logEvent(BaseApplication.a(), "flippedcenter_tag_newfeeds", bundle);

        FlippedDataHelper.getInstance().commentPhoto(bean.photoId, bean.deviceId, "1", EmojiData.getEmojiName(tagIds[0]), new EmojiRequestCallback0(EmojiTagClickListener0.this));
    }
}
