// Stand-in for the push SDK's PopInfo: the in-app pop-up part of a push message.
package com.renvozo.pushkit.sdk.info;

import java.io.Serializable;

public class PopInfo implements Serializable {
    public String title;
    public String content;
    public String url;
}
