/*
 * Service that accepts no bindings: onBind returns null, so a binding client gets no interface.
 */
package com.renvozo.remote.componets;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class RemoteDiscoveryService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
