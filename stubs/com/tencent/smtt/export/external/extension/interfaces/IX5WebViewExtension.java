// Stand-in for the Tencent X5 IX5WebViewExtension: extra calls only an X5 core answers.
package com.tencent.smtt.export.external.extension.interfaces;

import android.os.Bundle;

public interface IX5WebViewExtension {
    Object invokeMiscMethod(String method, Bundle data);
}
