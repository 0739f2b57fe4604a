package com.elrovio.beautyplus.base;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

/**
 * Base of the app's view models: an AndroidViewModel on the running application.
 */
public class BaseVm extends AndroidViewModel {

    public BaseVm(@NonNull Application application) {
        super(application);
    }
}
