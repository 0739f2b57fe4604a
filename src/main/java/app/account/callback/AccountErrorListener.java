/*
 * Callback giving either account data on success or a numeric error code.
 */
package app.account.callback;

import com.renvozo.beautyplusme.account.bean.AccountDataBean;

public interface AccountErrorListener {
    void onSuccess(AccountDataBean accountDataBean);

    void onError(int errorCode);
}
