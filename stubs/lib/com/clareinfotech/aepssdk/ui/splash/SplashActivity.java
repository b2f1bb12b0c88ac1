// Stand-in for ClareInfotech's AEPS SDK entry screen, which cannot be had here: the SDK is not on a public registry
// and no fingerprint device is attached. It tells the user so and closes at once with RESULT_CANCELED.
package com.clareinfotech.aepssdk.ui.splash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.clareinfotech.aepssdk.util.config.AepsConfiguration;

public class SplashActivity extends Activity {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        public void start(Activity activity, AepsConfiguration configuration) {
            activity.startActivity(new Intent(activity, SplashActivity.class));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toast.makeText(this, "No biometric device connected", Toast.LENGTH_LONG).show();
        setResult(RESULT_CANCELED);
        finish();
    }
}
