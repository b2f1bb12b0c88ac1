package com.alsarix.usingupi.activity;

import com.alsarix.config.AppConfig;

/**
 * Add money through the UPI order of the "yesbank" gateway.
 */
public class UsingUPIYesBankActivity extends UsingUPIBaseActivity {

    @Override
    public String orderUrl() {
        return AppConfig.GENERATE_ORORDER_UPI_YES_BANK_URL;
    }

    @Override
    public String gatewayName() {
        return session.SETTINGS_RESPONSE().getYesbank();
    }
}
