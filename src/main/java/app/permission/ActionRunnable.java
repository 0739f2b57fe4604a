package app.permission;

/**
 * Runs one permission action chosen by id. Ids 6 and 7 share the dialog, and unknown ids do
 * nothing.
 */
class ActionRunnable implements Runnable
{
    final PermissionHelper helper;
    final int actionId;

    ActionRunnable(PermissionHelper permissionhelper, int i)
    {
        helper = permissionhelper;
        actionId = i;
    }

    public void run()
    {
        switch (actionId)
        {
            case 3: // '\003'
                helper.requestCameraPermission(helper.activity, 3);
                break;

            case 4: // '\004'
                helper.requestStoragePermission(helper.activity, 3);
                break;

            case 5: // '\005'
                helper.requestCameraAndAlbumPermission(helper.activity, 3);
                break;

            case 6: // '\006'
            case 7: // '\007'
                helper.showSettingsGuide(helper.activity);
                break;

            default:
                break;

            case 8: // '\b'
                helper.showDenyDialog(helper.activity);
                break;
        }
    }
}
