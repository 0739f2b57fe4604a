package app.flipped.server;

import com.renvozo.beautyplusme.account.bean.AccountDataBean;
import com.renvozo.beautyplusme.account.bean.AccountInfo;

import app.account.AccountManager;

/** Signs the app in as a user of the feed server, as a finished account login leaves it. */
public final class FeedAccounts {

    private FeedAccounts() {
    }

    public static void signIn(FeedServer server, String user) {
        String token = "mud-" + user;
        server.accounts.put(token, user);
        AccountDataBean account = new AccountDataBean();
        account.token = token;
        account.mAccountInfo = new AccountInfo();
        AccountManager.saveAccountData(account);
    }
}
