/*
 * Binds presenters to an activity or fragment by loading a generated class named after the host
 * class plus "$$PresenterBinder". One binder is cached per host class name, and its bindPresenter
 * is called with the host.
 */
package com.android.component.mvp.presenter;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.android.component.mvp.presenter.base.PresenterBinder;

import java.util.HashMap;
import java.util.Map;

    public final class PresenterInjector {

        private static final Map<String, PresenterBinder> binders = new HashMap<>();

        public static void bind(Activity activity) {
            bindHost(activity);
        }
        
        public static void bind(Fragment fragment){
            bindHost(fragment);
        }

        private static void bindHost(Object host) {
            if(host == null){
                throw new IllegalArgumentException("bind host == null ?");
            }
            try {
                // Keyed by the runtime class, so a host subclass without its own generated binder
                // gets no binding.
                String className = host.getClass().getName();
                PresenterBinder binder = binders.get(className);
                if (binder == null) {
                    Class<?> injectClass = Class.forName(className + "$$PresenterBinder");
                    binder = (PresenterBinder) injectClass.newInstance();
                    binders.put(className, binder);
                }
                if (binder != null) {
                    binder.bindPresenter(host);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
