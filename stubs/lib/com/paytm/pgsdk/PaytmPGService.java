// Stand-in for Paytm's payment gateway SDK service, which cannot be had here: the SDK is not on a public registry.
// No payment can be made: every transaction ends unpaid, reported through onTransactionCancel
// with a bundle carrying the order id and a failed status.
package com.paytm.pgsdk;

import android.content.Context;
import android.os.Bundle;

public class PaytmPGService {
    public PaytmOrder order;

    public static PaytmPGService getProductionService() {
        return new PaytmPGService();
    }

    public void initialize(PaytmOrder order, Object certificate) {
        this.order = order;
    }

    public void startPaymentTransaction(Context context, boolean hideHeader, boolean sendAllChecksumResponseParamsToPG, PaytmPaymentTransactionCallback callback) {
        Bundle response = new Bundle();
        response.putString("ORDERID", order != null ? order.orderId : null);
        response.putString("TXNAMOUNT", order != null ? order.amount : null);
        response.putString("STATUS", "TXN_FAILURE");
        response.putString("RESPMSG", "Payment not made: no payment gateway here");
        callback.onTransactionCancel("Transaction cancelled", response);
    }
}
