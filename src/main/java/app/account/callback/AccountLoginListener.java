/*
 * Login result callback: account data on success, no details on failure.
 */
package app.account.callback;

import com.renvozo.beautyplusme.account.bean.AccountDataBean;

public interface AccountLoginListener {

    void onLoginSuccess(AccountDataBean data);

    void onLoginFailed();

}
