/*
 * Base activity that, in onCreate, builds its container fragment through ContainerMaker and then
 * binds presenters with PresenterInjector.
 */
package com.android.component.mvp;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.android.component.mvp.fragment.container.AbstractComponentContainer;
import com.android.component.mvp.presenter.PresenterInjector;

public abstract class MTActivity<T extends AbstractComponentContainer> extends FragmentActivity {
    private static final String TAG = "MTActivity";
    /**
     * Null before onCreate, and also when no container is registered for this activity class.
     */
    private T mContainer;

    @NonNull
    public T getContainer() {
        return this.mContainer;
    }

    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The container is created after super.onCreate and before the presenters are bound.
        this.mContainer = (T) ContainerMaker.createContainer(this);
        PresenterInjector.bind(this);
    }
}
