// Stand-in for the native image-processing library's NativeBaseClass (which loads its JNI
// libraries): there is no native library here, so it loads nothing.
package com.renvozo.core;

public class NativeBaseClass {
}
