/*
 * Handler that forwards every message it receives to the MTComponent it was built with.
 */
package com.android.component.mvp.fragment;

import android.os.Handler;
import android.os.Message;

class ComponentHandler extends Handler {

    final  MTComponent component ; 
    
    ComponentHandler(MTComponent fragment) {
        component = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        component.handleMessage(msg);
    }
}
