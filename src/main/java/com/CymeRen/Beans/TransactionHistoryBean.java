/*
 * A plain holder for one transaction history row. Every value is kept as a String with a getter
 * and a setter, so amounts and dates stay unparsed.
 */
package com.CymeRen.Beans;

/**
 * One transaction history row.
 */
public class TransactionHistoryBean {

    private String operator;
    private String cutomerNumber;
    /**
     * Text, so arithmetic or ordering needs parsing first: as strings, "100" sorts before "20".
     */
    private String baseAmount;
    private String transactionID;
    private String memberID;
    /**
     * Stored in whatever format it was set in. Nothing here parses or checks it.
     */
    private String date;
    private String aadhar;
    /**
     * Any text is accepted. No set of status values is enforced here.
     */
    private String status;

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getCutomerNumber() {
        return cutomerNumber;
    }

    public void setCutomerNumber(String cutomerNumber) {
        this.cutomerNumber = cutomerNumber;
    }

    public String getBaseAmount() {
        return baseAmount;
    }

    public void setBaseAmount(String baseAmount) {
        this.baseAmount = baseAmount;
    }

    public String getTransactionID() {
        return transactionID;
    }

    public void setTransactionID(String transactionID) {
        this.transactionID = transactionID;
    }

    public String getMemberID() {
        return memberID;
    }

    public void setMemberID(String memberID) {
        this.memberID = memberID;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getAadhar() {
        return aadhar;
    }

    public void setAadhar(String aadhar) {
        this.aadhar = aadhar;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
