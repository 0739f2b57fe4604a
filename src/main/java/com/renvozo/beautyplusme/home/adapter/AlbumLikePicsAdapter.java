/*
 * Binds topic items into item_like_home cards. Each image gets the configured width, and its
 * height is scaled from the first content entry's middle dimensions, or from the origin dimensions
 * when middle ones are absent. The middle URL, or else the origin URL, is then loaded through
 * Glide with a placeholder. A null item shows a bundled model image sized by its own aspect ratio.
 */
package com.renvozo.beautyplusme.home.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.flipped.bean.GetTopicListDataBean;
import com.renvozo.beautyplusme.flipped.widget.CardImageView;

public class AlbumLikePicsAdapter extends BaseQuickAdapter<GetTopicListDataBean.TopicArrayBean, BaseViewHolder> {
    private Activity mContext;
    /**
     * Stays 200 until setItemWidth is called. Rows bound before that call keep their old size.
     */
    private int itemWidth = 200;
    /**
     * Kept across convert calls and not reset per item, so a failed parse reuses the previous
     * item's height (200 before any success).
     */
    private int itemHeight = 200;

    public AlbumLikePicsAdapter(Activity mContext) {
        super(R.layout.item_like_home);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, GetTopicListDataBean.TopicArrayBean item) {
        RequestBuilder<Bitmap> requestBuilder;
        RequestOptions options;
        options = new RequestOptions().placeholder(R.drawable.waterfall_placeholder);
        CardImageView imageView = helper.getView(R.id.iv_item_flipped_ablum);
        TextView tvItemFlippedAblum = helper.getView(R.id.tv_item_flipped_ablum);
        if (item != null) {
            tvItemFlippedAblum.setText("" + item.getComment_count());
            int middleWidth = 0;
            int middleHeight = 0;
            int originWidth = 0;
            int originHeight = 0;
            // A missing content entry, a null dimension or a non-numeric dimension throws, and the
            // exception is swallowed here.
            try {
                String middleWidthString = item.getContentList().get(0).getMiddle_width();
                String middleHeightString = item.getContentList().get(0).getMiddle_height();
                if (middleWidthString != null && !TextUtils.isEmpty(middleWidthString)
                        && middleHeightString != null && !TextUtils.isEmpty(middleHeightString)) {
                    middleWidth = Integer.parseInt(item.getContentList().get(0).getMiddle_width());
                    middleHeight = Integer.parseInt(item.getContentList().get(0).getMiddle_height());
                }
                // Origin sizes are parsed even when middle sizes are present. A bad origin value
                // therefore leaves the try before itemHeight is updated.
                originWidth = Integer.parseInt(item.getContentList().get(0).getOrigin_width());
                originHeight = Integer.parseInt(item.getContentList().get(0).getOrigin_height());

                // Integer arithmetic: itemWidth 200 with middle 600x900 gives 900*200/600 = 300; a
                // fraction would be truncated.
                if (middleWidth != 0) {
                    itemHeight = middleHeight * itemWidth / middleWidth;
                } else if (originWidth != 0) {
                    itemHeight = originHeight * itemWidth / originWidth;
                }
            } catch (Exception e) {
            }
            //解析错误时按默认尺寸显示.

            imageView.setImageSize(itemWidth, itemHeight);
            // These reads sit outside the try, so an empty content list is not caught here.
            String origin_url = item.getContentList().get(0).getOrigin_url();
            String url = item.getContentList().get(0).getMiddle_url();
            if (url != null && !TextUtils.isEmpty(url)) {
                requestBuilder = Glide.with(mContext).asBitmap().load(url);
            } else {
                requestBuilder = Glide.with(mContext).asBitmap().load(origin_url);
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
}
