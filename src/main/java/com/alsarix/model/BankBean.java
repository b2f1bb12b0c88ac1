/*
 * Carries one account's five details as plain strings, each with a getter and setter and no
 * checks, so any field is null until set. The Serializable base lets the whole object travel in an
 * Intent or Bundle.
 */
package com.alsarix.model;

/**
 * One bank account of the company for payments: bank, branch, IFSC, account name and number.
 */
public class BankBean extends BaseSerializable {

    public String bankname;
    public String branchname;
    public String ifsc;
    public String accountname;
    /**
     * Stored as text rather than a number, so leading zeros survive and long numbers cannot
     * overflow.
     */
    public String accountnumber;

    public String getBankname() {
        return bankname;
    }

    public void setBankname(String bankname) {
        this.bankname = bankname;
    }

    public String getBranchname() {
        return branchname;
    }

    public void setBranchname(String branchname) {
        this.branchname = branchname;
    }

    public String getIfsc() {
        return ifsc;
    }

    public void setIfsc(String ifsc) {
        this.ifsc = ifsc;
    }

    public String getAccountname() {
        return accountname;
    }

    public void setAccountname(String accountname) {
        this.accountname = accountname;
    }

    public String getAccountnumber() {
        return accountnumber;
    }

    public void setAccountnumber(String accountnumber) {
        this.accountnumber = accountnumber;
    }
}
