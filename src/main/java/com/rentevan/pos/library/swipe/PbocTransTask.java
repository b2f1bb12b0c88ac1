/*
 * Runs the PBOC trans exchange when the handler gets 1069. It uses the same order id, terminal id,
 * date and currency inputs as the standard exchange and stores dealPbocTrans's reply as pending
 * data.
 */
package com.rentevan.pos.library.swipe;

import com.rentevan.pos.library.util.CommonUtil;

public class PbocTransTask implements Runnable {
    public final SwipeMessageHandler handler;

    public PbocTransTask(SwipeMessageHandler handler) {
        this.handler = handler;
    }

    public void run() {
        // Logs the same text as PbocStandTask, so the log line does not tell the two exchanges
        // apart.
        CommonUtil.debug("CAFSwipeController",
                "dealPBOCStandTrans before..." +
                        String.valueOf(SwipeController.getOrderId(this.handler.controller)));
        SwipeController.setPendingData(
                this.handler.controller,
                SwipeController.getBlueManager(this.handler.controller).dealPbocTrans
                        (SwipeController.getOrderId(this.handler.controller),
                                SwipeController.getTerminalId(this.handler.controller),
                                SwipeController.getTransDate(this.handler.controller),
                                SwipeController.getCurrency(this.handler.controller)));
        // Shares reply message 1026 with PbocStandTask, so the handler treats both replies alike.
        SwipeController.getHandler(this.handler.controller).sendEmptyMessage(1026);
    }
}
