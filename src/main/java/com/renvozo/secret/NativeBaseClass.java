/*
 * Loads the mtcrypt native library once, when the class is first initialized, falling back to
 * ReLinker if System.loadLibrary fails.
 */
package com.renvozo.secret;

import android.content.Context;
import android.util.Log;

import com.getkeepsafe.relinker.ReLinker;

public class NativeBaseClass {

    static {
        loadSecretLibrary();
    }

    public static void loadSecretLibrary(){
        try {
            System.loadLibrary("mtcrypt");
        } catch (Throwable throwable) {
            Log.e("loadSecretLibrary", " System load mtcrypt error");
            throwable.printStackTrace();

            // The fallback needs MTCryptConfig.mContext set before this class is first used; load
            // failures are only logged, never rethrown.
            Context context = MTCryptConfig.mContext;
            if (context != null) {
                try {
                    ReLinker.loadLibrary(context,"mtcrypt");
                } catch (Throwable secondThrowable) {
                    Log.e("loadSecretLibrary", "ReLinker load mtcrypt error");
                    secondThrowable.printStackTrace();
                }
            }else{
                Log.e("MtSecret", "loadSecretLibrary, mContext == null");
            }
        }
    }
}
