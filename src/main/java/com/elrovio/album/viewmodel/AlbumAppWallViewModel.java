/*
 * AndroidViewModel that, on each resume of the lifecycle it observes, looks up the album app-wall
 * protocol ad slot and posts to adVisibleData whether it is open. recordAdImpression shows the
 * wall through an AdLoader and records the impression, so initAppWallHelper and at least one
 * resume must come first or nothing is recorded.
 */
package com.elrovio.album.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.OnLifecycleEvent;

import com.elrovio.util.AdLoader;
import com.elrovio.widget.dialog.alert.AlertDialogUtils;
import com.renvozo.beautyplusme.R;
import com.renvozo.hwbusinesskit.core.HWBusinessSDK;
import com.renvozo.hwbusinesskit.core.ad.ProtocolAd;
import com.renvozo.beautyplusme.common.utils.NetworkUtils;

public class AlbumAppWallViewModel extends AndroidViewModel implements LifecycleObserver {

    private AdLoader appWallHelper;

    private MutableLiveData<Boolean> adVisibleData;

    private ProtocolAd protocolAd;

    public AlbumAppWallViewModel(@NonNull Application application) {
        super(application);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void adOnResume() {
        // Re-fetched on every resume so visibility follows the slot's current open state;
        // postValue lets this run off the main thread.
        protocolAd = HWBusinessSDK.getProtocolAd(getApplication().getString(R.string.ad_slot_protocol_album_appwall));
        if (protocolAd.isOpen()) {
            getAdVisibleData().postValue(true);
        } else {
            getAdVisibleData().postValue(false);
        }
    }


    public void recordAdImpression() {
        // Any network type other than 1 shows the network error dialog and stops here.
        if (NetworkUtils.getNetworkType(getApplication()) != 1) {
            AlertDialogUtils.showNetworkError(getApplication());
            return;
        }
        // The impression is recorded only when show reports success.
        if (protocolAd != null && appWallHelper != null && appWallHelper.show()) {
            protocolAd.recordAdShowed();
        }
    }

    public void initAppWallHelper() {
        appWallHelper = AdLoader.create();
    }

    /**
     * Created lazily so observers and adOnResume share one instance.
     */
    public MutableLiveData<Boolean> getAdVisibleData() {
        if (adVisibleData == null) {
            adVisibleData = new MutableLiveData<>();
        }
        return adVisibleData;
    }
}
