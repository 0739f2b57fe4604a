/*
 * Stand-in for the Facebook Audience Network SDK (cannot be had here): the callbacks of a rewarded video.
 */
package com.facebook.ads;

public interface RewardedVideoAdListener extends AdListener {

    void onRewardedVideoCompleted();

    void onRewardedVideoClosed();
}
