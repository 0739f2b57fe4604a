/*
 * RecyclerView adapter for the comment row on the personal page. Each displayed comment shows an
 * emoji icon and a compact count, and the sixth position is a "more" cell. Tapping that cell hands
 * the full comment list, not the displayed one, to the CommentsCallback through MoreClickListener.
 */
package flipped.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.flipped.bean.GetTopicListDataBean;

import app.common.callback.CommentsCallback;
import app.flipped.data.EmojiData;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 评论列表adapter,第6项为"更多"
 */

public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Full comment list; only MoreClickListener reads it, and updateComments does not change it.
     */
    ArrayList<GetTopicListDataBean.TopicArrayBean.CommentListBean> comments;
    /**
     * Source of the item count and the bound rows; updateComments replaces it.
     */
    private ArrayList<GetTopicListDataBean.TopicArrayBean.CommentListBean> displayedComments;
    CommentsCallback itemListener;

    public CommentAdapter(Context c, ArrayList<GetTopicListDataBean.TopicArrayBean.CommentListBean> all
            , ArrayList<GetTopicListDataBean.TopicArrayBean.CommentListBean> displayed
            , CommentsCallback listener) {

        context = c;
        comments = all;
        displayedComments = displayed;
        itemListener = listener;
    }

    /**
     * Swaps in a new list reference and redraws every row.
     */
    public void updateComments(ArrayList<GetTopicListDataBean.TopicArrayBean.CommentListBean> newComments) {
        displayedComments = newComments;
        notifyDataSetChanged();
    }

    private static final int TYPE_COMMENT = 1;
    private static final int TYPE_MORE = 2;

    @Override
    public int getItemCount() {
        // A null displayed list shows no rows.
        return displayedComments == null ? 0 : displayedComments.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 5 is always the "more" cell. Its data is never bound, so a sixth displayed
        // comment is not shown, and lists of five or fewer have no "more" cell.
        if (position == 5) {
            return TYPE_MORE;
        } else {
            return TYPE_COMMENT;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof CommentViewHolder) {
            CommentViewHolder commentHolder = (CommentViewHolder) holder;
            // The comment content is looked up among EmojiData's keys; content with no matching
            // key falls back to the emoji at index 0.
            if (!EmojiData.containsEmojiKey(displayedComments.get(position).getContent())) {
                commentHolder.avatar.setImageResource(EmojiData.getEmojiRes(0));
            } else {
                commentHolder.avatar.setImageResource(EmojiData.getEmojiRes(
                        EmojiData.indexOfEmojiKey(displayedComments.get(position).getContent())));
            }

            String count;
            int indexCount = displayedComments.get(position).getCount();
            // Above 9999 the count uses integer division, for example 12345 gives "12k". From 1000
            // to 9999 it keeps one decimal, for example 1234 gives "1.2k" and 9999 gives "10.0k".
            // Up to 999 it is shown as is.
            if (indexCount > 9999) {
                count = indexCount / 1000 + "k";
            } else if (indexCount > 999) {
                count = new DecimalFormat("0.0").format(indexCount / 1000f) + "k";
            } else {
                count = indexCount + "";
            }
            commentHolder.countText.setText(count);

        } else if (holder instanceof MoreViewHolder) {
            ((MoreViewHolder) holder).moreLayout.setOnClickListener(new MoreClickListener(this));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only TYPE_COMMENT gets the comment layout; every other view type uses the "more" layout.
        if (viewType == TYPE_COMMENT) {

            View view = LayoutInflater.from(context).inflate(R.layout.flipped_personal_comment_item, parent, false);
            return new CommentViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.flipped_personal_more_item, parent, false);
            return new MoreViewHolder(view);
        }
    }

    // ------------------------------------- View Holder -------------------------------

    public static class CommentViewHolder extends RecyclerView.ViewHolder {
        ImageView avatar;
        TextView countText;

        public CommentViewHolder(View itemView) {
            super(itemView);
            avatar = (ImageView) itemView.findViewById(R.id.iv_flipped_comment);
            countText = (TextView) itemView.findViewById(R.id.tv_flipped_comment);
        }
    }

    public static class MoreViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout moreLayout;
        ImageView moreIcon;

        public MoreViewHolder(View itemView) {
            super(itemView);
            moreLayout = (RelativeLayout) itemView.findViewById(R.id.rl_more_comment);
            moreIcon = (ImageView) itemView.findViewById(R.id.iv_flipped_comment_more);
        }
    }
}
