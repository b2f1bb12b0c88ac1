/*
 * Sends a command number and string payload through the blue manager, stores the reply as the
 * controller's pending data, then sends 1028 so the handler passes that data to
 * handleSwipeResult's sibling handleSendResult.
 */
package com.rentevan.pos.library.swipe;

public class SendDataTask implements Runnable {
    public final SwipeController controller;
    public final int command;
    public final String payload;

    public SendDataTask(SwipeController controller, int command, String payload) {
        this.controller = controller;
        this.command = command;
        this.payload = payload;
    }

    public void run() {
        SwipeController
                .setPendingData(this.controller,
                        SwipeController.getBlueManager(this.controller).sendData(this.command,
                                this.payload));
        SwipeController.getHandler(this.controller).sendEmptyMessage(1028);
    }
}
