/*
 * Row of five star ImageViews acting as a rating control: a touch picks the star under the finger,
 * stars up to and including it show the selected image, and the listener gets the index when the
 * finger lifts. currentIndex is the state shared by the touch handler, the refresh and the getter.
 */
package com.elrovio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.renvozo.beautyplusme.R;
import com.renvozo.library.util.display.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class SScoreRateView extends LinearLayout {

    private List<ImageView> scoreViews = new ArrayList<>();

    /**
     * -1 means no star has been picked; nothing resets it to -1 afterwards.
     */
    private int currentIndex = -1;

    private OnIndexSelectedListener indexListener;

    public SScoreRateView(Context context) {
        super(context);
        initViews(context);
    }

    public int getCurrentIndex(){
        return currentIndex;
    }
    private void initViews(Context context) {

        setOrientation(HORIZONTAL);

        int dp30 = DensityUtil.dpToPx(30);

        // Stars after the first get the dp30 value as both weight and height and a 15dp left
        // margin; the first keeps wrap-content size.
        for (int i = 0; i < 5 ; i++) {
            ImageView imageView = new ImageView(context);

            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            if(i != 0){
                lp.weight = dp30;
                lp.height = dp30;
                lp.leftMargin = DensityUtil.dpToPx(context, 15);
            }
            imageView.setImageResource(R.drawable.ic_score_rate_normal);
            addView(imageView, lp);
            scoreViews.add(imageView);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Images are reloaded only when the index changes, not on every move event.
        if(updateIndexFromTouch(event)){
            refreshStars();
        }

        // Fires on ACTION_UP even when the index did not change, and with -1 when the gesture
        // never hit a star; ACTION_CANCEL does not notify.
        if(event.getAction() == MotionEvent.ACTION_UP && indexListener != null){
            indexListener.onIndexSelected(currentIndex);
        }
        // Returning true for every event, ACTION_DOWN included, keeps the later move and up events
        // coming to this view.
        return true;
    }

    public void setOnIndexSelectedListener(OnIndexSelectedListener l){
        indexListener = l;
    }
    private boolean updateIndexFromTouch(MotionEvent event) {

        // event.getX() is relative to this view, the same coordinates as the children's getLeft();
        // a touch in the 15dp gaps matches no star and keeps the index. Example: x inside the
        // third star sets index 2 and returns true.
        float x = event.getX();
        event.getY();

        for (int i = 0; i < scoreViews.size(); i++) {
            ImageView iv = scoreViews.get(i);
            if(x >= iv.getLeft() &&
                    x <= iv.getLeft() + iv.getWidth()){
               // Returns true only on a change; the first matching star ends the loop.
               if(currentIndex != i){
                   currentIndex = i;
                   return true;
               }
            }
        }

        return false;
    }

    private void refreshStars() {

        // Does nothing while no star is picked.
        if(currentIndex< 0 || currentIndex >= scoreViews.size()) return;

        for (int i = 0; i < scoreViews.size(); i++) {
            ImageView iv = scoreViews.get(i);
            // For index 2, stars 0 to 2 get the selected image and stars 3 and 4 the normal one.
            iv.setImageResource(i <= currentIndex ?
                    R.drawable.ic_score_rate_select : R.drawable.ic_score_rate_normal);
        }
    }

    public SScoreRateView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public SScoreRateView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public interface OnIndexSelectedListener{
         void onIndexSelected(int index);
    }
}
