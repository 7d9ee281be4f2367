/*
 * Holds one QR record's fields as text. id, bankiin, status and addDate have only setters, so
 * those values can be filled in but not read back through this class.
 */
package com.CymeRen.Beans;

/**
 * One customer QR record of the QR report.
 */
public class QRCodeListBean {

    private String id;
    private String customername;
    private String bankiin;
    private String bankname;
    private String mobile;
    private String status;
    /**
     * Read and written through getQR and setQR, not accessors named after the field.
     */
    private String qr;
    private String memberId;
    private String addDate;
    /**
     * Text, so any leading zeros and the exact format are kept as set.
     */
    private String aadhar;
    /**
     * Reached through getQRPIN and setQRPIN. Like every field here, it is null until its setter
     * runs.
     */
    private String qrpin;

    public void setId(String id) {
        this.id = id;
    }

    public String getCustomername() {
        return customername;
    }

    public void setCustomername(String customername) {
        this.customername = customername;
    }

    public void setBankiin(String bankiin) {
        this.bankiin = bankiin;
    }

    public String getBankname() {
        return bankname;
    }

    public void setBankname(String bankname) {
        this.bankname = bankname;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getQR() {
        return qr;
    }

    public void setQR(String qr) {
        this.qr = qr;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setAddDate(String addDate) {
        this.addDate = addDate;
    }

    public String getAadhar() {
        return aadhar;
    }

    public void setAadhar(String aadhar) {
        this.aadhar = aadhar;
    }

    public String getQRPIN() {
        return qrpin;
    }

    public void setQRPIN(String qrpin) {
        this.qrpin = qrpin;
    }
}
