package com.alsarix.listener;

import com.alsarix.model.RechargeBean;

/**
 * Answer of a recharge request: the status code, the message and the parsed reply.
 */
public interface RechargeListener {
    void onRecharge(String status, String message, RechargeBean bean);
}
