/*
 * Translates scan and connection state reports into messages for the controller's handler and
 * updates the controller's connected flag along the way. Scan state 1 stops scanning and sends
 * 1063, 0 sends 1064, and any other state sends nothing. Connect state 1 sends 1001, 0 sends 1002
 * and any other value sends 1004; connected is true only for 1.
 */
package com.rentevan.pos.library.swipe;

import com.rentevan.pos.library.util.CommonUtil;

public class SwipeStateHandler implements SwipeStateListener {
	public final SwipeController controller;

	public SwipeStateHandler(SwipeController swipeController) {
		this.controller = swipeController;
	}

	@Override
	public void onScanState(int scanState, SwipeStatus swipeStatus) {
		CommonUtil.debug("CAFSwipeController", "state::" + scanState);
		if (scanState == 1) {
			// Scanning is stopped before the handler check, so it stops even when no handler
			// exists to be told.
			SwipeController.stopScan(this.controller);
			if (SwipeController.getHandler(this.controller) == null)
				return;
			SwipeController.getHandler(this.controller).sendEmptyMessage(1063);
			return;
		}
		if ((scanState != 0)
				|| (SwipeController.getHandler(this.controller) == null))
			return;
		SwipeController.getHandler(this.controller).sendEmptyMessage(1064);
	}

	@Override
	public void onConnectState(int connectState, SwipeStatus swipeStatus) {
		CommonUtil.debug("CAFSwipeController", "state::" + connectState);
		if (connectState == 1) {
			// The connected flag is updated before the handler check in every branch, so it
			// changes even when no message can be sent.
			this.controller.connected = true;
			if (SwipeController.getHandler(this.controller) == null)
				return;
			SwipeController.getHandler(this.controller).sendEmptyMessage(1001);
			return;
		}
		if (connectState == 0) {
			this.controller.connected = false;
			if (SwipeController.getHandler(this.controller) == null)
				return;
			SwipeController.getHandler(this.controller).sendEmptyMessage(1002);
			return;
		}
		this.controller.connected = false;
		if (SwipeController.getHandler(this.controller) == null)
			return;
		SwipeController.getHandler(this.controller).sendEmptyMessage(1004);
	}
}
