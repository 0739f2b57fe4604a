package common.business.helper;

import android.util.SparseArray;

import org.greenrobot.eventbus.EventBus;

/**
 * Account state shared with the screens.
 */
public class AccountUtils {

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
