/*
 * Holds one statement row as plain text fields with getters and setters. Nothing here parses or
 * checks the amounts, so credit, debit and balance stay exactly as the server sent them and stay
 * null until set.
 */
package com.alsarix.model;

/**
 * One statement row: credit, debit, balance after it, summary and time.
 */
public class PaymentBean extends BaseSerializable {

    public String credit;
    public String debit;
    /**
     * The balance after this row is stored as given; it is never computed here from credit and
     * debit.
     */
    public String balance;
    public String summary;
    public String timestamp;

    public String getCredit() {
        return credit;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public String getDebit() {
        return debit;
    }

    public void setDebit(String debit) {
        this.debit = debit;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
