/*
 * Defines the contract between callers and the ad manager: AdController preloads, shows or
 * conditionally shows an ad for an integer slot position, and AdShowListener receives the cached
 * ad object to display.
 */
package com.renvozo.beautyplusme.advert;

import android.app.Activity;
import android.content.Context;

public class AdCallbacks {
    interface AdController {
        /**
         * 广告加载（在对应位置有广告缓存时不重复加载广告）
         */
        void preload(Activity activity, int position);

        /**
         * 尝试显示广告
         * @return true 广告显示成功  false其他情况；
         */
        boolean tryShow(Context context, AdShowListener listener, int position);

        /**
         * 广告显示 (无广告缓存时会等待广告刷新完毕,有广告缓存时立即显示)
         */
        void show(Activity activity, int position, AdShowListener listener);
    }

    public interface AdShowListener {
        void onAdShown(Object data, int position);
    }
}
