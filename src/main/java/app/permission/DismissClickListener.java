/*
 * Dialog button listener whose onClick only dismisses the clicked dialog, holding the helper and
 * activity it was built with.
 */
package app.permission;

import android.app.Activity;
import android.content.DialogInterface;

class DismissClickListener
    implements android.content.DialogInterface.OnClickListener
{

    final PermissionHelper helper;
    final Activity activity;

    DismissClickListener(PermissionHelper helper, Activity activity)
    {
        this.helper = helper;
        this.activity = activity;
    }

    public void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.dismiss();
        if (activity != null);
    }
}
