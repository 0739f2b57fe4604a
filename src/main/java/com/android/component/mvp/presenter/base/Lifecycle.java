/*
 * Lifecycle callbacks for a presenter; BasePresenter implements each as a no-op.
 */
package com.android.component.mvp.presenter.base;

import android.os.Bundle;

public interface Lifecycle {

    void onCreate(Bundle state);

    void onStart();

    void onDestroy();

    void onPause();

    void onResume();

    void onStop();
}
