/*
 * Holds one saved beneficiary's bank details as public string fields with accessors. BeneAdapter
 * reads them to fill a list row, to send the delete call and to pass the beneficiary on to a
 * transfer.
 */
package com.alsarix.claremodel;

import com.alsarix.model.BaseSerializable;

/**
 * One saved beneficiary of the Clare money transfer.
 */
public class BeneficiariesListBean extends BaseSerializable {

    /**
     * Sent under the provider's beneficiary id key when deleting, and as INTENT_BID when opening a
     * transfer.
     */
    public String id;
    public String bankname;
    public String acname;
    public String acno;
    public String ifsc;
    public String mobile;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBankname() {
        return bankname;
    }

    public void setBankname(String bankname) {
        this.bankname = bankname;
    }

    public String getAcname() {
        return acname;
    }

    public void setAcname(String acname) {
        this.acname = acname;
    }

    public String getAcno() {
        return acno;
    }

    public void setAcno(String acno) {
        this.acno = acno;
    }

    public String getIfsc() {
        return ifsc;
    }

    public void setIfsc(String ifsc) {
        this.ifsc = ifsc;
    }

    public String getMobile() {
        return mobile;
    }
}
