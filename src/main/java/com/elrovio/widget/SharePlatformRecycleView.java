/*
 * Horizontal list of share targets taken from ShareHelper, each shown as an icon and a title.
 * Tapping the entry named More opens the system share chooser with shareUrl as plain text. Any
 * other entry is passed to ShareHelper.share and marks the view as shared, which hasShared
 * reports. Item widths come from the screen width, so up to four entries fill the row and longer
 * lists scroll with four and a half visible.
 */
package com.elrovio.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrovio.beautyplus.ShareFragment;
import com.elrovio.util.ShareHelper;
import com.renvozo.beautyplusme.R;
import com.renvozo.library.util.display.DensityUtil;

import java.util.ArrayList;

public class SharePlatformRecycleView extends RecyclerView {

    /**
     * Backs the adapter; rows index into it by position.
     */
    protected ArrayList<ShareFragment.SharePlatform> platforms = new ArrayList<>();
    private Context context;
    private String shareUrl;
    /**
     * When true the adapter shows only the first three platforms.
     */
    private boolean arDialog = false;
    /**
     * Set only by a direct platform tap, not by More.
     */
    private boolean shared = false;

    public void setIsArDialog(boolean isArDialog) {
        this.arDialog = isArDialog;
    }

    /**
     * Read when a row is tapped, so it must be set before then; otherwise the shared text is null.
     */
    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    private void refreshPlatforms(){
        if (platforms == null){
            platforms = new ArrayList<>();
        }
        if (platforms.size() > 0){
            platforms.clear();
        }
        // The field ends up pointing at the list ShareHelper returns.
        platforms = ShareHelper.getSharePlatforms();
    }

    public boolean hasShared() {
        return shared;
    }

    public SharePlatformRecycleView(Context context) {
        super(context);
        init(context);
    }

    public SharePlatformRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SharePlatformRecycleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        this.context = context;
        // Platforms load before the adapter is attached, so the first layout already has items.
        refreshPlatforms();

        setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(this.context);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        setLayoutManager(manager);

        PlatformAdapter adapter = new PlatformAdapter();
        adapter.setListener(new PlatformClickListener());
        setAdapter(adapter);
    }

    protected class PlatformClickListener implements OnPlatformClickListener{

        @Override
        public void onPlatformSelected(ShareFragment.SharePlatform platform) {
            //点击了More
            if ("More".equals(platform.getPlatformName())) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, shareUrl);
                intent.setType("text/plain");
                // A null title lets the system chooser use its default heading.
                context.startActivity(Intent.createChooser(intent, null));
            } else { //点击现有分享社交平台
                shared = true;
                ShareHelper.share(context, shareUrl, platform.getPlatformName());
            }
        }
    }

    public interface OnPlatformClickListener{

        void onPlatformSelected(ShareFragment.SharePlatform platform);
    }

    private class PlatformAdapter extends Adapter<ViewHolder>{

        private OnPlatformClickListener listener;

        public void setListener(OnPlatformClickListener listener) {
            this.listener = listener;
        }


        @Override
        public int getItemCount() {

            // Fixed at three, regardless of how many platforms exist.
            if (arDialog) {
                return 3;
            } else {
                return platforms.size();
            }
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int position) {

            PlatformViewHolder holder = (PlatformViewHolder) viewHolder;
            holder.icon.setImageResource(platforms.get(position).getIconResId());
            holder.label.setText(platforms.get(position).getTitle());
            // The click uses the bind-time position.
            holder.itemView.setOnClickListener((v)->{
                if (listener != null){
                    listener.onPlatformSelected(platforms.get(position));
                }
            });
            holder.adjustWidth();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // With no parent, the inflated root gets no layout params from the RecyclerView;
            // adjustWidth sets widths itself.
            View rootView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_share_platform, null);
            return new PlatformViewHolder(rootView);
        }

        private class PlatformViewHolder extends ViewHolder{

            private ImageView icon;
            private TextView label;
            private RelativeLayout platformContainer, itemContainer;


            public PlatformViewHolder(View itemView) {
                super(itemView);
                icon = (ImageView) itemView.findViewById(R.id.iv_share_platform);
                label = (TextView) itemView.findViewById(R.id.tv_share_platform);
                platformContainer = (RelativeLayout) itemView.findViewById(R.id.rl_platform_container);
                itemContainer = (RelativeLayout) itemView.findViewById(R.id.rl_container);
            }

            private void adjustWidth(){
                if (platforms != null){

                    // Usable row width: on a 1080 px screen at density 3, 25 dp is 75 px, leaving
                    // 1005 px.
                    int screenWidth = DensityUtil.getScreenWidth(context)- DensityUtil.dpToPx(25.0F);

                    if (platforms.size() <= 4){

                        ViewGroup.LayoutParams params = platformContainer.getLayoutParams();
                        if (params == null){
                            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        }
                        // Equal shares: with 3 platforms each container is 1005 / 3 = 335 px.
                        params.width = screenWidth/platforms.size();
                        platformContainer.setLayoutParams(params);
                    } else {
                        ViewGroup.LayoutParams params = platformContainer.getLayoutParams();
                        if (params == null){
                            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        }
                        // With more than four, each is 1005 / 4.5 ≈ 223 px, so half of the fifth
                        // item shows at the edge.
                        params.width = (int) (screenWidth/4.5F);
                        platformContainer.setLayoutParams(params);
                    }
                    RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams) itemContainer.getLayoutParams();
                    // Only the first row has no left gap; the others are spaced 4 dp apart.
                    containerParams.leftMargin = getAdapterPosition() == 0 ? 0 : DensityUtil.dpToPx(4.0F);
                    itemContainer.setLayoutParams(containerParams);
                }
            }

            /**
             * Unlike onBindViewHolder, looks up the position when tapped, so the tapped item
             * follows later moves.
             */
            void bind(){
                icon.setImageResource(platforms.get(getAdapterPosition()).getIconResId());
                label.setText(platforms.get(getAdapterPosition()).getTitle());
                itemView.setOnClickListener((v)->{
                    if (listener != null){
                        listener.onPlatformSelected(platforms.get(getAdapterPosition()));
                    }
                });
                adjustWidth();
            }
        }

    }
}
