/*
 * Handles callbacks from the bucket list's native ad. A click opens the ad's target through the
 * click handler and is then logged, and each show is logged.
 */
package com.renvozo.beautyplusme.album;

import com.renvozo.beautyplusme.advertisiting.AdStatistics;
import com.renvozo.beautyplusme.advertisiting.AdvertClickHandler;
import com.renvozo.hwbusinesskit.core.bean.AdData;
import com.renvozo.hwbusinesskit.core.listener.OnAdListener;

// Referenced classes of package com.renvozo.beautyplusme.album:
//            BucketFragment

class BucketAdListener extends OnAdListener {

    final BucketFragment.BucketAdapter adapter;

    BucketAdListener(BucketFragment.BucketAdapter badapter) {
        super();
        adapter = badapter;
    }

    @Override
    public void onClick(AdData adData) {
        // The context is taken from the fragment that owns the adapter, and it is read at click
        // time.
        AdvertClickHandler.openUrl(adapter.getFragment().getContext(), adData);
        AdStatistics.logClick(adData);
    }

    @Override
    public void onShowed(AdData adData) {
        AdStatistics.logShow(adData);
    }

}
