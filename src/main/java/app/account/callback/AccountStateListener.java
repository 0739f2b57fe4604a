/*
 * Account state callback: account data on login success, nothing on failure.
 */
package app.account.callback;

import com.renvozo.beautyplusme.account.bean.AccountDataBean;

public interface AccountStateListener {
    void onLoginSuccess(AccountDataBean AccountDataBean);

    void onLoginFailed();
}
