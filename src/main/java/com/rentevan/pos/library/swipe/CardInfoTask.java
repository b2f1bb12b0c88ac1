/*
 * Reads card data through the blue manager and stores it as pending data before sending 1022,
 * whose handler case parses it.
 */
package com.rentevan.pos.library.swipe;

public class CardInfoTask implements Runnable {
    public final SwipeMessageHandler handler;

    public CardInfoTask(SwipeMessageHandler handler) {
        this.handler = handler;
    }

    public void run() {
        SwipeController.setPendingData(this.handler.controller, SwipeController.getBlueManager(this.handler.controller).readCard());
        SwipeController.getHandler(this.handler.controller).sendEmptyMessage(1022);
    }
}
