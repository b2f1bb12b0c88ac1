/*
 * Runs a card swipe with an explicit mode, card type list, PIN flag and timeout. The blue
 * manager's startCardSwiper also gets the ordinal of the controller's CardType, the order id and
 * the terminal id. Its reply becomes pending data, and 1032 lets the handler call
 * handleCardSwipeResult.
 */
package com.rentevan.pos.library.swipe;

import com.rentevan.pos.library.util.CommonUtil;

public class StartCardSwipeTask implements Runnable {
    public final SwipeController controller;
    public final int mode;
    public final int[] cardTypes;
    public final boolean withPin;
    public final int timeout;

    public StartCardSwipeTask(SwipeController controller, int mode,
                              int[] cardTypes,
                              boolean withPin, int timeout) {
        this.controller = controller;
        this.mode = mode;
        this.cardTypes = cardTypes;
        this.withPin = withPin;
        this.timeout = timeout;
    }

    public void run() {
        if (SwipeController.getBlueManager(this.controller) != null) {
            SwipeController.setSwiping(this.controller, true);
            // The card type is sent as its ordinal, e.g. IC_CARD is 2 and RF_CARD is 3.
            SwipeController.setPendingData(this.controller,
                    SwipeController.getBlueManager(this.controller)
                            .startCardSwiper(this.mode, SwipeController.getCardType(this.controller).ordinal(),
                                    SwipeController.getOrderId(this.controller),
                                    SwipeController.getTerminalId(this.controller), this.cardTypes,
                                    this.withPin, this.timeout));
            // Swiping is true only while startCardSwiper runs.
            SwipeController.setSwiping(this.controller, false);
            SwipeController.getHandler(this.controller).sendEmptyMessage(1032);
            return;
        }
        // Without a blue manager, nothing is sent and no 1032 message follows; the log text
        // matches StartCSwiperTask's.
        CommonUtil.error("CAFSwipeController", "startCSwiper... mBlueManager is null");
    }
}
