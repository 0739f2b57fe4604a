/*
 * Dialog callback passed to PersonalFragment's delete confirmation dialog; it keeps a reference to
 * that fragment and receives the confirm and cancel choices.
 */
package d.f.a.f.personal;

import com.renvozo.beautyplusme.common.widget.ConfirmDialogListener;

class DeleteConfirmListener implements ConfirmDialogListener {
    final PersonalFragment fragment;

    DeleteConfirmListener(PersonalFragment personalFragment) {
        fragment = personalFragment;
    }

    @Override
    public void onConfirm() {
    }

    @Override
    public void onCancel() {
    }
}
