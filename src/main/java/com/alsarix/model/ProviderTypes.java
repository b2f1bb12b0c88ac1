package com.alsarix.model;

/**
 * One service type: whether it pays from the main wallet ("true") or the DMR wallet, and whether
 * its payments ask for the transaction PIN ("true").
 */
public class ProviderTypes extends BaseSerializable {

    public String providertype;
    public String usemainwallet;
    public String enablepin;

    public String getProvidertype() {
        return providertype;
    }

    public void setProvidertype(String providertype) {
        this.providertype = providertype;
    }

    public String getUsemainwallet() {
        return usemainwallet;
    }

    public void setUsemainwallet(String usemainwallet) {
        this.usemainwallet = usemainwallet;
    }

    public String getEnablepin() {
        return enablepin;
    }

    public void setEnablepin(String enablepin) {
        this.enablepin = enablepin;
    }
}
