/*
 * Holds the four strings of one settlement bank account. SettlementActivity's adapter reads its
 * bank, account number and IFSC for each row, while the id has no reader in the code shown. It
 * extends BaseSerializable.
 */
package com.alsarix.settlement.model;

import com.alsarix.model.BaseSerializable;

/**
 * One settlement bank account of the user.
 */
public class SettlementBean extends BaseSerializable {

    public String id;
    public String accountno;
    public String bank;
    public String ifsc;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAccountno() {
        return accountno;
    }

    public void setAccountno(String accountno) {
        this.accountno = accountno;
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
}
