/*
 * Request settings whose timeout starts at 20000 and whose headers stay null until set.
 */
package com.renvozo.webview.mtscript;

import java.util.HashMap;

public class RequestConfig {
    public int timeout;
    public HashMap<String, String> headers;

    public RequestConfig() {
        timeout = 20000;
    }
}
