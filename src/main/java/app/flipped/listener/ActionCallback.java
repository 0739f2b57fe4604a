package app.flipped.listener;

/**
 * Told when a comment animation on the top card has finished, so the card can go.
 */
public interface ActionCallback {
    void onConfirm();
}
