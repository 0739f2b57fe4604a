package com.renvozo.hwbusinesskit.core.listener;

import com.renvozo.hwbusinesskit.core.bean.AdData;

/**
 * 全局广告监听，所有广告位的事件都会回调
 */
public interface GlobalAdListener {

    void onStartRequest(AdData adData);

    void onLoaded(AdData adData);

    void onShowed(AdData adData);

    void onClick(AdData adData);
}
