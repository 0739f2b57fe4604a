package app.permission;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Dialog button handler that only dismisses the dialog.
 */
class DismissClickListener
    implements android.content.DialogInterface.OnClickListener
{

    final PermissionHelper helper;
    final Activity activity;

    DismissClickListener(PermissionHelper permissionhelper, Activity activity1)
    {
        helper = permissionhelper;
        activity = activity1;
    }

    public void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.dismiss();
        if (activity != null);
    }
}
