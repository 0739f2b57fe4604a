package com.android.component.mvp.presenter.base;

import android.app.Activity;
import android.os.Bundle;

import com.android.component.mvp.fragment.Behavior;
import com.android.component.mvp.presenter.view.PresenterView;

/**
 * BasePresenter under the short names its presenters use: b is the activity, a() the view,
 * a(type) a sibling behavior, and a(Bundle) and c() run on create and start.
 */
public class ShortNamePresenter<V extends PresenterView> extends BasePresenter<V> {
    public Activity b;

    @Override
    public void setView(V view) {
        super.setView(view);
        b = activity;
    }

    public V a() {
        return getView();
    }

    public <T extends Behavior> T a(Class<T> type) {
        return findBehavior(type);
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        a(state);
    }

    public void a(Bundle state) {
    }

    @Override
    public void onStart() {
        super.onStart();
        c();
    }

    public void c() {
    }
}
