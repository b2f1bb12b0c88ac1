/*
 * Hands the controller's stored result data to callback.onResult when run; if no callback is set,
 * it does nothing.
 */
package com.rentevan.pos.library.swipe;

public class ResultNotifyTask implements Runnable {
    public final SwipeController controller;

    public ResultNotifyTask(SwipeController controller) {
        this.controller = controller;
    }

    public void run() {
        if (this.controller.callback != null)
            this.controller.callback.onResult(SwipeController.getResultData(this.controller));
    }
}
