// Stand-in for the Tencent X5 SslErrorHandler: proceed or cancel a page with a certificate error.
package com.tencent.smtt.export.external.interfaces;

public abstract class SslErrorHandler {
    public abstract void proceed();

    public abstract void cancel();
}
