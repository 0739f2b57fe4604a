package com.renvozo.hwbusinesskit.core.s2s;

import com.renvozo.hwbusinesskit.core.s2s.bean.S2sAd;

/**
 * s2s广告加载结果
 */
public interface S2sAdListener {

    void onLoaded(S2sAd s2sAd);

    void onFailed(String error);
}
