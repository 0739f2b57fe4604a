package com.elrovio.beautyplus;

/**
 * Posted on the event bus to close the screens that subscribe to it.
 */
public class FinishEvent {
}
