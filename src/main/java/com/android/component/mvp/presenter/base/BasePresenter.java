/*
 * Presenter base whose lifecycle hooks are empty defaults. setView records the view and derives
 * the host activity. For MTComponent views it also takes the component container that findBehavior
 * and getComponent search.
 */
package com.android.component.mvp.presenter.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.android.component.mvp.presenter.view.PresenterView;
import com.android.component.mvp.fragment.Behavior;
import com.android.component.mvp.fragment.Component;
import com.android.component.mvp.fragment.MTComponent;
import com.android.component.mvp.fragment.container.ComponentContainer;

public class BasePresenter<V extends PresenterView> implements Lifecycle{

    public Activity activity;

    /**
     * Null until setView is called.
     */
    private V view;

    private ComponentContainer container;

    @Override
    public void onResume() {

    }

    private void setContainer(ComponentContainer container){
        this.container = container;
    }
    
    public void onSaveState(Bundle outState) {

    }

    @NonNull
    public V getView() {
        return view;
    }
    
    @Override
    public void onCreate(Bundle state) {

    }

    @Override
    public void onStart() {

    }

    protected <T extends Behavior> T findBehavior(Class<T> type){
        if(container != null){
            return container.findBehavior(type);
        }
        return null;
    }
    
    @Override
    public void onDestroy() {

    }

    @Override
    public void onPause() {

    }

    public void setView(V view) {
        this.view = view;
        // Example: an Activity view sets activity to itself and leaves container null, so lookups
        // return null. An MTComponent view copies the fragment's current activity and container,
        // which are null if it is not yet attached.
        if (view instanceof Activity) {
            activity = (Activity) getView();
        } else if (view instanceof MTComponent) {
            activity = ((Fragment) view).getActivity();
            setContainer(((MTComponent) view).getContainer());
        }
    }

    @Override
    public void onStop() {

    }

    /**
     * Returns null while no container has been supplied through setView.
     */
    protected <T extends Component> T getComponent(Class<T> type){
        if(container != null){
            return container.getComponent(type);
        }
        return null;
    }
}
