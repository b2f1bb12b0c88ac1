/*
 * Asks the controller's blue manager to reset; the message handler runs it on a new thread for
 * message 1065.
 */
package com.rentevan.pos.library.swipe;

public class ResetTask implements Runnable {
    public final SwipeMessageHandler handler;

    public ResetTask(SwipeMessageHandler handler) {
        this.handler = handler;
    }

    public void run() {
        SwipeController.getBlueManager(this.handler.controller).reset();
    }
}
