// Stand-in for the Facebook SDK's CallbackManager: holds the callbacks that login, share and
// dialogs report to, by request code. The stand-ins answer through it at once (no other activity
// is started), so onActivityResult has nothing left to deliver.
package com.facebook;

import android.content.Intent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new Impl();
        }
    }

    /** The callbacks registered for each request code. */
    class Impl implements CallbackManager {
        private final Map<Integer, List<FacebookCallback<?>>> callbacks = new LinkedHashMap<>();

        public void registerCallback(int requestCode, FacebookCallback<?> callback) {
            List<FacebookCallback<?>> list = callbacks.get(requestCode);
            if (list == null) {
                list = new ArrayList<>();
                callbacks.put(requestCode, list);
            }
            list.add(callback);
        }

        public List<FacebookCallback<?>> getCallbacks(int requestCode) {
            List<FacebookCallback<?>> list = callbacks.get(requestCode);
            return list == null ? new ArrayList<FacebookCallback<?>>() : list;
        }

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            return callbacks.containsKey(requestCode);
        }
    }
}
