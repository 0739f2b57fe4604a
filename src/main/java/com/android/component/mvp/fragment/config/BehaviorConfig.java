/*
 * Pair of a container view id and a stickiness flag, read by AbstractComponentProvider for each
 * feature type.
 */
package com.android.component.mvp.fragment.config;

public class BehaviorConfig {

    private int containerId;
    private boolean sticky;

    public BehaviorConfig(int id, boolean sticky){
        this.containerId = id;
        this.sticky = sticky;
    }
    
    public int getContainerId() {
        return containerId;
    }
    
    public boolean isSticky() {
        return sticky;
    }
}
