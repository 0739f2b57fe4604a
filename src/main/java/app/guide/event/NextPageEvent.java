/*
 * Empty marker event posted on the default EventBus to ask for the next guide page.
 */
package app.guide.event;

public class NextPageEvent {
}
