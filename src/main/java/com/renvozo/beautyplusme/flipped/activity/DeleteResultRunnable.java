/*
 * Runs on the UI thread after a delete request returns. It hides the sending overlay, returns the
 * topic id under "photoID" with result code 2, and closes the activity.
 */
package com.renvozo.beautyplusme.flipped.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;

class DeleteResultRunnable implements Runnable{
    final DeleteResultCallback holder;
    DeleteResultRunnable(DeleteResultCallback h){
        this.holder = h;
    }

    @Override
    public void run() {
        // holder.holder reaches the TopicDeleteConfirmListener, which supplies both the activity
        // and the deleted topic.
        holder.holder.activity.sendingLayout.setVisibility(View.GONE);
        Intent intent = new Intent();
        intent.putExtra("photoID",holder.holder.topic.getTopicId());
        Log.e("devlog","deleteid = "+holder.holder.topic.getTopicId());
        holder.holder.activity.setResult(2,intent);
        holder.holder.activity.finish();
    }
}
