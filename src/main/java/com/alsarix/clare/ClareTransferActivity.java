package com.alsarix.clare;

import com.alsarix.dmt.DmtProvider;
import com.alsarix.dmt.DmtTransferActivity;

/**
 * The Clare transfer to one saved beneficiary, opened from ListBeneAdapter with extras bid,
 * acname, acno, ifsc, mob and bank: amount, mode and the sender's name go to INITIATEIMPS_URL.
 */
public class ClareTransferActivity extends DmtTransferActivity {
    public static final String TAG = "ClareTransferActivity";

    @Override
    public DmtProvider provider() {
        return DmtProvider.byName(DmtProvider.CLARE);
    }
}
