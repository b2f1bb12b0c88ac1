/*
 * Holds one operator's settings as sent: strings for text and flags, and ints for the four limits.
 * Nothing here checks or relates the values, so a screen that validates the number or amount must
 * read the limits itself. Every field has a getter and setter and stays null or 0 until set.
 */
package com.alsarix.model;

/**
 * One operator of the operator list: code, name, icon, service type, whether it is enabled, the
 * labels, type and length limits of the number field, the amount limits and the two extra fields of
 * bill payments.
 */
public class GetOperatorBean extends BaseSerializable {

    public String providercode;
    public String providername;
    public String providericon;
    public String providertype;
    /**
     * isenabled, like the showfield flags, is a string whose values are not interpreted here.
     */
    public String isenabled;
    public String mnlabel;
    public String mndatatype;
    public String amtlabel;
    /**
     * Until set, both lengths are 0, so a check like length >= min && length <= max would pass
     * only an empty number. With min 10 and max 10, a 10-digit number passes and a 9-digit one
     * fails.
     */
    public int mnlengthmin;
    public int mnlengthmax;
    /**
     * The amount limits are whole ints, so a limit such as 10.5 cannot be stored. While both are
     * 0, no positive amount lies within them.
     */
    public int minamt;
    public int maxamt;
    /**
     * The two optional extra fields each have their own show flag, type and label. The groups are
     * independent, so field 2 can be set without field 1.
     */
    public String showfield1;
    public String field1type;
    public String field1label;
    public String showfield2;
    public String field2type;
    public String field2label;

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

    public String getProvidertype() {
        return providertype;
    }

    public void setProvidertype(String providertype) {
        this.providertype = providertype;
    }

    public String getIsenabled() {
        return isenabled;
    }

    public void setIsenabled(String isenabled) {
        this.isenabled = isenabled;
    }

    public String getMnlabel() {
        return mnlabel;
    }

    public void setMnlabel(String mnlabel) {
        this.mnlabel = mnlabel;
    }

    public String getMndatatype() {
        return mndatatype;
    }

    public void setMndatatype(String mndatatype) {
        this.mndatatype = mndatatype;
    }

    public String getAmtlabel() {
        return amtlabel;
    }

    public void setAmtlabel(String amtlabel) {
        this.amtlabel = amtlabel;
    }

    public int getMnlengthmin() {
        return mnlengthmin;
    }

    public void setMnlengthmin(int mnlengthmin) {
        this.mnlengthmin = mnlengthmin;
    }

    public int getMnlengthmax() {
        return mnlengthmax;
    }

    public void setMnlengthmax(int mnlengthmax) {
        this.mnlengthmax = mnlengthmax;
    }

    public int getMinamt() {
        return minamt;
    }

    public void setMinamt(int minamt) {
        this.minamt = minamt;
    }

    public int getMaxamt() {
        return maxamt;
    }

    public void setMaxamt(int maxamt) {
        this.maxamt = maxamt;
    }

    public String getShowfield1() {
        return showfield1;
    }

    public void setShowfield1(String showfield1) {
        this.showfield1 = showfield1;
    }

    public String getField1type() {
        return field1type;
    }

    public void setField1type(String field1type) {
        this.field1type = field1type;
    }

    public String getField1label() {
        return field1label;
    }

    public void setField1label(String field1label) {
        this.field1label = field1label;
    }

    public String getShowfield2() {
        return showfield2;
    }

    public void setShowfield2(String showfield2) {
        this.showfield2 = showfield2;
    }

    public String getField2type() {
        return field2type;
    }

    public void setField2type(String field2type) {
        this.field2type = field2type;
    }

    public String getField2label() {
        return field2label;
    }

    public void setField2label(String field2label) {
        this.field2label = field2label;
    }
}
