/*
 * Runs a card swipe on the calling thread. It passes the controller's card number, terminal id,
 * date, order id and currency, plus this task's timeout and isTimed flag, to the blue manager's
 * startCSwiper. The reply is stored as pending data, and 1014 is sent so the handler calls
 * handleSwipeResult.
 */
package com.rentevan.pos.library.swipe;

import com.rentevan.pos.library.util.CommonUtil;

/**
 * 开启刷卡的任务
 */
public class StartCSwiperTask implements Runnable {
    public final SwipeController controller;
    /**
     * Narrowed to int at the call, so values above Integer.MAX_VALUE wrap.
     */
    public final long timeout;
    public final boolean isTimed;

    public StartCSwiperTask(SwipeController controller, long timeout, boolean isTimed) {
        this.controller = controller;
        this.timeout = timeout;
        this.isTimed = isTimed;
    }

    public void run() {
        if (SwipeController.getBlueManager(this.controller) != null) {
            // The swiping flag is true only while startCSwiper runs and is cleared before 1014 is
            // sent.
            SwipeController.setSwiping(this.controller, true);
            SwipeController.setPendingData(this.controller,
                    SwipeController.getBlueManager(this.controller).startCSwiper(
                            SwipeController.getCardNo(this.controller),
                            SwipeController.getTerminalId(this.controller),
                            SwipeController.getTransDate(this.controller),
                            (int) timeout,
                            SwipeController.getOrderId(this.controller),
                            isTimed,
                            SwipeController.getCurrency(this.controller)));
            SwipeController.setSwiping(this.controller, false);
            CommonUtil.debug("CAFSwipeController", "startCSwiper end......");
            SwipeController.getHandler(this.controller).sendEmptyMessage(1014);
            return;
        }
        // Without a blue manager, nothing is sent and no 1014 message follows.
        CommonUtil.error("CAFSwipeController", "startCSwiper... mBlueManager is null");
    }
}
