/*
 * Carries one money transfer row as plain String fields with getters, plus setters for every field
 * except t_id and optxn. Those two get values only through their public fields.
 */
package com.alsarix.ekomodel;

import com.alsarix.model.BaseSerializable;

/**
 * One EKO money transfer row; t_id is the transaction id the refund screen is opened with.
 */
public class GetTransactionsBean extends BaseSerializable {

    public String t_id;
    public String optxn;
    public String bank;
    public String ifsc;
    public String acno;
    /**
     * Held as text; nothing in this class checks that it is a number.
     */
    public String amount;
    public String status;
    /**
     * Kept as the text received; no date parsing happens here.
     */
    public String timestamp;

    public String getT_id() {
        return t_id;
    }

    public String getOptxn() {
        return optxn;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getIfsc() {
        return ifsc;
    }

    public void setIfsc(String ifsc) {
        this.ifsc = ifsc;
    }

    public String getAcno() {
        return acno;
    }

    public void setAcno(String acno) {
        this.acno = acno;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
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
