/*
 * Plain holder for two flags, enabled and animated, both false until set.
 */
package com.renvozo.webview.mtscript;

public class ToggleOptions {
    public boolean enabled;
    public boolean animated;
}
