package com.renvozo.beautyplusme.common.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.renvozo.beautyplusme.R;

/**
 * Keeps only string resource ids in the arguments bundle, so the dialog can be rebuilt from them
 * whenever it is recreated.
 */
public class AlertDialogFragment extends DialogFragment
{
    private static final String TITLE_KEY = "title_key";
    private static final String MESSAGE_KEY = "message_key";
    private static final String CANCEL_BUTTON_TITLE_KEY = "cancel_button_title_key";
    private static final String OTHER_BUTTON_TITLES_KEY = "other_button_titles_key";
    AlertDialogFragmentListener listener = null;

    /**
     * Message-only dialog with cancel and ok buttons. No title id is stored, so getInt returns 0
     * and no title is set.
     */
    public static AlertDialogFragment newMessageInstance(int paramInt)
    {
        AlertDialogFragment alertDialogFragment = new AlertDialogFragment();
        Bundle localBundle = new Bundle();
        localBundle.putInt("message_key", paramInt);
        localBundle.putInt("cancel_button_title_key", R.string.cancel);
        localBundle.putInt("other_button_titles_key", R.string.ok);
        alertDialogFragment.setArguments(localBundle);
        return alertDialogFragment;
    }

    /**
     * Passing 0 for any id leaves that part out of the dialog.
     */
    public static AlertDialogFragment newInstance(int paramInt1, int paramInt2, int paramInt3, int paramInt4)
    {
        AlertDialogFragment localAlertDialogFragment = new AlertDialogFragment();
        Bundle localBundle = new Bundle();
        localBundle.putInt("title_key",paramInt1);
        localBundle.putInt("message_key", paramInt2);
        localBundle.putInt("cancel_button_title_key", paramInt3);
        localBundle.putInt("other_button_titles_key", paramInt4);
        localAlertDialogFragment.setArguments(localBundle);
        return localAlertDialogFragment;
    }

    @Override
    public void onAttach(Activity paramActivity)
    {
        super.onAttach(paramActivity);
        try
        {
            // The host activity must implement AlertDialogFragmentListener. Otherwise attaching
            // throws a ClassCastException that names the activity class.
            this.listener = (AlertDialogFragmentListener)paramActivity;
            return;
        }
        catch (ClassCastException localClassCastException)
        {
        }throw new ClassCastException(paramActivity.getClass().getName() + "Activity must implement AlertDialogFragmentListener.");
    }

    @Override
    public Dialog onCreateDialog(Bundle paramBundle)
    {
        Bundle localBundle = getArguments();
        int i = localBundle.getInt("title_key");
        int j = localBundle.getInt("message_key");
        int k = localBundle.getInt("cancel_button_title_key");
        int m = localBundle.getInt("other_button_titles_key");
        AlertDialog.Builder localBuilder = new AlertDialog.Builder(getActivity());
        // 0 means the id was not supplied.
        if (i != 0)
            localBuilder.setTitle(i);
        if (j != 0)
            localBuilder.setMessage(j);
        if (k != 0)
            localBuilder.setNegativeButton(k, new AlertNegativeListener(this));
        if (m != 0)
            localBuilder.setPositiveButton(m, new AlertPositiveListener(this));
        return localBuilder.create();
    }

    public static abstract interface AlertDialogFragmentListener
    {
        public abstract void onPositiveClick(AlertDialogFragment paramAlertDialogFragment);

        public abstract void onNegativeClick(AlertDialogFragment paramAlertDialogFragment);
    }
}
