/*
 * Support-library fragment base for UI components. It inflates the layout from ofLayoutId and
 * hands the root view to initView. It reaches sibling components and behaviors through the
 * attached ComponentContainer. onAttach runs presenter binding, and onViewCreated reports the
 * concrete class to the container. Before showSelf can add the fragment, attachFragmentId must
 * supply a nonzero container view id.
 */
package com.android.component.mvp.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.component.mvp.presenter.PresenterInjector;
import com.android.component.mvp.presenter.view.PresenterView;
import com.android.component.mvp.fragment.container.ComponentContainer;

public abstract  class MTComponent extends Fragment implements Component ,PresenterView {

    protected View mRootView;
    protected ComponentContainer mAttachContainer;
    /**
     * Zero means no target view id was set, and then showSelf never adds the fragment.
     */
    protected int mAttachFragmentId;
    @SuppressLint("HandlerLeak")
    protected Handler mHandler = new ComponentHandler(this);
    /**
     * Set by attachFragmentId; if still null at onCreate it becomes the child fragment manager.
     * showSelf and hideSelf use it without a null check.
     */
    protected FragmentManager fm;
    protected boolean isContainerInflated = false;

    public Activity mActivity;

    public MTComponent() {
    }
    
    @Override
    public void attachContainer(@NonNull ComponentContainer container) {
        mAttachContainer = container;
    }

    public void attachFragmentId(int containerId, FragmentManager fm){
        mAttachFragmentId = containerId;
        this.fm = fm;
    }

    public <B extends Behavior> B findBehavior(Class<B> type){
        if(mAttachContainer != null){
            return mAttachContainer.findBehavior(type);
        }
        return null;
    }
    
    @Nullable
    @SuppressWarnings("unchecked")
    protected <V extends View> V findViewById(int id) {
        if (mRootView != null) {
            // Unchecked cast, so a mismatched V fails only where the caller uses the result.
            // Returns null before onCreateView has set the root.
            return (V) mRootView.findViewById(id);
        }
        return null;
    }

    protected void handleMessage(Message msg) {

    }

    public void finishActivity(){
        if(mActivity != null && !mActivity.isFinishing()){
            mActivity.finish();
        }
    }

    protected abstract void initView(View view);

    protected abstract int ofLayoutId();

    public <C extends Component> C getComponent(Class<C> type){
        if(mAttachContainer != null){
            return mAttachContainer.getComponent(type);
        }
        return null;
    }

    @Override
    public ComponentContainer getContainer() {
        return mAttachContainer;
    }

    @NonNull
    @Override
    public MTComponent getContent() {
        return this;
    }

    public boolean onBackPressed(){
        return false;
    }

    @Override
    public void hideSelf() {
        // Removes the fragment rather than hiding it, and only when the manager is alive and the
        // fragment is added and visible.
        if(!fm.isDestroyed() && isAdded() && !isHidden()){
            fm.beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Runs after super.onAttach, so the host is attached when the generated binder runs;
        // mActivity is assigned only afterwards.
        PresenterInjector.bind(this);
        mActivity = getActivity();
    }

    @Override
    public void onContainerInflated() {
        isContainerInflated = true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (fm == null) {
            fm = getChildFragmentManager();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(ofLayoutId(), container, false);
        initView(mRootView);
        return mRootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (mAttachContainer != null) {
            mAttachContainer.onComponentViewCreated(getClass());
        }
    }

    @Override
    public void showSelf() {
        showSelf(null);
    }

    @Override
    public void showSelf(Bundle data) {
        // Example: if the fragment is not added and the id is nonzero, any data becomes its
        // arguments and replace puts it into that view, tagged with its simple class name. If it
        // is added and hidden, it is shown. If it is added and visible, or the id is 0, nothing
        // happens.
        if (!isAdded() && (mAttachFragmentId != 0)) {
            if(data != null){
                setArguments(data);
            }
            fm.beginTransaction().replace(mAttachFragmentId, this,
                    getClass().getSimpleName()).commitAllowingStateLoss();
        } else if (!fm.isDestroyed() && (isHidden())) {
            fm.beginTransaction().show(this).commitAllowingStateLoss();
        }
    }
}
