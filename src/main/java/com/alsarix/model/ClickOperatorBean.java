/*
 * Holds one tile's three strings, filled through the only constructor, which has no no-argument
 * form. Setters can still change each field, and no value is checked.
 */
package com.alsarix.model;

/**
 * One operator tile of a bill-payment grid: code, name and icon.
 */
public class ClickOperatorBean extends BaseSerializable {

    public String providercode;
    public String providername;
    public String providericon;

    /**
     * The order is code, name, icon; swapping two arguments still compiles but mislabels the tile.
     */
    public ClickOperatorBean(String providercode, String providername, String providericon) {
        this.providercode = providercode;
        this.providername = providername;
        this.providericon = providericon;
    }

    public String getProvidercode() {
        return providercode;
    }

    public void setProvidercode(String providercode) {
        this.providercode = providercode;
    }

    public String getProvidername() {
        return providername;
    }

    public void setProvidername(String providername) {
        this.providername = providername;
    }

    public String getProvidericon() {
        return providericon;
    }

    public void setProvidericon(String providericon) {
        this.providericon = providericon;
    }
}
