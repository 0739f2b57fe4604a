package com.renvozo.secret;

import android.content.Context;

/**
 * Settings of the crypto library: the context it loads its native library with.
 */
public class MTCryptConfig {
    public static Context mContext;
}
