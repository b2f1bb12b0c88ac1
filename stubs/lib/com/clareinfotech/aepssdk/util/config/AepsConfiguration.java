// Stand-in for ClareInfotech's AEPS SDK configuration, which cannot be had here: the SDK is not on a public registry.
package com.clareinfotech.aepssdk.util.config;

import com.clareinfotech.aepssdk.data.MenuAction;
import com.clareinfotech.aepssdk.data.Provider;
import com.clareinfotech.aepssdk.data.RetailerDetail;
import com.clareinfotech.aepssdk.data.UiFlow;

import java.util.ArrayList;

public class AepsConfiguration {
    public boolean rootCheck, testDeviceCheck, versionCheck, daily2fa, txn2fa;
    public Provider provider;
    public SslPinningConfiguration sslPinning;
    public ArrayList<MenuAction> mainMenu;
    public AepsStyleConfig styleConfig;
    public String twofacharge, lat, lng;
    public UiFlow uiFlow;
    public AppFlow appFlow;
    public RetailerDetail retailerDetail;

    public static class Builder {
        private final AepsConfiguration config = new AepsConfiguration();

        public Builder doRootCheck(boolean value) {
            config.rootCheck = value;
            return this;
        }

        public Builder doTestDeviceCheck(boolean value) {
            config.testDeviceCheck = value;
            return this;
        }

        public Builder doVersionCheck(boolean value) {
            config.versionCheck = value;
            return this;
        }

        public Builder provider(Provider value) {
            config.provider = value;
            return this;
        }

        public Builder enableDaily2fa(boolean value) {
            config.daily2fa = value;
            return this;
        }

        public Builder enableTxn2fa(boolean value) {
            config.txn2fa = value;
            return this;
        }

        public Builder sslPinning(SslPinningConfiguration value) {
            config.sslPinning = value;
            return this;
        }

        public Builder mainMenu(ArrayList<MenuAction> value) {
            config.mainMenu = value;
            return this;
        }

        public Builder styleConfig(AepsStyleConfig value) {
            config.styleConfig = value;
            return this;
        }

        public Builder twofacharge(String value) {
            config.twofacharge = value;
            return this;
        }

        public Builder uiFlow(UiFlow value) {
            config.uiFlow = value;
            return this;
        }

        public Builder lat(String value) {
            config.lat = value;
            return this;
        }

        public Builder lng(String value) {
            config.lng = value;
            return this;
        }

        public Builder appFlow(AppFlow value) {
            config.appFlow = value;
            return this;
        }

        public Builder retailerDetail(RetailerDetail value) {
            config.retailerDetail = value;
            return this;
        }

        public AepsConfiguration build() {
            return config;
        }
    }
}
