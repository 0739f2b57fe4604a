/*
 * Binds album images into a four-column grid, sizing each cell from the screen width and loading
 * thumbnails through ImageLoaderProxy with shared Glide options. init computes spacing, cell size
 * and request options, and convert applies the cell layout before starting each load.
 */
package com.renvozo.beautyplusme.album;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.album.image.ImageLoaderProxy;
import com.renvozo.beautyplusme.album.provider.ImageItem;

import com.renvozo.hwbusinesskit.core.utils.DimensionUtils;

import java.util.List;

public class AlbumImageAdapter extends BaseQuickAdapter<ImageItem,BaseViewHolder> {

    private Context context;

    private int columns = 0;

    protected int spacing;
    private int itemSize;

    private com.bumptech.glide.request.RequestOptions options;



    public AlbumImageAdapter(@LayoutRes int layoutResId, @Nullable List<ImageItem> data) {
        super(layoutResId, data);
    }


    public AlbumImageAdapter(Activity context) {
        super(R.layout.album_grid_item);
        this.context = context;
        init(context);
    }

    /**
     * Cells are square at itemSize with a top margin of spacing; only the first column has no left
     * margin. With 4 columns, position 4 gives 4 % 4 = 0 and a left margin of 0, while position 5
     * gets spacing. Needs init to have set columns.
     */
    private void applyItemLayout(ImageView imageView, int position) {

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams.height =  layoutParams.width = itemSize;
        layoutParams.topMargin = spacing;
        if(position % columns == 0){
            layoutParams.leftMargin = 0;
        }else {
            layoutParams.leftMargin = spacing;
        }
        imageView.setLayoutParams(layoutParams);
    }

    public void init(Context context) {

        this.context = context;
        spacing = context.getResources().getDimensionPixelSize(R.dimen.image_thumbnail_spacing);
        columns = 4;
        // For a 1080-pixel-wide screen each cell is 1080 / 4 = 270 pixels, while Glide's override
        // resizes decoded images to a third of getScreenSize.
        itemSize = DimensionUtils.getScreenWidth() / columns;
        int override = (int) (DimensionUtils.getScreenSize(context) / 3F);
        options = new com.bumptech.glide.request.RequestOptions()
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE)
                .skipMemoryCache(false)
                .placeholder(R.drawable.ic_showpic_loading)
                .error(R.drawable.ic_showpic_loading)
                .fallback(R.drawable.ic_showpic_loading)
                .override(override);
    }

    @Override
    protected void convert(BaseViewHolder helper, ImageItem item) {
        ImageView photoView = helper.getView(R.id.album_thumb);
        int layoutPosition = helper.getLayoutPosition();
        applyItemLayout(photoView, layoutPosition);
        // The tag stores the layout position, and the load runs only when that position lies
        // inside the data list.
        helper.itemView.setTag(layoutPosition);
        if (layoutPosition < getData().size()) {
            ImageLoaderProxy.getInstance().loadImageWithOptions(context, photoView, item.getPath(), options);
        }
    }

}
