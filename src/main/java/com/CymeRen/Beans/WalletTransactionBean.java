/*
 * A plain holder for one wallet ledger entry, with a getter and a setter per field and no logic.
 */
package com.CymeRen.Beans;

/**
 * One wallet ledger entry; factor is "Dr" or "Cr".
 */
public class WalletTransactionBean {

    private String date;
    private double amount;
    /**
     * Not checked here, so any String, including null, can be set.
     */
    private String factor;
    /**
     * Stored as given. Nothing here recomputes it from amount and factor.
     */
    private double balance;
    private String narration;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getFactor() {
        return factor;
    }

    public void setFactor(String factor) {
        this.factor = factor;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public String getNarration() {
        return narration;
    }

    public void setNarration(String narration) {
        this.narration = narration;
    }
}
