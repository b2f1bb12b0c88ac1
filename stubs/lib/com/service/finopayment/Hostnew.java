// Stand-in for PaySprint's micro-ATM (Fino) SDK screen, which cannot be had here: the SDK is not on a public registry
// and no card device is attached. It closes at once, answering a failed status with a "no device" message.
package com.service.finopayment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class Hostnew extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        data.putExtra("status", false);
        data.putExtra("response", 0);
        data.putExtra("message", "No micro ATM device connected");
        setResult(RESULT_OK, data);
        finish();
    }
}
