/*
 * A plain holder for one ID purchase row: private fields, each with a getter and a setter, and no
 * validation or conversion.
 */
package com.CymeRen.Beans;

/**
 * One past ID purchase, as the purchase list reply gives it.
 */
public class PlanBean {

    /**
     * Reference fields start null and numeric fields start at zero until a setter runs, so a
     * getter on an unfilled bean returns null or 0.
     */
    private String memberId;
    private String memberName;
    private String membertype;
    /**
     * An int, so a value outside the int range cannot be stored here.
     */
    private int idpurchase;
    private double amount;
    private String tranId;
    /**
     * Typed Object, so whatever is set (text, a number or null) is kept as it is. Callers must
     * check its type before using it.
     */
    private Object activeStatus;
    private String requestDate;
    /**
     * Also Object, with the same rule as activeStatus: nothing here converts it to a date.
     */
    private Object activeDate;

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getMembertype() {
        return membertype;
    }

    public void setMembertype(String membertype) {
        this.membertype = membertype;
    }

    public int getIdpurchase() {
        return idpurchase;
    }

    public void setIdpurchase(int idpurchase) {
        this.idpurchase = idpurchase;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getTranId() {
        return tranId;
    }

    public void setTranId(String tranId) {
        this.tranId = tranId;
    }

    public Object getActiveStatus() {
        return activeStatus;
    }

    public void setActiveStatus(Object activeStatus) {
        this.activeStatus = activeStatus;
    }

    public String getRequestDate() {
        return requestDate;
    }

    public void setRequestDate(String requestDate) {
        this.requestDate = requestDate;
    }

    public Object getActiveDate() {
        return activeDate;
    }

    public void setActiveDate(Object activeDate) {
        this.activeDate = activeDate;
    }
}
