/*
 * Forwards a simple item tap in the quick-adapter list to the stored image fragment, which opens
 * the photo at the tapped adapter position; the fragment is fixed when the listener is built.
 */
package com.renvozo.beautyplusme.album;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

// Referenced classes of package com.renvozo.beautyplusme.album:
//            ImageFragment

class AlbumItemClickListener extends OnItemClickListener {

    final ImageFragment fragment;

    AlbumItemClickListener(ImageFragment imagefragment) {
        super();
        this.fragment = imagefragment;
    }

    @Override
    public void onSimpleItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        this.fragment.openPhoto(position);
    }
}
