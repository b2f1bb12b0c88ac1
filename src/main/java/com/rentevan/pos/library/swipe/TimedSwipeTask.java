package com.rentevan.pos.library.swipe;

public class TimedSwipeTask implements Runnable {
    public final SwipeController controller;
    public final int mode;
    public final String address;
    public final long timeoutSeconds;

    public TimedSwipeTask(SwipeController paramSwipeController, int paramInt,
                          String paramString, long paramLong) {
        this.controller = paramSwipeController;
        this.mode = paramInt;
        this.address = paramString;
        this.timeoutSeconds = paramLong;
    }

    /**
     * start receives milliseconds: a timeoutSeconds of 30 becomes 30000. This task posts no result
     * message.
     */
    public void run() {
        SwipeController.getBlueManager(this.controller).start(this.mode, this.address,
                1000L * this.timeoutSeconds);
    }
}
