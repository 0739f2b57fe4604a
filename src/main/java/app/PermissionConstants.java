/*
 * Holds the platform permission string for acting across device users.
 */
package app;

public final class PermissionConstants {
  public static final class Permission {
    public static final String INTERACT_ACROSS_USERS_PERMISSION = "android.permission.INTERACT_ACROSS_USERS_FULL";
  }
}
