/*
 * Carries one downline payment request as ten string fields with matching getters and setters. No
 * value is parsed, checked or defaulted, so each field is null until set and the amount stays
 * text.
 */
package com.alsarix.model;

/**
 * One payment request made by a downline user.
 */
public class RequestsListBean extends BaseSerializable {

    public String username;
    public String name;
    /**
     * Both the mode's label and its id are kept side by side; neither is derived from the other.
     */
    public String paymentmode;
    public String paymentmodeid;
    /**
     * The amount is a string, so any comparison or total must parse it first.
     */
    public String amt;
    public String type;
    public String bank;
    public String accountnumber;
    public String timestamp;
    /**
     * The fields are public, so code may assign them without the setters; the setters add no
     * checks either way.
     */
    public String prid;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPaymentmode() {
        return paymentmode;
    }

    public void setPaymentmode(String paymentmode) {
        this.paymentmode = paymentmode;
    }

    public String getPaymentmodeid() {
        return paymentmodeid;
    }

    public void setPaymentmodeid(String paymentmodeid) {
        this.paymentmodeid = paymentmodeid;
    }

    public String getAmt() {
        return amt;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getAccountnumber() {
        return accountnumber;
    }

    public void setAccountnumber(String accountnumber) {
        this.accountnumber = accountnumber;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getPrid() {
        return prid;
    }

    public void setPrid(String prid) {
        this.prid = prid;
    }
}
