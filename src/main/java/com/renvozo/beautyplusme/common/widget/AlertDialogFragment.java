/*
 * Shows a platform AlertDialog inside a support DialogFragment, built from string resource IDs for
 * the title, message and two button labels that travel in the fragment arguments. A static factory
 * fills the arguments, onAttach takes the hosting activity as the click listener, and
 * onCreateDialog reads the arguments back to build the dialog. Button clicks pass through
 * AlertPositiveListener and AlertNegativeListener, which read the listener field set in onAttach,
 * so the fragment must be attached to an activity implementing AlertDialogFragmentListener before
 * a button is pressed.
 */
package com.renvozo.beautyplusme.common.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.renvozo.beautyplusme.R;

public class AlertDialogFragment extends DialogFragment
{
    /**
     * These key constants hold the same strings that the factories and onCreateDialog write
     * inline, so a changed key has to be changed in every one of those places.
     */
    private static final String TITLE_KEY = "title_key";
    private static final String MESSAGE_KEY = "message_key";
    private static final String CANCEL_BUTTON_TITLE_KEY = "cancel_button_title_key";
    private static final String OTHER_BUTTON_TITLES_KEY = "other_button_titles_key";
    /**
     * Package-private so the button listener classes can call it; it stays null until onAttach
     * runs.
     */
    AlertDialogFragmentListener listener = null;

    /**
     * Writes no title key, so onCreateDialog reads 0 for the title and shows none; the buttons use
     * the cancel and ok strings.
     */
    public static AlertDialogFragment newMessageInstance(int messageResId)
    {
        AlertDialogFragment alertDialogFragment = new AlertDialogFragment();
        Bundle localBundle = new Bundle();
        localBundle.putInt("message_key", messageResId);
        localBundle.putInt("cancel_button_title_key", R.string.cancel);
        localBundle.putInt("other_button_titles_key", R.string.ok);
        alertDialogFragment.setArguments(localBundle);
        return alertDialogFragment;
    }

    public static AlertDialogFragment newInstance(int titleResId, int messageResId, int cancelButtonTitleResId, int otherButtonTitleResId)
    {
        AlertDialogFragment localAlertDialogFragment = new AlertDialogFragment();
        Bundle localBundle = new Bundle();
        localBundle.putInt("title_key",titleResId);
        localBundle.putInt("message_key", messageResId);
        localBundle.putInt("cancel_button_title_key", cancelButtonTitleResId);
        localBundle.putInt("other_button_titles_key", otherButtonTitleResId);
        localAlertDialogFragment.setArguments(localBundle);
        return localAlertDialogFragment;
    }

    /**
     * When the activity does not implement the interface, a new ClassCastException naming the
     * activity class is thrown, so hosting the fragment elsewhere fails at attach time rather than
     * at the first click.
     */
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        try
        {
            this.listener = (AlertDialogFragmentListener)activity;
            return;
        }
        catch (ClassCastException localClassCastException)
        {
        }throw new ClassCastException(activity.getClass().getName() + "Activity must implement AlertDialogFragmentListener.");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // Bundle.getInt returns 0 for an absent key, and 0 means "leave this part out" in the
        // checks below, so passing 0 to newInstance for any ID drops that title, message or
        // button.
        Bundle localBundle = getArguments();
        int titleResId = localBundle.getInt("title_key");
        int messageResId = localBundle.getInt("message_key");
        int cancelButtonTitleResId = localBundle.getInt("cancel_button_title_key");
        int otherButtonTitleResId = localBundle.getInt("other_button_titles_key");
        AlertDialog.Builder localBuilder = new AlertDialog.Builder(getActivity());
        if (titleResId != 0)
            localBuilder.setTitle(titleResId);
        if (messageResId != 0)
            localBuilder.setMessage(messageResId);
        if (cancelButtonTitleResId != 0)
            localBuilder.setNegativeButton(cancelButtonTitleResId, new AlertNegativeListener(this));
        if (otherButtonTitleResId != 0)
            localBuilder.setPositiveButton(otherButtonTitleResId, new AlertPositiveListener(this));
        return localBuilder.create();
    }

    public static abstract interface AlertDialogFragmentListener
    {
        public abstract void onPositiveClick(AlertDialogFragment dialogFragment);

        public abstract void onNegativeClick(AlertDialogFragment dialogFragment);
    }
}
