package com.elrovio.beautyplus.util;

import android.content.Context;
import android.view.OrientationEventListener;

import com.elrovio.beautyplus.util.bean.OrientationBean;

import java.util.Observable;

/**
 * The device's orientation as an Observable: each observer gets an OrientationBean whenever the
 * reading changes, between register and unregister.
 */
public class OrientationSensorManager extends Observable {

    private static final OrientationSensorManager INSTANCE = new OrientationSensorManager();

    private OrientationEventListener listener;

    public static OrientationSensorManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        if (listener != null) {
            return;
        }
        listener = new OrientationEventListener(context.getApplicationContext()) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (orientation == ORIENTATION_UNKNOWN) {
                    return;
                }
                setChanged();
                notifyObservers(new OrientationBean(orientation));
            }
        };
    }

    public synchronized void register(Context context) {
        if (listener != null && listener.canDetectOrientation()) {
            listener.enable();
        }
    }

    public synchronized void unregister() {
        if (listener != null) {
            listener.disable();
        }
    }

    public synchronized void release() {
        unregister();
        listener = null;
    }
}
