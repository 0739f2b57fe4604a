package com.elrovio.beautyplus.databinding;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import com.elrovio.widget.LinearGradient;

import androidx.databinding.ViewDataBinding;

import com.renvozo.beautyplusme.R;

/**
 * Binding of activity_new_home (written by hand; the databinding compiler is not run here).
 */
public class ActivityNewHomeBinding extends ViewDataBinding {

    public final RelativeLayout rlBg;
    public final SwipeRefreshLayout srlRoot;
    public final RecyclerView rvContent;
    public final LinearLayout llTopBar;
    public final ImageView ivHomeBg;
    public final ImageView ivHomeLogoBeta;
    public final TextView tvSetting;
    public final CardView cvPremium;
    public final LinearGradient mGradientView;
    public final ImageView ivDiamond;
    public final TextView tvPremium;
    public final TextView tvPremiumOffExpand;
    public final TextView tvPremiumOffCollapse;
    public final RelativeLayout subcribeBanner;
    public final LinearLayout llAlbum;
    public final TextView tvGoAlbum;
    public final LinearLayout llCamera;
    public final LinearLayout llMiniApp;
    public final TextView tvGoMini;
    public final TextView tvMiniAppMessage;
    public final View miniappRedPoint;
    public final FrameLayout rrlAdsort;

    private ActivityNewHomeBinding(View root) {
        super(root);
        rlBg = root.findViewById(R.id.rlBg);
        srlRoot = root.findViewById(R.id.srlRoot);
        rvContent = root.findViewById(R.id.rvContent);
        llTopBar = root.findViewById(R.id.llTopBar);
        ivHomeBg = root.findViewById(R.id.ivHomeBg);
        ivHomeLogoBeta = root.findViewById(R.id.ivHomeLogoBeta);
        tvSetting = root.findViewById(R.id.tvSetting);
        cvPremium = root.findViewById(R.id.cvPremium);
        mGradientView = root.findViewById(R.id.mGradientView);
        ivDiamond = root.findViewById(R.id.ivDiamond);
        tvPremium = root.findViewById(R.id.tvPremium);
        tvPremiumOffExpand = root.findViewById(R.id.tvPremiumOffExpand);
        tvPremiumOffCollapse = root.findViewById(R.id.tvPremiumOffCollapse);
        subcribeBanner = root.findViewById(R.id.subcribeBanner);
        llAlbum = root.findViewById(R.id.llAlbum);
        tvGoAlbum = root.findViewById(R.id.tvGoAlbum);
        llCamera = root.findViewById(R.id.llCamera);
        llMiniApp = root.findViewById(R.id.llMiniApp);
        tvGoMini = root.findViewById(R.id.tvGoMini);
        tvMiniAppMessage = root.findViewById(R.id.tvMiniAppMessage);
        miniappRedPoint = root.findViewById(R.id.miniappRedPoint);
        rrlAdsort = root.findViewById(R.id.rrlAdsort);
    }

    public static ActivityNewHomeBinding bind(View root) {
        return new ActivityNewHomeBinding(root);
    }
}
