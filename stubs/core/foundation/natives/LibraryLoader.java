// Stand-in for the app's native library loader: the native libraries (the real-time effect engine,
// yuv, the C++ runtimes) are JNI builds that can't be had here, so it loads nothing; the native
// methods of the instrumented packages answer default values (README "Native engines").
package core.foundation.natives;

public class LibraryLoader {

    public static void load(String libraryName) {
    }
}
