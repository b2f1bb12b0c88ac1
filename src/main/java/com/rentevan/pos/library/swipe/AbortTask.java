package com.rentevan.pos.library.swipe;

public class AbortTask implements Runnable {
    public final SwipeMessageHandler handler;

    public AbortTask(SwipeMessageHandler paramMessage) {
        this.handler = paramMessage;
    }

    /**
     * Runs abort off the handler thread; no completion message is posted.
     */
    public void run() {
        SwipeController.getBlueManager(this.handler.controller).abort();
    }
}
