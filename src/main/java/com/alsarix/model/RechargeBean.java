package com.alsarix.model;

/**
 * Result of one recharge: the transaction status (SUCCESS, PENDING, FAILED, REFUND ...), the
 * remark to show and the wallet balance after it.
 */
public class RechargeBean extends BaseSerializable {

    public String status;
    public String remark;
    public String balance;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }
}
