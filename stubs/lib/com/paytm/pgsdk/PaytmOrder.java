// Stand-in for Paytm's payment gateway SDK order, which cannot be had here: the SDK is not on a public registry.
package com.paytm.pgsdk;

/**
 * The order handed to PaytmPGService.
 */
public class PaytmOrder {
    public String orderId, mid, txnToken, amount, callbackUrl;

    public PaytmOrder(String orderId, String mid, String txnToken, String amount, String callbackUrl) {
        this.orderId = orderId;
        this.mid = mid;
        this.txnToken = txnToken;
        this.amount = amount;
        this.callbackUrl = callbackUrl;
    }
}
