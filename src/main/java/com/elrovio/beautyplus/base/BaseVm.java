package com.elrovio.beautyplus.base;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LifecycleObserver;

/**
 * Base of the app's view models: an AndroidViewModel on the running application, which may also
 * follow its screen's lifecycle.
 */
public class BaseVm extends AndroidViewModel implements LifecycleObserver {

    public BaseVm(@NonNull Application application) {
        super(application);
    }
}
