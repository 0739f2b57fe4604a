/*
 * Binds topic-list items into item_like_home cards, sizing the image to the configured width and a
 * height scaled from the item's middle dimensions, or from its origin dimensions when middle ones
 * are absent. The middle URL, or else the origin URL, is then loaded through Glide. A null item
 * shows a bundled model image sized by its aspect ratio. onBindViewHolder also logs an impression
 * event the first time each adapter position is bound.
 */
package com.renvozo.beautyplusme.home.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.flipped.bean.OtherTopicListBean;
import com.renvozo.beautyplusme.flipped.widget.CardImageView;
import com.renvozo.library.application.BaseApplication;

import app.analytics.FirebaseEventLogger;

public class HomeLikePicsAdapter extends BaseQuickAdapter<OtherTopicListBean.DataBean.TopicListBean, BaseViewHolder> {
    private Activity mContext;
    /**
     * Stays 200 until setItemWidth is called; rows already bound keep their size.
     */
    private int itemWidth = 200;
    /**
     * Shared across binds and only updated by a successful parse or by the null-item branch.
     */
    private int itemHeight = 200;
    /**
     * Keyed by adapter position, not item identity, and never cleared. After removeItem, a new
     * item landing on an already-seen position logs no impression.
     */
    SparseBooleanArray impressionFlags = new SparseBooleanArray();

    public HomeLikePicsAdapter(Activity mContext) {
        super(R.layout.item_like_home);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, OtherTopicListBean.DataBean.TopicListBean item) {
        RequestBuilder<Bitmap> requestBuilder;
        RequestOptions options;
        options = new RequestOptions().placeholder(R.drawable.waterfall_placeholder);
        CardImageView imageView = helper.getView(R.id.iv_item_flipped_ablum);
        TextView tvItemFlippedAblum = helper.getView(R.id.tv_item_flipped_ablum);
        if (item != null) {
            tvItemFlippedAblum.setText("" + item.getCommentCount());
            int middleWidth = 0;
            int middleHeight = 0;
            int originWidth = 0;
            int originHeight = 0;
            // A null or non-numeric dimension throws, and the exception is swallowed; origin sizes
            // are parsed even when middle sizes exist.
            try {
                String middleWidthString = item.getMiddle_width();
                String middleHeightString = item.getMiddle_height();
                if (middleWidthString != null && !TextUtils.isEmpty(middleWidthString)
                        && middleHeightString != null && !TextUtils.isEmpty(middleHeightString)) {

                    middleWidth = Integer.parseInt(item.getMiddle_width());
                    middleHeight = Integer.parseInt(item.getMiddle_height());
                }
                originWidth = Integer.parseInt(item.getOrigin_width());
                originHeight = Integer.parseInt(item.getOrigin_height());

                // Example: itemWidth 300, empty middle sizes, origin 1080x1920 gives 1920*300/1080
                // = 533, with integer truncation.
                if (middleWidth != 0) {
                    itemHeight = middleHeight * itemWidth / middleWidth;
                } else if (originWidth != 0) {
                    itemHeight = originHeight * itemWidth / originWidth;
                }
                // Inside the try, so on a parse failure the recycled view keeps the size from its
                // previous binding.
                imageView.setImageSize(itemWidth, itemHeight);
            } catch (Exception e) {
            }
            //解析错误时按默认尺寸显示.

            String url = item.getMiddle_url();
            // Falls back to the origin URL when the middle URL is null or empty.
            if (url != null && !TextUtils.isEmpty(url)) {
                requestBuilder = Glide.with(mContext).asBitmap().load(item.getMiddle_url());
            } else {
                requestBuilder = Glide.with(mContext).asBitmap().load(item.getOrigin_url());
            }
        } else {
            // The resource is decoded only to derive the height from its aspect ratio.
            Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.home_bg_model);
            itemHeight = bm.getHeight() * itemWidth / bm.getWidth();
            imageView.setImageSize(itemWidth, itemHeight);
            requestBuilder = Glide.with(mContext).asBitmap().load(Integer.valueOf(R.drawable.home_bg_model));
        }

        requestBuilder.apply(options).into(imageView);
    }

    public void removeItem(int position) {
        // notifyDataSetChanged after the remove rebinds every row.
        remove(position);
        notifyDataSetChanged();
    }

    public void setItemWidth(int width) {
        itemWidth = width;
    }

    /**
     * super runs first so convert has bound the row before the impression check. Example: position
     * 3 logs once, and scrolling it away and back logs nothing more.
     */
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (!impressionFlags.get(position)) { //判断是否已经打过了此positon的埋点
            FirebaseEventLogger.logEvent(BaseApplication.getApplication(), "landingpage_likefeed_impression", null);
            impressionFlags.put(position, true); //在指定位置position 把这个位置的boolean变量改为true。
        }
    }
}
