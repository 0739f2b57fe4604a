/*
 * Ad listener for the image fragment whose click and show callbacks both do nothing, so an ad
 * using it logs and opens nothing on show or click.
 */
package com.renvozo.beautyplusme.album;

import com.renvozo.hwbusinesskit.core.bean.AdData;
import com.renvozo.hwbusinesskit.core.listener.OnAdListener;

// Referenced classes of package com.renvozo.beautyplusme.album:
//            ImageFragment

class NoOpAdListener extends OnAdListener {

    final ImageFragment fragment;

    NoOpAdListener(ImageFragment imagefragment) {
        super();
        this.fragment = imagefragment;
    }

    @Override
    public void onClick(AdData adData) {
    }

    @Override
    public void onShowed(AdData adData) {
    }
}
