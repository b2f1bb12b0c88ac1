package com.alsarix.activity;

import android.view.View;
import android.widget.TextView;

import com.alsarix.R;
import com.alsarix.config.AppConfig;
import com.alsarix.usingupi.activity.UsingUPIBaseActivity;

/**
 * Scan to pay: the payment link (the QR's text) the portal gives for the amount
 * (USER_ADDBAL_QRCODE_URL), shown with a button that opens it in a UPI app; the wallet top-up
 * then follows the UPI screens' order and status check.
 */
public class ScanPayActivity extends UsingUPIBaseActivity {

    @Override
    public String orderUrl() {
        return AppConfig.USER_ADDBAL_QRCODE_URL;
    }

    @Override
    public String gatewayName() {
        return getString(R.string.pay_scanpay_title);
    }

    @Override
    public int layout() {
        return R.layout.activity_scanpay;
    }

    @Override
    public void openPayment() {
        ((TextView) findViewById(R.id.upilink)).setText(DEEPLINK);
        findViewById(R.id.upilink_view).setVisibility(View.VISIBLE);
        findViewById(R.id.open_upi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScanPayActivity.super.openPayment();
            }
        });
    }
}
