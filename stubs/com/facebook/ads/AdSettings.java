/*
 * Stand-in for the Facebook Audience Network SDK (cannot be had here): test device registration, kept and unused.
 */
package com.facebook.ads;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class AdSettings {

    private static final Set<String> TEST_DEVICES = new HashSet<>();

    public static void addTestDevices(Collection<String> devices) {
        if (devices != null) {
            TEST_DEVICES.addAll(devices);
        }
    }
}
