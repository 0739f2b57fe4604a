package com.renvozo.webcore;

/**
 * Constants of the web core: which engine renders pages.
 */
public class MTWebConst {
    public enum WebType {
        /** The X5 (TBS) core. */
        TBS,
        /** The platform WebView. */
        SYSTEM
    }
}
