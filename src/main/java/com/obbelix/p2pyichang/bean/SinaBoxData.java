/*
 * Plain data holder for account amounts, a yield list kept as one string and an error string, with
 * a getter and a setter for every field.
 */
package com.obbelix.p2pyichang.bean;

public class SinaBoxData {
    /**
     * Amounts are floats, which keep about seven significant digits: 1234567.89 is stored as
     * 1234567.875, because floats near a million are spaced 0.125 apart.
     */
    private float amount;
    private float balance;
    /**
     * The yield list is held as a single String, so any splitting into entries happens outside
     * this class.
     */
    private String yield_list;
    private String error;

    private float amount_total;

    private float amount30;

    private float availableBalance;

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public float getBalance() {
        return balance;
    }

    public void setBalance(float balance) {
        this.balance = balance;
    }

    public String getYield_list() {
        return yield_list;
    }

    public void setYield_list(String yield_list) {
        this.yield_list = yield_list;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public float getAmount_total() {
        return amount_total;
    }

    public void setAmount_total(float amount_total) {
        this.amount_total = amount_total;
    }

    public float getAmount30() {
        return amount30;
    }

    public void setAmount30(float amount30) {
        this.amount30 = amount30;
    }

    public float getAvailableBalance() {
        return availableBalance;
    }

    public void setAvailableBalance(float availableBalance) {
        this.availableBalance = availableBalance;
    }
}
