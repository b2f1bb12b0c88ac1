package com.alsarix.sptransfer;

import com.alsarix.dmt.DmtMoneyActivity;
import com.alsarix.dmt.DmtProvider;

/**
 * The SP money transfer: sender validation and registration, beneficiaries, transfer, history and
 * balance through the paths under DMRBASE_URL.
 */
public class SPMoneyActivity extends DmtMoneyActivity {
    public static final String TAG = "SPMoneyActivity";

    @Override
    public DmtProvider provider() {
        return DmtProvider.byName(DmtProvider.SP);
    }

    @Override
    public String title() {
        return session.getPrefSettingsSpaisaName();
    }
}
