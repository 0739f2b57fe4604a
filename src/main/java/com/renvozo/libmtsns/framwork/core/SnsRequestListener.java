package com.renvozo.libmtsns.framwork.core;

import com.renvozo.libmtsns.common.model.SnsResult;

/**
 * Receives a platform's results: the request code (or 65537 login, 65538 logout), the result and
 * any data that came with it.
 */
public abstract class SnsRequestListener {
    public abstract void onResult(BasePlatform platform, int requestCode, SnsResult result, Object... objects);
}
