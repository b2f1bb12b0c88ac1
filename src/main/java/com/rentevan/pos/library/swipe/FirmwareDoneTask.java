/*
 * Posted after a successful firmware upload; tells the callback, if one is set, that the update
 * finished.
 */
package com.rentevan.pos.library.swipe;

public class FirmwareDoneTask implements Runnable {
    public final FirmwareUpdateTask task;

    public FirmwareDoneTask(FirmwareUpdateTask task) {
        this.task = task;
    }

    public void run() {
        if (task.controller.callback != null)
            task.controller.callback.onFirmwareUpdated();
    }
}
