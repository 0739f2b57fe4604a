/*
 * Hosts FlippedCommentFragment in R.id.container and hands it the launch Intent's extras. On a
 * fresh start onCreate adds the fragment; after recreation it skips that step, so the fragment
 * field stays null. Back presses go to the fragment when this instance created it; otherwise the
 * activity slides out and finishes. Each resume clears the isHaveNewPicture flag in the LikeConfig
 * preferences, and finishing deletes the comment at index 0 held by FlippedDataHelper.
 */
package com.renvozo.beautyplusme.flipped.activity;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Bundle;
import android.util.Log;

import com.elrovio.utils.PrefsHelper;
import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.flipped.bean.FlippedGetPhotoBean;

import app.flipped.data.FlippedDataHelper;
import d.f.a.f.personal.FlippedCommentFragment;

import java.util.ArrayList;

public class FlippedCommentActivity extends Activity {
    private FlippedCommentFragment fragment;
    private PrefsHelper config;
    ArrayList<FlippedGetPhotoBean> photos;

    @Override
    public void onBackPressed() {
        // fragment is assigned only on a fresh start, so after recreation back presses take the
        // default path.
        if (fragment != null) {
            fragment.onBackPressed();
        } else {
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        Log.e("FlippedCommentActivity", "onCreate" + toString());
        setContentView(R.layout.activity_flipped_comment);
        // On recreation the FragmentManager restores the earlier fragment, so adding a second one
        // here would stack a duplicate in the container.
        if (saveInstanceState == null) {
            photos = (ArrayList<FlippedGetPhotoBean>) getIntent().getSerializableExtra("pics");
            FragmentManager fragmentManager = getFragmentManager();
            Bundle bun = getIntent().getExtras();
            if (photos != null && photos.size() != 0) {
                bun.putSerializable("pics", photos);
            }

            fragment = new FlippedCommentFragment();
            fragment.setArguments(bun);

            // commitAllowingStateLoss lets the add go ahead even if state has already been saved,
            // accepting that the transaction may not survive a restore.
            fragmentManager.beginTransaction().add(R.id.container, fragment).commitAllowingStateLoss();
        }

        // config is set in every onCreate, so onResume, which runs after it, finds it ready.
        config = new PrefsHelper(this, "LikeConfig");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the comment at index 0 only when the screen is left, not when it is recreated.
        if (isFinishing()) {
            FlippedDataHelper.getInstance().deleteCommentAt(0);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        config.putBoolean("isHaveNewPicture", false);
    }
}
