/*
 * Uploads a firmware image to the device through the controller's blue manager, on whatever thread
 * calls run. It drops a 45056-byte header, reads the rest into one array, announces its length,
 * sends it in 800-byte blocks plus a shorter tail, then sends the body's SHA-256 digest for
 * checking. After each device call the status under key "0000" is checked: "0001" sends message
 * 1072 and "0002" sends 1075, and either ends the upload. Open and read problems send 1070.
 * Success posts a FirmwareDoneTask, and each of these outcomes clears the busy flag that is set at
 * the start.
 */
package com.rentevan.pos.library.swipe;

import com.rentevan.pos.library.util.CommonUtil;
import com.rentevan.pos.library.util.DigestUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Map;

public class FirmwareUpdateTask implements Runnable {
    public final SwipeController controller;
    public final String filePath;

    public FirmwareUpdateTask(SwipeController controller, String filePath) {
        this.controller = controller;
        this.filePath = filePath;
    }

    public void run() {
        // Start time, used only for the total-duration log written before completion.
        long tmpStartTime = System.currentTimeMillis();
        // Busy stays set for the whole upload; each return and catch below clears it again.
        SwipeController.setBusy(this.controller, true);
        byte[] ret = null;
        try {
            FileInputStream fileInputStream = new FileInputStream(this.filePath);
            // The stream is closed on leaving this try, on the error paths too.
            try (fileInputStream) {
                // For a freshly opened regular file, available() gives the bytes left, which here
                // is the whole length, so it is read before skip moves the position. Example: a
                // 100000-byte file gives fileSize 100000 and a 54944-byte body.
                int fileSize = fileInputStream.available();
                // the first 45056 bytes of the file are not sent to the device
                long skipped = fileInputStream.skip(45056L);
                // A skip shorter than 45056 bytes, or a file no longer than the header (skip may
                // go past its end), is reported as 1070.
                if (skipped == 45056L && fileSize > 45056) {
                    ret = new byte[fileSize - 45056];
                    // A single read call must fill the whole body; a count other than fileSize -
                    // 45056 falls to the else branch and reports 1070.
                    int bufSize = fileInputStream.read(ret);
                    if (bufSize == fileSize - skipped) {
                        // Closed early, before the long device exchange; the try-with-resources
                        // closes it again, which a FileInputStream ignores.
                        fileInputStream.close();
                        int block = 800;
                        // With a 54944-byte body this gives cycle = 68 full blocks (54400 bytes)
                        // and last = 544 bytes for the tail.
                        int cycle = bufSize / block;
                        int last = bufSize % block;
                        CommonUtil.debug("CAFSwipeController",
                                "updateFirmware block = " + block);
                        CommonUtil.debug("CAFSwipeController",
                                "updateFirmware fileSize = " + bufSize);
                        CommonUtil.debug("CAFSwipeController",
                                "updateFirmware cycle = " + cycle);
                        CommonUtil.debug("CAFSwipeController", "updateFirmware last = "
                                + last);
                        // Announces the body length before any block is sent. Any status other
                        // than "0001" or "0002", null included, lets the upload go on.
                        Map reply = SwipeController.getBlueManager(this.controller)
                                .startUpdateFirmware(bufSize);
                        String str = (String) reply.get("0000");
                        if ("0001".equals(str)) {
                            SwipeController.getHandler(this.controller).sendEmptyMessage(1072);
                            SwipeController.setBusy(this.controller, false);
                            return;
                        }
                        if ("0002".equals(str)) {
                            SwipeController.getHandler(this.controller).sendEmptyMessage(1075);
                            SwipeController.setBusy(this.controller, false);
                            return;
                        }

                        // One buffer is reused by every full block; each pass overwrites all 800
                        // bytes before the send.
                        byte[] cycle_block = new byte[block];
                        // Never changed below, so every full block asks the device for a response.
                        boolean needResponse = true;
                        int i;
                        for (i = 0; i < cycle; i++) {
                            CommonUtil.debug("CAFSwipeController",
                                    "updateFirmware cycle_block i = " + i);
                            // Blocks are contiguous: block 3 starts at offset 2400 in the body.
                            int offset = i * block;
                            CommonUtil.debug("CAFSwipeController",
                                    "updateFirmware cycle_block offset = "
                                            + offset);
                            System.arraycopy(ret, offset, cycle_block, 0,
                                    block);
                            CommonUtil.debug("CAFSwipeController",
                                    "updateFirmware needResponse = "
                                            + needResponse);
                            long blockStartTime = System.currentTimeMillis();
                            Map blockReply = SwipeController.getBlueManager(this.controller)
                                    .updateFirmwareBlock(needResponse, offset, cycle_block);
                            // The duration of each block call is recorded through the controller's
                            // static recordResponseTime.
                            SwipeController.recordResponseTime(System
                                    .currentTimeMillis() - blockStartTime);
                            CommonUtil.debug("CAFSwipeController",
                                    "updateFirmware (updatefirmware_response_time) = "
                                            + SwipeController.getResponseTime());
                            // The first block that returns "0001" or "0002" ends the upload; later
                            // blocks and the digest are never sent.
                            str = (String) blockReply
                                    .get("0000");
                            if ("0001".equals(str)) {
                                SwipeController
                                        .getHandler(this.controller)
                                        .sendEmptyMessage(1072);
                                SwipeController.setBusy(this.controller,
                                        false);
                                return;
                            }
                            if ("0002".equals(str)) {
                                SwipeController
                                        .getHandler(this.controller)
                                        .sendEmptyMessage(1075);
                                SwipeController.setBusy(this.controller,
                                        false);
                                return;
                            }
                            // Used only by the debug line; the progress reported below uses offset
                            // alone over the same total. With a 54944-byte body, block 3 reports
                            // 2400 out of 55200.
                            double progress = offset + last;
                            double total = bufSize + 256;
                            CommonUtil.debug("CAFSwipeController",
                                    "level version 2 :" + CommonUtil.percent(progress,
                                            total, 2));
                            SwipeController.setProgress(this.controller,
                                    CommonUtil.percent(offset, total, 2));
                        }
                        // A body that is an exact multiple of 800 has no tail. Otherwise i now
                        // equals cycle, so the tail starts at cycle * 800 (54400 for a 544-byte
                        // tail) and asks for a response.
                        if (last > 0) {
                            int offset = i * block;
                            CommonUtil.debug("CAFSwipeController",
                                    "updateFirmware last_block offset = "
                                            + (offset + last));
                            byte[] dataBuffer = new byte[last];
                            System.arraycopy(ret, offset, dataBuffer, 0,
                                    dataBuffer.length);
                            reply = SwipeController.getBlueManager(this.controller)
                                    .updateFirmwareBlock(true, offset, dataBuffer);
                            str = ((String) reply
                                    .get("0000"));
                            if ("0001".equals(str)) {
                                SwipeController.getHandler(this.controller).sendEmptyMessage(1072);
                                SwipeController.setBusy(this.controller,
                                        false);
                                return;
                            }
                            if ("0002".equals(str)) {
                                SwipeController.getHandler(this.controller).sendEmptyMessage(1075);
                                SwipeController.setBusy(this.controller,
                                        false);
                                return;
                            }
                        }
                        // After all blocks this equals the body length: 68 * 800 + 544 = 54944.
                        double progress = i * block + last;
                        double total = bufSize + 256;
                        CommonUtil.debug("CAFSwipeController",
                                "level version 2 :"
                                        + CommonUtil.percent(progress, total, 2));
                        // The digest covers the body only, without the 45056-byte header, and the
                        // device checks it before completion is reported.
                        byte[] dataBuffer = DigestUtil.digest(ret, "SHA-256");
                        reply = SwipeController.getBlueManager(this.controller)
                                .verifyFirmware(dataBuffer);
                        str = ((String) reply
                                .get("0000"));
                        if ("0001".equals(str)) {
                            SwipeController.getHandler(this.controller).sendEmptyMessage(1072);
                            SwipeController.setBusy(this.controller, false);
                            return;
                        }
                        if ("0002".equals(str)) {
                            SwipeController.getHandler(this.controller).sendEmptyMessage(1075);
                            SwipeController.setBusy(this.controller, false);
                            return;
                        }
                        CommonUtil.debug("CAFSwipeController",
                                "level version 3 :"
                                        + CommonUtil.percent(progress, total, 2));
                        // Final progress is the body length over body length + 256, e.g. 54944 out
                        // of 55200.
                        SwipeController.setProgress(this.controller,
                                CommonUtil.percent(progress, total, 2));
                        CommonUtil.debug(
                                "CAFSwipeController",
                                "升级总时长为:"
                                        + (System.currentTimeMillis() - tmpStartTime)
                                        / 1000L + "S");
                        // Completion goes through the controller's handler with post instead of
                        // calling the callback here; the busy flag is cleared right after posting.
                        SwipeController.getHandler(this.controller).post(new FirmwareDoneTask(this));
                        SwipeController.setBusy(this.controller, false);
                    } else {
                        // The read returned a different count than the body should hold.
                        SwipeController.getHandler(this.controller).sendEmptyMessage(1070);
                        SwipeController.setBusy(this.controller, false);
                    }
                } else {
                    // The skip fell short of 45056 bytes, or nothing follows the header.
                    SwipeController.getHandler(this.controller).sendEmptyMessage(1070);
                    SwipeController.setBusy(this.controller, false);
                }
            } catch (IOException e) {
                // A failing available, skip or read lands here and is reported as 1070, the same
                // as a short file.
                e.printStackTrace();
                SwipeController.getHandler(this.controller).sendEmptyMessage(1070);
                SwipeController.setBusy(this.controller, false);
            }
        } catch (FileNotFoundException e) {
            // The file could not be opened; this is reported as 1070 too.
            e.printStackTrace();
            SwipeController.getHandler(this.controller).sendEmptyMessage(1070);
            SwipeController.setBusy(this.controller, false);
        }
    }
}
