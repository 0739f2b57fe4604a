package com.renvozo.hwbusinesskit.core.listener;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * Firebase远程配置拉取成功回调
 */
public interface FirebaseListener {

    void onRemoteConfigFetched(FirebaseRemoteConfig remoteConfig);
}
