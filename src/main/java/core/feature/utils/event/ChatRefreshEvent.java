package core.feature.utils.event;

/**
 * Posted on the EventBus when the feedback chat should fetch the newest replies.
 */
public class ChatRefreshEvent {
}
