/*
 * Lists emoji comments in a RecyclerView, one row per FlippedCommentBean. Each row shows the emoji
 * matching the comment's content and its count in shortened form. setComments swaps in a new list
 * and refreshes all rows.
 */
package flipped.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.flipped.bean.FlippedCommentBean;

import app.flipped.data.EmojiData;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class FlippedCommentAdapter extends RecyclerView.Adapter<FlippedCommentAdapter.CommentViewHolder> {

    private Context context;

    private ArrayList<FlippedCommentBean> comments;

    public FlippedCommentAdapter(Context context, ArrayList<FlippedCommentBean> comments) {
        this.context = context;
        this.comments = comments;
    }

    @Override
    public void onBindViewHolder(CommentViewHolder holder, int position) {
        // Content that is not a known emoji key falls back to emoji index 0.
        int tagIndex = (!EmojiData.containsEmojiKey(comments.get(position).content))
                ? 0
                : EmojiData.indexOfEmojiKey(comments.get(position).content);
        holder.emojiImage.setImageResource(EmojiData.getEmojiRes(tagIndex));

        int tempCount = comments.get(position).count;
        String countText;
        // Counts above 9999 use integer thousands, e.g. 12345 gives "12k". Counts from 1000 to
        // 9999 keep one decimal, e.g. 1540 gives "1.5k". Counts below 1000 print as the plain
        // number.
        if (tempCount > 9999) {
            countText = tempCount / 1000 + "k";
        } else if (tempCount > 999) {
            // The decimal separator follows the default locale.
            DecimalFormat decimalFormat = new DecimalFormat("0.0");
            countText = decimalFormat.format(tempCount / 1000.0f) + "k";
        } else {
            countText = tempCount + "";
        }
        holder.countText.setText(countText);
    }

    /**
     * Stores the given reference rather than a copy, so later changes to that list show on the
     * next bind.
     */
    public void setComments(ArrayList<FlippedCommentBean> comments) {
        this.comments = comments;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return comments == null ? 0 : comments.size();
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false so that the RecyclerView adds the row itself.
        View view = inflater.inflate(R.layout.flipped_personal_comment_item, parent, false);
        return new CommentViewHolder(view);
    }

    public static class CommentViewHolder extends RecyclerView.ViewHolder {

        ImageView emojiImage;
        TextView countText;

        public CommentViewHolder(View itemView) {
            super(itemView);
            emojiImage = itemView.findViewById(R.id.iv_flipped_comment);
            countText = itemView.findViewById(R.id.tv_flipped_comment);
        }
    }
}
