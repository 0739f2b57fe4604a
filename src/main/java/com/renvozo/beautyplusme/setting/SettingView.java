/*
 * Callbacks SettingActivity implements for its presenter: the login button label, showing and
 * dismissing the logout dialog, and the snackbar.
 */
package com.renvozo.beautyplusme.setting;

import com.android.component.mvp.presenter.view.PresenterView;
import com.renvozo.beautyplusme.common.widget.FlippedSendDialog;

public interface SettingView extends PresenterView {

    void changeLoginBtnState(boolean isLogin);

    void createAndShowLogoutDialog(FlippedSendDialog.Builder builder);

    void dismissDialog();

    void showSnackbar();

}
