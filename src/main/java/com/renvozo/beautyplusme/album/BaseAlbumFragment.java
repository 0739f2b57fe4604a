/*
 * Base for album fragments. It records the hosting Activity, caches a layout inflater and the
 * thumbnail size and spacing dimensions in onCreate, and calls onVisible when the fragment resumes
 * after a pause but not on its first resume. The two onAttach overloads are split by API level so
 * attachContext is reached through one of them per attach.
 */
package com.renvozo.beautyplusme.album;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;

import com.renvozo.beautyplusme.R;

public abstract class BaseAlbumFragment extends Fragment {
    /**
     * Whether the fragment is paused.
     */
    private boolean paused = false;

    protected Activity activity;

    protected LayoutInflater layoutInflater;

    protected int thumbnailSize;

    protected int thumbnailSpacing;

    /**
     * Called when the fragment resumes after having been paused.
     */
    protected abstract void onVisible();

    /**
     * Subclasses override this to take more from the context; a context that is not an Activity
     * leaves activity unchanged.
     */
    public void attachContext(Context context) {
        if (context != null && context instanceof Activity){
            activity = (Activity) context;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The SDK_INT guards in the two overloads are mutually exclusive, so at most one of them
        // calls attachContext per attach.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M){
            attachContext(activity);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M){
            attachContext(context);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layoutInflater = getLayoutInflater(savedInstanceState);
        thumbnailSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);
        thumbnailSpacing = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_spacing);
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (paused) {
            paused = false;
            onVisible();
        }
    }
}
