/*
 * Starts the blue manager with a mode and address, converting timeoutSeconds to milliseconds (30
 * becomes 30000); no reply message is sent afterward.
 */
package com.rentevan.pos.library.swipe;

public class TimedSwipeTask implements Runnable {
    public final SwipeController controller;
    public final int mode;
    public final String address;
    public final long timeoutSeconds;

    public TimedSwipeTask(SwipeController controller, int mode,
                          String address, long timeoutSeconds) {
        this.controller = controller;
        this.mode = mode;
        this.address = address;
        this.timeoutSeconds = timeoutSeconds;
    }

    public void run() {
        SwipeController.getBlueManager(this.controller).start(this.mode, this.address,
                1000L * this.timeoutSeconds);
    }
}
