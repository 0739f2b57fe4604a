// Stand-in for the effect engine's makeup part strength setter (the native AR kernel's part
// alpha): sets one part's alpha on the loaded makeup plist; nothing without one.
package com.elrovio.camera.effect.engine;

import com.renvozo.mtlab.arkernelinterface.core.ARKernelPlistDataInterfaceJNI;

public class MakeupAlphaUtils {

    public static void setPartAlpha(ARKernelPlistDataInterfaceJNI plistData, int partType, float alpha) {
        if (plistData != null) {
            plistData.setPartAlpha(partType, alpha);
        }
    }
}
