/*
 * Fixed build constants: debug flag off, release build type, package name, distribution channel,
 * and the version code and name.
 */
package app;

public final class BuildInfo {
  public static final boolean IS_DEBUG = false;
  public static final String PACKAGE_NAME = "com.example.photoapp";
  public static final String BUILD_TYPE = "release";
  public static final String CHANNEL = "Google Play";
  public static final int VERSION_CODE = 101050102;
  public static final String VERSION_NAME = "1.5.1.2";
}
