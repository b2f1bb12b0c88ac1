package com.alsarix.ipaydmr.activity;

import android.os.Bundle;

import com.alsarix.R;

/**
 * Registers a remitter iPay does not know yet: the remitter form of
 * IPayCreateSenderActCodeActivity for the mobile kept in the session (not editable here, as that
 * is the one sent), its reply routed the same way.
 */
public class IPayCreateSenderActivity extends IPayCreateSenderActCodeActivity {
    public static final String TAG = "IPayCreateSenderActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(getString(R.string.dmt_register_sender));
        inputUserName.setEnabled(false);
    }
}
