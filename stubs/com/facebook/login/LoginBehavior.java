// Stand-in for the Facebook SDK's LoginBehavior: how a login would be shown (the stand-in shows
// none).
package com.facebook.login;

public enum LoginBehavior {
    NATIVE_WITH_FALLBACK,
    NATIVE_ONLY,
    WEB_ONLY
}
