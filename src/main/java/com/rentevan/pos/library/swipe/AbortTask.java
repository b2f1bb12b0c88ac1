/*
 * Asks the controller's blue manager to abort; the message handler runs it on a new thread for
 * message 1066.
 */
package com.rentevan.pos.library.swipe;

public class AbortTask implements Runnable {
    public final SwipeMessageHandler handler;

    public AbortTask(SwipeMessageHandler handler) {
        this.handler = handler;
    }

    public void run() {
        SwipeController.getBlueManager(this.handler.controller).abort();
    }
}
