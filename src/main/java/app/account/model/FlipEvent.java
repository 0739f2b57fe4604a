package app.account.model;

/**
 * EventBus event of the feed ("flip") account: a check of the feed state or a finished sign-in.
 */
public class FlipEvent {
    public static final int TYPE_CHECK_FLIP = 1;
    public static final int TYPE_LOGIN_SUCCESS = 2;

    public final int type;

    public FlipEvent(int type) {
        this.type = type;
    }
}
