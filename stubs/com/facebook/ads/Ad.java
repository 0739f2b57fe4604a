/*
 * Stand-in for the Facebook Audience Network SDK (cannot be had here): an ad object.
 */
package com.facebook.ads;

public interface Ad {

    void destroy();
}
