// Stand-in for the native AR kernel's loaded plist (a makeup or AR material): keeps the plist
// path and the alpha of each part (1 until set).
package com.renvozo.mtlab.arkernelinterface.core;

import java.util.HashMap;
import java.util.Map;

public class ARKernelPlistDataInterfaceJNI {

    private final String plistPath;
    private final Map<Integer, Float> partAlphas = new HashMap<>();

    public ARKernelPlistDataInterfaceJNI(String plistPath) {
        this.plistPath = plistPath;
    }

    public String getPlistPath() {
        return plistPath;
    }

    public void setPartAlpha(int partType, float alpha) {
        partAlphas.put(partType, alpha);
    }

    public float getPartAlpha(int partType) {
        Float alpha = partAlphas.get(partType);
        return alpha == null ? 1f : alpha;
    }
}
