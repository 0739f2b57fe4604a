package common.framework.network.request;

/**
 * The account server's check of the user's subscription; answers true when it is active.
 */
public class AccountEvent {
}
