/*
 * Stand-in for the cross-promotion store SDK that StoreActivity belongs to (not available here):
 * progress of opening an ad.
 */
package com.evlara.android;

public interface AdClickCallback {

    void onStart();

    void onFinish();
}
