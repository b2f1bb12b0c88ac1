/*
 * Holds one downline recharge as twelve strings with no parsing or checks. Each field has a getter
 * and setter except amountcharged, which has only a setter and is read through its public field.
 */
package com.alsarix.model;

/**
 * One recharge of a downline user.
 */
public class DownLineBean extends BaseSerializable {

    public String username;
    /**
     * username and uname are separate fields with separate accessors, and nothing here keeps them
     * in step.
     */
    public String uname;
    /**
     * Kept apart from amt, so the charged amount and the recharge amount may differ; neither is
     * derived from the other here.
     */
    public String amountcharged;
    public String mn;
    public String amt;
    public String status;
    public String providername;
    public String providertype;
    public String optranid;
    /**
     * The timestamp is raw text as received; formatting is left to the screen that shows it.
     */
    public String timestamp;
    /**
     * reqid, tranid and optranid are three independent ids stored as text.
     */
    public String reqid;
    public String tranid;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public void setAmountcharged(String amountcharged) {
        this.amountcharged = amountcharged;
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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getProvidername() {
        return providername;
    }

    public void setProvidername(String providername) {
        this.providername = providername;
    }

    public String getProvidertype() {
        return providertype;
    }

    public void setProvidertype(String providertype) {
        this.providertype = providertype;
    }

    public String getOptranid() {
        return optranid;
    }

    public void setOptranid(String optranid) {
        this.optranid = optranid;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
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
}
