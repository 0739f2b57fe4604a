package app.account.model;

/**
 * Posted on the default EventBus when the server reports the account expired (code 10202);
 * HomeActivity answers it with the sign-up prompt.
 */
public class VisitorExpiredEvent {
}
