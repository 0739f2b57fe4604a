/*
 * Maps a platform name from the ad config to a BaseAdManager and keeps a static registry of custom
 * layout ids by ad type. Most platforms are loaded by class name through reflection, so their
 * modules only need to be on the classpath when used, while mt and s2s are built directly. An
 * unknown name, a missing class or a failed instantiation yields null. Layout ids are registered
 * with addLayoutId and looked up with getLayoutId, which returns -1 when none is set.
 */
package com.renvozo.hwbusinesskit.core.manager;

import android.text.TextUtils;

import com.renvozo.hwbusinesskit.core.mt.MTAdManager;
import com.renvozo.hwbusinesskit.core.s2s.S2sAdManager;
import com.renvozo.hwbusinesskit.core.utils.TestLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告平台管理器工厂类（实际操作为反射创建各平台类）
 */
public class AdManagerFactory {

    private static final String FACEBOOK_AD_MANAGER_CLASS_NAME =
            "com.renvozo.hwbusinesskit.facebook.FacebookAdManager";
    private static final String FACEBOOK_REWARDED_AD_MANAGER_CLASS_NAME =
            "com.renvozo.hwbusinesskit.facebook.FacebookRewardedAdManager";
    private static final String GOOGLE_AD_MANAGER_CLASS_NAME =
            "com.renvozo.hwbusinesskit.admob.GoogleAdManager";
    private static final String MOPUB_AD_MANAGER_CLASS_NAME =
            "com.renvozo.hwbusinesskit.mopub.MopubAdManager";
    private static final String DFP_AD_MANAGER_CLASS_NAME =
            "com.renvozo.hwbusinesskit.admob.DFPAdManager";
    private static final String DISPLAY_AD_MANAGER_CLASS_NAME =
            "com.renvozo.hwbusinesskit.display.DisplayAdManager";

    /**
     * 存储adtype和layoutid键值对，自定义布局
     */
    private static Map<String, Integer> mADLayoutIds;

    /**
     * 设置布局ID，用于自定义布局样式
     */
    public static void addLayoutId(String adtype, int layoutId) {
        if (TextUtils.isEmpty(adtype)) return;
        if (null == mADLayoutIds) {
            mADLayoutIds = new HashMap<String, Integer>();
        }

        mADLayoutIds.put(adtype, layoutId);
    }

    public static void addLayoutId(Map<String, Integer> layoutIds) {
        if (layoutIds == null || layoutIds.isEmpty()) return;
        if (null == mADLayoutIds) {
            mADLayoutIds = new HashMap<String, Integer>();
        }

        mADLayoutIds.putAll(layoutIds);
    }

    public static BaseAdManager createAdManager(String platform, String adPosType) {
        Class<?> adClass = null;
        BaseAdManager adManager = null;
        try {

            // Facebook is the only platform whose class depends on adPosType: rewarded_video picks
            // the rewarded manager, and any other type picks the general one.
            if ("facebook".equals(platform)) {
                if ("rewarded_video".equals(adPosType)) {
                    adClass = Class.forName(FACEBOOK_REWARDED_AD_MANAGER_CLASS_NAME);
                } else {
                    adClass = Class.forName(FACEBOOK_AD_MANAGER_CLASS_NAME);
                }

            } else if ("admob".equals(platform)
                    || "adx".equals(platform)
                    || "admob_mediation".equals(platform)) {
                adClass = Class.forName(GOOGLE_AD_MANAGER_CLASS_NAME);

            } else if ("mopub".equals(platform)) {
                adClass = Class.forName(MOPUB_AD_MANAGER_CLASS_NAME);
            } else if ("dfp".equals(platform)) {
                adClass = Class.forName(DFP_AD_MANAGER_CLASS_NAME);
            } else if ("display".equals(platform)) {
                adClass = Class.forName(DISPLAY_AD_MANAGER_CLASS_NAME);
            } else if ("mt".equals(platform)) {
                adManager = new MTAdManager();
            } else if ("s2s".equals(platform)) {
                adManager = new S2sAdManager();
            }

            // 反射方式创建
            if (null != adClass) {
                // newInstance needs a public no-argument constructor; its failures and a failed
                // cast to BaseAdManager are caught below and leave adManager null.
                adManager = (BaseAdManager) adClass.newInstance();
            }
        } catch (Exception e) {
            TestLog.log("异常，找不到该广告平台类：" + platform);
            e.printStackTrace();
        }
        return adManager;
    }

    public static int getLayoutId(String adtype) {
        if (!TextUtils.isEmpty(adtype) && null != mADLayoutIds && mADLayoutIds.size() != 0) {
            if (mADLayoutIds.containsKey(adtype)) {
                return mADLayoutIds.get(adtype);
            }
        }
        return -1;
    }

    /**
     * Returns the live map, or null if no layout id has been added yet.
     */
    public static Map<String, Integer> getLayoutIds() {
        return mADLayoutIds;
    }
}
