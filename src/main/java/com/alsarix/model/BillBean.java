/*
 * Holds the fetched bill as six raw strings with a getter and setter each. Nothing here parses or
 * checks them, so callers must convert the amounts, the date and the two flags themselves.
 */
package com.alsarix.model;

/**
 * The bill fetched for a bill payment: amount, summary, due date, the highest amount accepted and
 * whether payment and part payment are accepted.
 */
public class BillBean extends BaseSerializable {

    public String billAmount;
    public String statusMessage;
    public String dueDate;
    /**
     * This is text, so compare it with an entered amount only after a numeric parse: as strings,
     * "900" sorts above "1000".
     */
    public String maxBillAmount;
    /**
     * Both accept flags are strings whose values are not interpreted here.
     */
    public String acceptPayment;
    public String acceptPartPay;

    public String getBillAmount() {
        return billAmount;
    }

    public void setBillAmount(String billAmount) {
        this.billAmount = billAmount;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public String getDueDate() {
        return dueDate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public String getMaxBillAmount() {
        return maxBillAmount;
    }

    public void setMaxBillAmount(String maxBillAmount) {
        this.maxBillAmount = maxBillAmount;
    }

    public String getAcceptPayment() {
        return acceptPayment;
    }

    public void setAcceptPayment(String acceptPayment) {
        this.acceptPayment = acceptPayment;
    }

    public String getAcceptPartPay() {
        return acceptPartPay;
    }

    public void setAcceptPartPay(String acceptPartPay) {
        this.acceptPartPay = acceptPartPay;
    }
}
