// Stands in for the MoPub ad SDK's start-up callback.
package com.mopub.common;

public interface SdkInitializationListener {
    void onInitializationFinished();
}
