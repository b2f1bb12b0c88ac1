/*
 * Holds one row of the transaction search as nine string fields with getters and setters and no
 * logic. Every field starts null and is stored exactly as given, including the amount and the
 * status.
 */
package com.alsarix.model;

/**
 * One recharge transaction of the transaction search.
 */
public class TransactionBean extends BaseSerializable {

    public String providername;
    public String mn;
    public String amt;
    public String optranid;
    /**
     * The status is free text here; nothing limits it to known values, so a caller comparing it
     * must expect any string.
     */
    public String status;
    /**
     * reqid, tranid and optranid are three separate identifiers kept side by side; none is derived
     * from another.
     */
    public String reqid;
    public String tranid;
    public String timestamp;
    /**
     * The refund marker is a string, not a boolean, so a caller must compare its text rather than
     * test it as a flag.
     */
    public String isrefundprocessed;

    public String getProvidername() {
        return providername;
    }

    public void setProvidername(String providername) {
        this.providername = providername;
    }

    public String getMn() {
        return mn;
    }

    public void setMn(String mn) {
        this.mn = mn;
    }

    public String getAmt() {
        return amt;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    public String getOptranid() {
        return optranid;
    }

    public void setOptranid(String optranid) {
        this.optranid = optranid;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getReqid() {
        return reqid;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public String getTranid() {
        return tranid;
    }

    public void setTranid(String tranid) {
        this.tranid = tranid;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getIsrefundprocessed() {
        return isrefundprocessed;
    }

    public void setIsrefundprocessed(String isrefundprocessed) {
        this.isrefundprocessed = isrefundprocessed;
    }
}
