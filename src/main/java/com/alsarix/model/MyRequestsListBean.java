/*
 * Holds one request's seven details as plain strings with a getter and setter each and no checks,
 * so amt and timestamp need converting before any sum or sort.
 */
package com.alsarix.model;

/**
 * One payment request made by this user.
 */
public class MyRequestsListBean extends BaseSerializable {

    public String amt;
    public String paymentmode;
    public String type;
    /**
     * status is a string whose values are not interpreted here.
     */
    public String status;
    public String timestamp;
    /**
     * paymentinfo is separate from paymentmode and type, and each is stored and set on its own.
     */
    public String paymentinfo;
    public String prid;

    public String getAmt() {
        return amt;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    public String getPaymentmode() {
        return paymentmode;
    }

    public void setPaymentmode(String paymentmode) {
        this.paymentmode = paymentmode;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public String getPaymentinfo() {
        return paymentinfo;
    }

    public void setPaymentinfo(String paymentinfo) {
        this.paymentinfo = paymentinfo;
    }

    public String getPrid() {
        return prid;
    }

    public void setPrid(String prid) {
        this.prid = prid;
    }
}
