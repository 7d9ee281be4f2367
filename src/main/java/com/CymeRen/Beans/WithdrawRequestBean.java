/*
 * A plain holder for one withdraw request, with a getter and a setter per field and no checks.
 */
package com.CymeRen.Beans;

/**
 * One withdraw request.
 */
public class WithdrawRequestBean {

    private String txnid;
    /**
     * A double that stays 0.0 until set, so an unset amount cannot be told apart from a zero one.
     */
    private double amount;
    private String bank;
    private String ac;
    /**
     * Kept as text and not parsed here.
     */
    private String adate;
    /**
     * Its accessors use the same name, getStattus and setStattus.
     */
    private String stattus;

    public String getTxnid() {
        return txnid;
    }

    public void setTxnid(String txnid) {
        this.txnid = txnid;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getAc() {
        return ac;
    }

    public void setAc(String ac) {
        this.ac = ac;
    }

    public String getAdate() {
        return adate;
    }

    public void setAdate(String adate) {
        this.adate = adate;
    }

    public String getStattus() {
        return stattus;
    }

    public void setStattus(String stattus) {
        this.stattus = stattus;
    }
}
