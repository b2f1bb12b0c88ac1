/*
 * Handles the numbered messages sent by the state listener and the swipe tasks. Each message
 * becomes a callback call, a call to one of the controller's handle or parse methods on its
 * pending data, or a new worker thread. Cases that end an operation clear the busy flag first.
 * Codes 1021, 1025 and 1069 set the flag and start a task whose reply message later clears it. A
 * callback must be set before any callback case arrives, since these cases call it directly.
 */
package com.rentevan.pos.library.swipe;

import android.os.Handler;
import android.os.Message;

import com.rentevan.pos.library.util.CommonUtil;

public class SwipeMessageHandler extends Handler
{
  public final SwipeController controller;

  public SwipeMessageHandler(SwipeController controller)
  {
    this.controller = controller;
  }

  @Override
  public void handleMessage(Message msg)
  {
    // Senders: 1001, 1002 and 1004 come from onConnectState; 1063 and 1064 from onScanState; 1070
    // and 1072 from the firmware upload; 1014 from StartCSwiperTask; 1022 from CardInfoTask; 1026
    // from both PBOC tasks; 1028 from SendDataTask; 1032 from StartCardSwipeTask.
    switch (msg.what)
    {
    case 1001:
      SwipeController.setBusy(this.controller, false);
      this.controller.callback.onConnected();
      return;
    case 1002:
      SwipeController.setBusy(this.controller, false);
      this.controller.callback.onConnectFailed();
      return;
    case 1003:
      SwipeController.setBusy(this.controller, false);
      this.controller.callback.onCancelled();
      return;
    case 1004:
      SwipeController.setBusy(this.controller, false);
      CommonUtil.debug("CAFSwipeController", "AFConstant.STATE_DISCONNECTED");
      this.controller.callback.onDisconnected();
      return;
    // Scan results leave the busy flag untouched.
    case 1063:
    {
      CommonUtil.debug("CAFSwipeController", "AFConstant.STATE_SCAN_SUCCESS");
      this.controller.callback.onScanResult(SwipeController.getScanResult(this.controller));
      return;
    }
    case 1064:
      CommonUtil.debug("CAFSwipeController", "AFConstant.STATE_SCAN_OVER");
      this.controller.callback.onScanFinished();
      return;
    // File and read problems in the firmware upload arrive as 1070 and reach the app as error
    // 3001; a device "0001" status arrives as 1072 and becomes error 1001.
    case 1070:
      SwipeController.setBusy(this.controller, false);
      this.controller.callback.onError(3001);
      return;
    case 1071:
      SwipeController.setBusy(this.controller, false);
      this.controller.callback.onWarning(9001);
      return;
    case 1072:
      SwipeController.setBusy(this.controller, false);
      this.controller.callback.onError(1001);
      return;
    case 1073:
    {
      SwipeController.setBusy(this.controller, false);
      SwipeController.handlePin(this.controller, SwipeController.getPendingData(this.controller));
      return;
    }
    // Unlike 1073, this case leaves the busy flag as it is.
    case 1074:
    {
      SwipeController.handleCardData(this.controller, SwipeController.getPendingData(this.controller));
      return;
    }
    case 1014:
    {
      SwipeController.setBusy(this.controller, false);
      SwipeController.handleSwipeResult(this.controller, SwipeController.getPendingData(this.controller));
      return;
    }
    case 1022:
    {
      SwipeController.setBusy(this.controller, false);
      // The parsed result is stored even when it is null; the callback fires only for non-null
      // data, so a failed parse produces no callback.
      SwipeController.setCardInfo(this.controller, SwipeController.parseSwipeData(this.controller, SwipeController.getPendingData(this.controller)));
      if (SwipeController.getCardInfo(this.controller) != null)
        this.controller.callback.onCardInfo(SwipeController.getCardInfo(this.controller));
      return;
    }
    // Busy is set here, before the CardInfoTask thread starts, and is cleared when its 1022 reply
    // is handled.
    case 1021:
      SwipeController.setBusy(this.controller, true);
      new Thread(new CardInfoTask(this)).start();
      return;
    case 1026:
    {
      SwipeController.setBusy(this.controller, false);
      SwipeController.setCardInfo(this.controller, SwipeController.parseCardInfo(this.controller, SwipeController.getPendingData(this.controller)));
      if (SwipeController.getCardInfo(this.controller) != null)
      {
        // Only this reply path adds ICCARDFLAG "01" before passing the map on; the 1022 case does
        // not.
        SwipeController.getCardInfo(this.controller).put("ICCARDFLAG", "01");
        this.controller.callback.onCardInfo(SwipeController.getCardInfo(this.controller));
      }
      return;
    }
    // 1025 and 1069 run the standard and trans PBOC exchanges; both reply with 1026.
    case 1025:
      SwipeController.setBusy(this.controller, true);
      new Thread(new PbocStandTask(this)).start();
      return;
    case 1069:
      SwipeController.setBusy(this.controller, true);
      new Thread(new PbocTransTask(this)).start();
      return;
    case 1028:
    {
      SwipeController.setBusy(this.controller, false);
      SwipeController.handleSendResult(this.controller, SwipeController.getPendingData(this.controller));
      return;
    }
    case 1032:
      SwipeController.setBusy(this.controller, false);
      SwipeController.handleCardSwipeResult(this.controller, SwipeController.getPendingData(this.controller));
      return;
    case 1068:
      SwipeController.setBusy(this.controller, false);
      SwipeController.handleFirmwareResult(this.controller, SwipeController.getPendingData(this.controller));
      return;
    case 1077:
      SwipeController.setBusy(this.controller, false);
      SwipeController.handleTrack(this.controller, SwipeController.getPendingData(this.controller));
      return;
    // Confirmations and cancellations pass straight through without touching the busy flag.
    case 1078:
      this.controller.callback.onActionConfirmed();
      return;
    case 1079:
      this.controller.callback.onActionCancelled();
      return;
    // Reset and abort run on new threads, send no reply message and leave the busy flag as it is.
    case 1065:
      new Thread(new ResetTask(this)).start();
      return;
    case 1066:
      new Thread(new AbortTask(this)).start();
      return;
    // Codes not listed above are ignored.
    default:
      return;
    }
  }
}
