/*
 * Shows a topic's comment list as emoji rows with shortened counts, in the same way as
 * FlippedCommentAdapter, but hides every row at or beyond limit. Rows past the limit are made
 * INVISIBLE rather than removed, so they still take up space and getItemCount still counts them.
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
import com.renvozo.beautyplusme.flipped.bean.FlippedCommentBean;
import com.renvozo.beautyplusme.flipped.bean.GetTopicListDataBean;

import app.flipped.data.EmojiData;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class TopicCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    private ArrayList<GetTopicListDataBean.TopicArrayBean.CommentListBean> comments;

    /**
     * Number of rows that are shown; rows at positions from limit onward stay invisible.
     */
    private int limit;

    public TopicCommentAdapter(Context context, ArrayList<GetTopicListDataBean.TopicArrayBean.CommentListBean> comments, int limit) {
        this.context = context;
        this.comments = comments;
        this.limit = limit;
    }

    /**
     * Only re-binds rows from the list given to the constructor; the argument is not stored.
     */
    public void setComments(ArrayList<FlippedCommentBean> comments) {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return comments == null ? 0 : comments.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever builds TopicCommentViewHolder.
        TopicCommentViewHolder commentViewHolder = (TopicCommentViewHolder) holder;

        // Content that is not a known emoji key falls back to emoji index 0.
        int tagIndex = (!EmojiData.containsEmojiKey(comments.get(position).getContent()))
                ? 0
                : EmojiData.indexOfEmojiKey(comments.get(position).getContent());
        commentViewHolder.emojiImage.setImageResource(EmojiData.getEmojiRes(tagIndex));

        // Both branches set visibility because holders are recycled. With limit 3 and 5 comments,
        // rows 3 and 4 are invisible.
        if (position >= limit) {
            commentViewHolder.rootLayout.setVisibility(View.INVISIBLE);
        } else {
            commentViewHolder.rootLayout.setVisibility(View.VISIBLE);
        }

        int tempCount = comments.get(position).getCount();
        String countText;
        // Counts over 9999 use integer thousands, so 15678 gives "15k". Counts from 1000 to 9999
        // keep one decimal, so 2040 gives "2.0k". Smaller counts print as they are.
        if (tempCount > 9999) {
            countText = tempCount / 1000 + "k";
        } else if (tempCount > 999) {
            DecimalFormat decimalFormat = new DecimalFormat("0.0");
            countText = decimalFormat.format(tempCount / 1000.0f) + "k";
        } else {
            countText = tempCount + "";
        }
        commentViewHolder.countText.setText(countText);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.flipped_personal_comment_item, parent, false);
        return new TopicCommentViewHolder(view);
    }

    public static class TopicCommentViewHolder extends RecyclerView.ViewHolder {

        ImageView emojiImage;
        TextView countText;
        RelativeLayout rootLayout;

        public TopicCommentViewHolder(View itemView) {
            super(itemView);
            // The shared item layout must contain rl_root_all_comment, the view whose visibility
            // enforces limit.
            rootLayout = itemView.findViewById(R.id.rl_root_all_comment);
            emojiImage = itemView.findViewById(R.id.iv_flipped_comment);
            countText = itemView.findViewById(R.id.tv_flipped_comment);
        }
    }
}
