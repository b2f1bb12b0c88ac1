package com.alsarix.usingupi.activity;

import com.alsarix.config.AppConfig;

/**
 * Add money through the UPI order of the "icici" gateway.
 */
public class UsingUPIActivity extends UsingUPIBaseActivity {

    @Override
    public String orderUrl() {
        return AppConfig.GENERATE_ORORDER_UPI_URL;
    }

    @Override
    public String gatewayName() {
        return session.SETTINGS_RESPONSE().getIcici();
    }
}
