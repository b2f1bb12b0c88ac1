/*
 * One downline user as four strings with plain getters and setters. The balances are not parsed,
 * so they stay exactly as received and are null until set.
 */
package com.alsarix.model;

/**
 * One downline user: user name, name, main and DMR balance.
 */
public class UserListBean extends BaseSerializable {

    public String username;
    public String name;
    public String balance;
    /**
     * This balance is kept apart from the main balance; nothing here adds the two together.
     */
    public String dmrbalance;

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

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getDmrbalance() {
        return dmrbalance;
    }

    public void setDmrbalance(String dmrbalance) {
        this.dmrbalance = dmrbalance;
    }
}
