// Stand-in for Eko's AePS gateway SDK screen, which cannot be had here: the SDK is not on a public registry
// and no fingerprint device is attached. It closes at once with RESULT_CANCELED and a "no device" result.
package in.co.eko.ekopay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class EkoPayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        data.putExtra("result", "No biometric device connected");
        setResult(RESULT_CANCELED, data);
        finish();
    }
}
