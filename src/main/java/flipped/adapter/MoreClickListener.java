/*
 * Click handler for the "more" cell: it passes the adapter's full comment list to the adapter's
 * CommentsCallback. A new instance is set each time the cell is bound.
 */
package flipped.adapter;

import android.view.View;

/**
 * 点击更多评论
 */

class MoreClickListener implements View.OnClickListener {

    private final CommentAdapter adapter;

    MoreClickListener(CommentAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {

        adapter.itemListener.onCommentsLoaded(adapter.comments);
    }
}
