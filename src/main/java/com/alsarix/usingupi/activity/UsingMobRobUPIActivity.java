package com.alsarix.usingupi.activity;

import com.alsarix.config.AppConfig;

/**
 * Add money through the UPI order of the "mrobo" gateway.
 */
public class UsingMobRobUPIActivity extends UsingUPIBaseActivity {

    @Override
    public String orderUrl() {
        return AppConfig.GENERATE_ORORDER_M_ROB_UPI_URL;
    }

    @Override
    public String gatewayName() {
        return session.SETTINGS_RESPONSE().getMrobo();
    }
}
