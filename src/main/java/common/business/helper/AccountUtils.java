package common.business.helper;

import android.util.SparseArray;

import org.greenrobot.eventbus.EventBus;

import app.account.AccountManager;

/**
 * Account state shared with the screens.
 */
public class AccountUtils {

    public static boolean isLoggedIn() {
        return AccountManager.isLoggedIn();
    }

    /** Tells the screens listening on the event bus that the account (and its subscription) changed. */
    public static void notifyAccountChanged(SparseArray<?> changes) {
        EventBus.getDefault().post(new AccountChangedEvent(changes));
    }

    public static class AccountChangedEvent {
        public final SparseArray<?> changes;

        AccountChangedEvent(SparseArray<?> changes) {
            this.changes = changes;
        }
    }
}
