package com.alsarix.ipaydmr.activity;

import android.content.Intent;
import android.os.Bundle;

import com.alsarix.R;
import com.alsarix.dmt.DmtMoneyActivity;
import com.alsarix.dmt.DmtProvider;

/**
 * The iPay money transfer for the remitter kept in the session (found and verified by
 * MoneyIPayActivity): beneficiaries, transfer and history through the IPAY URLs.
 */
public class IPayTabsActivity extends DmtMoneyActivity {
    public static final String TAG = "IPayTabsActivity";

    @Override
    public DmtProvider provider() {
        return DmtProvider.byName(DmtProvider.IPAY);
    }

    @Override
    public String title() {
        return session.getPrefSettingsIPayName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SENDER = session.getPrefIPayCustomer();
        showSender((session.getPref_IPAY_FIRSTNAME() + " " + session.getPref_IPAY_LASTNAME()).trim());
    }

    @Override
    public void changeSender() {
        startActivity(new Intent(CONTEXT, MoneyIPayActivity.class));
        finish();
        overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
    }
}
