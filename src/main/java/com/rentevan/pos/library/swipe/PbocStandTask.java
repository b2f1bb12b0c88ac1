/*
 * Runs the standard PBOC exchange when the handler gets 1025. It passes the controller's order id,
 * terminal id, transaction date and currency to the blue manager's dealPbocStand and keeps the
 * reply as pending data.
 */
package com.rentevan.pos.library.swipe;

import com.rentevan.pos.library.util.CommonUtil;

public class PbocStandTask implements Runnable {
    public final SwipeMessageHandler handler;

    public PbocStandTask(SwipeMessageHandler handler) {
        this.handler = handler;
    }

    public void run() {
        CommonUtil.debug("CAFSwipeController",
                "dealPBOCStandTrans before..." +
                        String.valueOf(SwipeController.getOrderId(this.handler.controller)));
        SwipeController.setPendingData(
                this.handler.controller,
                SwipeController.getBlueManager(this.handler.controller).dealPbocStand(
                        SwipeController.getOrderId(this.handler.controller),
                        SwipeController.getTerminalId(this.handler.controller),
                        SwipeController.getTransDate(this.handler.controller),
                        SwipeController.getCurrency(this.handler.controller)));
        // On 1026 the handler parses the pending data as card info and marks it with ICCARDFLAG
        // "01".
        SwipeController.getHandler(this.handler.controller).sendEmptyMessage(1026);
    }
}
