/*
 * ViewPager adapter that holds one PersonalFragment per shared photo. setPhotos rebuilds every
 * page at once, and getItemPosition returns POSITION_NONE so that all pages are recreated after
 * each rebuild. When the page three from the end is requested, getItem asks moreLoader for the
 * next page, using the last photo's id as the cursor. It then blocks further loads until
 * setLoadEnabled(true) is called.
 */
package flipped.adapter;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;
import android.view.ViewGroup;

import com.renvozo.beautyplusme.flipped.bean.FlippedSharedPhotoBean;
import com.renvozo.beautyplusme.flipped.widget.PersonalViewpager;

import app.common.callback.CommentsCallback;
import app.common.callback.LayoutCallback;
import app.common.callback.StringResultCallback;
import d.f.a.f.personal.PersonalFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人分享图片的ViewPager adapter
 */

public class PhotoPagerAdapter extends FragmentStatePagerAdapter {

    private List<FlippedSharedPhotoBean> photoBeans = new ArrayList<>();
    private ArrayList<PersonalFragment> fragments;
    private PersonalViewpager viewPager;
    private StringResultCallback moreLoader;
    private CommentsCallback itemListener;
    private LayoutCallback clickListener;
    /**
     * Cursor for loading more: the id of the last photo passed to setPhotos. An empty or null list
     * keeps the previous value.
     */
    private String lastPhotoId = "";

    public PhotoPagerAdapter(FragmentManager fm, PersonalViewpager vp, LayoutCallback listener) {
        super(fm);
        viewPager = vp;
        clickListener = listener;
    }

    private void setFragments(ArrayList<PersonalFragment> frags) {
        if (fragments != null) {
            // Empties the old list before the field is replaced; setPhotos always passes a new
            // list, so the new pages are not affected.
            fragments.clear();
        }
        fragments = frags;
        notifyDataSetChanged();
    }

    public void setMoreLoader(StringResultCallback loader) {
        moreLoader = loader;
    }

    public void setItemListener(CommentsCallback listener) {
        itemListener = listener;
    }

    /**
     * Call setItemListener first: the listener, like clickListener, is read once and captured by
     * each new PersonalFragment.
     */
    public void setPhotos(List<FlippedSharedPhotoBean> photos, boolean isFirstEnter) {
        ArrayList<PersonalFragment> fragments = new ArrayList<>();;
        if(photoBeans == null){
            photoBeans = new ArrayList<FlippedSharedPhotoBean>();
        }
        photoBeans.clear();
        if(photos != null){
            for(int i = 0,size = photos.size();i < size;i++){
                if(i == photos.size()-1){
                    lastPhotoId = photos.get(i).photoId;
                }
                // Each page receives its photo, its index, the isFirstEnter flag and both
                // callbacks at creation.
                fragments.add(PersonalFragment.newInstance(photos.get(i), viewPager, clickListener, i,isFirstEnter,itemListener));
            }
        }
        setFragments(fragments);
    }


    /**
     * 清除保存的Fragment状态
     */

    @Override
    public Parcelable saveState() {
        Bundle bundle = (Bundle) super.saveState();
        if (bundle != null) {
            // FragmentStatePagerAdapter keeps the saved states of its page fragments under
            // "states". Nulling that entry means restored pages start fresh instead of restoring
            // stale state.
            bundle.putParcelableArray("states", null);
        }
        return bundle;
    }

    /**
     * One-shot latch: getItem clears it when it triggers a load, and only setLoadEnabled sets it
     * again.
     */
    boolean loadEnabled = true;

    public void setLoadEnabled(boolean enabled) {
        loadEnabled = enabled;
    }
  
    @Override
    public void finishUpdate(final ViewGroup container) {
        try {
            // A NullPointerException from the base class is logged and swallowed, so the pager
            // update does not crash.
            super.finishUpdate(container);
        } catch (NullPointerException nullPointerException) {
            Log.d("社交", "Catch the NullPointerException in FragmentPagerAdapter.finishUpdate");
        }
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public Fragment getItem(int position) {

        // For example, with 10 pages the load fires when page 7 is requested. With fewer than 3
        // pages the target is negative and never matches, so no load starts from here.
        if (position == fragments.size() - 3 && moreLoader != null && loadEnabled) {
            loadEnabled = false;
            moreLoader.onResult(lastPhotoId, new FlippedPanelListener(this));
        }
        return fragments.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page is reported as changed, so notifyDataSetChanged rebuilds all fragments.
        return POSITION_NONE;
    }
}
