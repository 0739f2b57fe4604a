/*
 * Runnable that turns one PermissionHelper state constant, fixed at construction, into a helper
 * call on the helper's activity. The camera, storage and combined cases request permissions with
 * request code 3, a single denied permission shows the settings guide, both denied shows the deny
 * dialog, and any other id does nothing.
 */
package app.permission;

class ActionRunnable implements Runnable
{
    final PermissionHelper helper;
    final int actionId;

    ActionRunnable(PermissionHelper helper, int actionId)
    {
        this.helper = helper;
        this.actionId = actionId;
    }

    public void run()
    {
        switch (actionId)
        {
            case PermissionHelper.STATE_NEED_CAMERA:
                helper.requestCameraPermission(helper.activity, 3);
                break;

            case PermissionHelper.STATE_NEED_STORAGE:
                helper.requestStoragePermission(helper.activity, 3);
                break;

            case PermissionHelper.STATE_NEED_BOTH:
                helper.requestCameraAndAlbumPermission(helper.activity, 3);
                break;

            case PermissionHelper.STATE_CAMERA_DENIED:
            case PermissionHelper.STATE_STORAGE_DENIED:
                helper.showSettingsGuide(helper.activity);
                break;

            // Putting default ahead of the last case does not change matching, since Java picks
            // the label by value, and every branch ends in break so none falls through.
            default:
                break;

            case PermissionHelper.STATE_BOTH_DENIED:
                helper.showDenyDialog(helper.activity);
                break;
        }
    }
}
