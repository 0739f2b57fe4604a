/*
 * Static wrappers over native string and byte transforms (DES-style encode and decode with named
 * keys, RSA with a named key, a shift transform) and native integrity checks. Most wrappers call
 * the native method and, if it throws, reload the library through NativeLoader and retry once; if
 * the retry fails too, the error reaches the caller. init should run first so a reload can use the
 * stored Context. In the string wrappers, null input is logged and yields null or false without a
 * native call.
 */
package com.renvozo.secret;

import android.content.Context;
import android.util.Log;

public class MtSecret extends NativeLoader {

    /**
     * The Context is stored before loading so NativeLoader takes the ReLinker path instead of
     * System.loadLibrary.
     */
    public static void init(Context context) {
        ContextHolder.setContext(context);
        loadLibrary();
    }

    private static native boolean apkValidate(Context context);

    public static boolean checkValid(Context context) {
        boolean valid;
        try {
            valid = debugMode();
        } catch (Throwable e) {
            loadLibrary();
            valid = false;
        }

        // The result comes from apkValidate; a throw triggers one reload and retry, and a failure
        // of that retry is swallowed rather than thrown.
        try {
            valid = apkValidate(context);
        } catch (Throwable e) {
            loadLibrary();
            try {
                valid = apkValidate(context);
            } catch (Throwable ignore) {
            }
        }
        return valid;
    }

    private static native boolean mtShiftCrypt(String val);

    public static boolean shiftCrypt(String val) {
        boolean result = false;
        if (val != null) {
            try {
                result = mtShiftCrypt(val);
            } catch (Throwable e) {
                loadLibrary();
                result = mtShiftCrypt(val);
            }
        } else {
            Log.e("lier", "val is null");
        }
        return result;
    }

    private static native String DesEncodeWithKeyIndex(String val, int keyIndex);

    public static String encodeByKeyIndex(String val, int keyIndex) {
        // Null val is rejected before the native call; keyIndex is passed through unchecked.
        if (val == null) {
            Log.e("lier", "val is null");
            return null;
        }
        String result;
        try {

            result = DesEncodeWithKeyIndex(val, keyIndex);
        } catch (Throwable e) {
            loadLibrary();
            result = DesEncodeWithKeyIndex(val, keyIndex);
        }
        return result;
    }

    /**
     * No null check and no reload-and-retry here, unlike the string wrappers, so a native failure
     * reaches the caller directly.
     */
    public static byte[] shiftCryptBytes(byte[] array, boolean crypt) {
        return mtShiftCryptPre100(array, crypt);
    }

    private static native byte[] mtShiftCryptPre100(byte[] array, boolean crypt);

    private static native String desVsEncode(String val, boolean vs1_2);

    public static String encodeVs(String val, boolean vs1_2) {

        String result;
        if (val != null) {
            try {
                result = desVsEncode(val, vs1_2);
            } catch (Throwable e) {
                loadLibrary();
                result = desVsEncode(val, vs1_2);
            }
        } else {
            Log.e("lier", "val is null");
            result = null;
        }
        return result;
    }

    private static native String mtDesEncode(String val, String keyname, boolean encode, boolean builtinKey);

    private static native String mtDesEncodeWithSecondKey(String val, String keyname, boolean encode, boolean builtinKey, boolean secondKey);

    /**
     * encode flag false selects the decode direction; native builtinKey is always false here.
     */
    public static String decode(String val, String keyname) {
        String result;
        if (val != null) {
            try {
                result = mtDesEncode(val, keyname, false, false);
            } catch (Throwable e) {
                loadLibrary();
                result = mtDesEncode(val, keyname, false, false);
            }
        } else {
            Log.e("lier", "val is null");
            result = null;
        }
        return result;
    }

    public static String decodeWithSecondKey(String val, String keyname, boolean builtinKey) {
        String result;
        if (val != null) {
            try {
                result = mtDesEncodeWithSecondKey(val, keyname, true, false, builtinKey);
            } catch (Throwable e) {
                loadLibrary();
                result = mtDesEncodeWithSecondKey(val, keyname, true, false, builtinKey);
            }
        } else {
            Log.e("lier", "val is null");
            result = null;
        }
        return result;
    }

    /**
     * Passes encode=false; the caller's builtinKey argument goes to the native secondKey flag,
     * while native builtinKey stays false.
     */
    public static String decodeSecondKey(String val, String keyname, boolean builtinKey) {
        String result;
        if (val != null) {
            try {
                result = mtDesEncodeWithSecondKey(val, keyname, false, false, builtinKey);
            } catch (Throwable e) {
                loadLibrary();
                result = mtDesEncodeWithSecondKey(val, keyname, false, false, builtinKey);
            }
        } else {
            Log.e("lier", "val is null");
            result = null;
        }
        return result;
    }

    /**
     * Same as encodeSecure with secure=false.
     */
    public static String encode(String val, String keyname) {
        String result;
        if (val != null) {
            try {
                result = mtDesEncode(val, keyname, true, false);
            } catch (Throwable e) {
                loadLibrary();
                result = mtDesEncode(val, keyname, true, false);
            }
        } else {
            Log.e("lier", "val is null");
            result = null;
        }
        return result;
    }

    /**
     * secure is forwarded as the native builtinKey flag.
     */
    public static String encodeSecure(String val, String keyname, boolean secure) {
        String result;
        if (val != null) {
            try {
                result = mtDesEncode(val, keyname, true, secure);
            } catch (Throwable e) {
                loadLibrary();
                result = mtDesEncode(val, keyname, true, secure);
            }
        } else {
            Log.e("lier", "val is null");
            result = null;
        }
        return result;
    }

    private static native String nMtRsaEncrypt(String key, String val);

    private static native String nMtRsaDecrypt(String key, String val);

    private static native boolean securityCheck();

    private static native boolean debugMode();

    /**
     * No input to check; a failure of the retried securityCheck reaches the caller.
     */
    public static boolean checkSecurity() {
        boolean security = false;
        try {
            security = securityCheck();
        } catch (Throwable e) {
            loadLibrary();
            security = securityCheck();
        }
        return security;
    }

    public static String rsaDecrypt(String keyName, String val) {
        String result = null;
        // Both keyName and val must be non-null; otherwise the log says val is null and null is
        // returned.
        if (val != null && keyName != null) {
            try {
                result = nMtRsaDecrypt(keyName, val);
            } catch (Throwable e) {
                loadLibrary();
                result = nMtRsaDecrypt(keyName, val);
            }
        } else {
            Log.e("lier", "val is null");
            result = null;
        }
        return result;
    }

    /**
     * Same argument rule and single retry as rsaDecrypt, in the encrypt direction.
     */
    public static String rsaEncrypt(String keyName, String val) {
        String result = null;
        if (val != null && keyName != null) {
            try {
                result = nMtRsaEncrypt(keyName, val);
            } catch (Throwable e) {
                loadLibrary();
                result = nMtRsaEncrypt(keyName, val);
            }
        } else {
            Log.e("lier", "val is null");
            result = null;
        }
        return result;
    }
}
