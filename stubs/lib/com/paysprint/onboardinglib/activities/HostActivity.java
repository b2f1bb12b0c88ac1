// Stand-in for PaySprint's merchant onboarding SDK screen, which cannot be had here: the SDK is not on a public registry.
// No onboarding can be done: it closes at once with RESULT_CANCELED.
package com.paysprint.onboardinglib.activities;

import android.app.Activity;
import android.os.Bundle;

public class HostActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
