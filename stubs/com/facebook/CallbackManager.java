// Stand-in for the Facebook SDK's CallbackManager: holds the callbacks that login, share and
// dialogs report to, by request code. Dialogs answer through it at once (no other activity is
// started); a login's result is set on it and handed to its callbacks when the activity that
// logged in feeds it its onActivityResult.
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
        private final Map<Integer, Object> results = new LinkedHashMap<>();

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

        /** The result waiting for the activity's onActivityResult under that request code (null: none). */
        public void setResult(int requestCode, Object result) {
            results.put(requestCode, result);
        }

        @Override
        @SuppressWarnings("unchecked")
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            Object result = results.remove(requestCode);
            if (result != null) {
                for (FacebookCallback<?> callback : getCallbacks(requestCode)) {
                    ((FacebookCallback<Object>) callback).onSuccess(result);
                }
            }
            return callbacks.containsKey(requestCode);
        }
    }
}
