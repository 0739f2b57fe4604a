// Stand-in for the Tencent X5 JsPromptResult: the answer to a page's prompt().
package com.tencent.smtt.export.external.interfaces;

public abstract class JsPromptResult {
    public abstract void confirm(String value);

    public abstract void cancel();
}
