package com.elrovio.beautyplus.aspect;

import android.util.Log;

import org.aspectj.lang.ProceedingJoinPoint;

/**
 * The aspect woven around the app's reflective Method.invoke calls: it runs the call and, when the
 * call fails, logs it and answers null instead of letting the failure through.
 */
public class BeautyPlusSettings {
    private static final String TAG = "BeautyPlusSettings";
    private static final BeautyPlusSettings INSTANCE = new BeautyPlusSettings();

    public static BeautyPlusSettings aspectOf() {
        return INSTANCE;
    }

    public Object aroundInvoke(ProceedingJoinPoint joinPoint) {
        try {
            return joinPoint.proceed();
        } catch (Throwable t) {
            Log.w(TAG, "invoke failed: " + joinPoint.toShortString(), t);
            return null;
        }
    }
}
