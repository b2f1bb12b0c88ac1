/*
 * Holds one history row as sixteen strings exactly as received, with no parsing or checks, so
 * amounts, balance and the timestamp must be converted by whoever shows or sums them. Most fields
 * have a getter and setter. isrefundrequest, comm, enablecomplaint and serviceproviderid have only
 * a setter, so readers use the public field.
 */
package com.alsarix.model;

/**
 * One money-transfer history row.
 */
public class DMRHistoryBean extends BaseSerializable {

    public String summary;
    /**
     * deduction, amt and balance are separate texts, and nothing here keeps them consistent; for
     * example, balance is not recomputed when amt changes.
     */
    public String deduction;
    public String amt;
    public String balance;
    public String status;
    public String timestamp;
    /**
     * The two refund flags and enablecomplaint are strings whose values are not interpreted here.
     */
    public String isrefundrequest;
    public String isrefundprocessed;
    public String opname;
    public String mn;
    /**
     * tranid and optranid are two distinct ids, kept as text so leading zeros and long values
     * survive.
     */
    public String tranid;
    public String optranid;
    public String comm;
    public String enablecomplaint;
    public String serviceproviderid;
    /**
     * providertype sits beside serviceproviderid and opname, and the three are stored
     * independently.
     */
    public String providertype;

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getDeduction() {
        return deduction;
    }

    public void setDeduction(String deduction) {
        this.deduction = deduction;
    }

    public String getAmt() {
        return amt;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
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

    public void setIsrefundrequest(String isrefundrequest) {
        this.isrefundrequest = isrefundrequest;
    }

    public String getIsrefundprocessed() {
        return isrefundprocessed;
    }

    public void setIsrefundprocessed(String isrefundprocessed) {
        this.isrefundprocessed = isrefundprocessed;
    }

    public String getOpname() {
        return opname;
    }

    public void setOpname(String opname) {
        this.opname = opname;
    }

    public String getMn() {
        return mn;
    }

    public void setMn(String mn) {
        this.mn = mn;
    }

    public String getTranid() {
        return tranid;
    }

    public void setTranid(String tranid) {
        this.tranid = tranid;
    }

    public String getOptranid() {
        return optranid;
    }

    public void setOptranid(String optranid) {
        this.optranid = optranid;
    }

    public void setComm(String comm) {
        this.comm = comm;
    }

    public void setEnablecomplaint(String enablecomplaint) {
        this.enablecomplaint = enablecomplaint;
    }

    public void setServiceproviderid(String serviceproviderid) {
        this.serviceproviderid = serviceproviderid;
    }

    public String getProvidertype() {
        return providertype;
    }

    public void setProvidertype(String providertype) {
        this.providertype = providertype;
    }
}
