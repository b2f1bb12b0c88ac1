/*
 * Carries one transfer-history row as public string fields, named as they arrive: account name,
 * account number, IFSC, amt, yourcost, rrn, status and timestamp. DmtMoneyActivity fills a list of
 * these from a history reply and hands that list to ListTransAdapter.
 */
package com.alsarix.claremodel;

import com.alsarix.model.BaseSerializable;

/**
 * One Clare money transfer row.
 */
public class TransaListBean extends BaseSerializable {

    public String acname;
    public String acno;
    public String ifsc;
    /**
     * Kept as text, so it must be parsed before comparing or summing; as strings "100" sorts
     * before "99".
     */
    public String amt;
    public String yourcost;
    public String rrn;
    public String status;
    public String timestamp;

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

    public String getAmt() {
        return amt;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    public String getYourcost() {
        return yourcost;
    }

    public String getRrn() {
        return rrn;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
