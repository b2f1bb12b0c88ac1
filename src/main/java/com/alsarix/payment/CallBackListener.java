package com.alsarix.payment;

import com.google.gson.JsonObject;

/**
 * Told by the payment screen when the gateway reports the payment done.
 */
public interface CallBackListener {
    void callback(String status, String message, String orderId, JsonObject data);
}
