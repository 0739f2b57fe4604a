/*
 * Appends a batch of fetched photos to the comment fragment on the UI thread. It hides the
 * empty-state tips, warms Glide's cache for each photo URL, hands the batch to the card adapter,
 * and then reopens the fragment's request gate so another page can be fetched.
 */
package d.f.a.f.personal;

import android.util.Log;
import android.view.View;

import com.bumptech.glide.Glide;
import com.renvozo.beautyplusme.app.BeautyPlusMeApplication;
import com.renvozo.beautyplusme.flipped.bean.FlippedGetPhotoBean;

import java.util.ArrayList;

class AddPhotosRunnable implements Runnable {

    final PhotoLoadCallback callback;
    /**
     * Raw list of FlippedGetPhotoBean items; PhotoLoadCallback posts this runnable only after it
     * has checked that the list is non-empty.
     */
    final ArrayList photos;

    AddPhotosRunnable(PhotoLoadCallback cb
            , ArrayList p) {
        callback = cb;
        photos = p;
    }

    @Override
    public void run() {
        Log.e("flipped", "原来Size = " + callback.fragment.photos.size());
        Log.e("flipped", "原来内容 = " + callback.fragment.photos.toString());
        callback.fragment.photos.addAll(photos);
        Log.e("flipped", "后来Size = " + callback.fragment.photos.size());
        Log.e("flipped", "后来Size = " + callback.fragment.photos.toString());
        if(callback.fragment.emptyTips.getVisibility() == View.VISIBLE){
            callback.fragment.emptyTips.setVisibility(View.INVISIBLE);
        }
        if(photos != null && photos.size() != 0) {
            for (int i = 0; i < photos.size(); i++) {
                // Integer.MIN_VALUE for both sides is Glide's original-size marker, so each image
                // is fetched at full size before its card is shown.
                Glide.with(BeautyPlusMeApplication.getInstance()).load(((FlippedGetPhotoBean) photos.get(i)).url).preload(Integer.MIN_VALUE, Integer.MIN_VALUE);
            }
        }
        callback.fragment.cardAdapter.addCards(photos);

        callback.fragment.cardAdapter.notifyDataSetChanged();
        // Reset last, so that onAdapterLow can start another fetch only once this batch is already
        // in the deck.
        callback.fragment.canRequest = true;
    }
}
