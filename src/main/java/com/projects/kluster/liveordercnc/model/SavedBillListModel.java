/*
 * Holds one saved bill's text values and a selection flag, using getter and setter pairs that
 * store values unchanged. Two naming groups sit side by side: mixed-case ones such as OrderId and
 * TotalAmt, and upper-case ORD_ ones such as ORD_ID and ORD_DT. The class keeps every field
 * independent, so a caller must read the same field it wrote.
 */
package com.projects.kluster.liveordercnc.model;

public class SavedBillListModel {
    private String CusCode,OrderId,SlNo,CusName,OrderNo,TotalAmt, ORD_ID,ORD_BILLNO,ORD_DISCOUNT,
            ORD_STORE,ORD_SIGN,ORD_REM,TextSync,ORD_DT,ORD_CASHTYPE;
    /**
     * A primitive boolean, unlike the boxed flag in the two Dcr models, so it defaults to false
     * and can never be null. Passing a null Boolean to the setter fails on unboxing before the
     * setter runs.
     */
    private boolean Check_Stat;

    public String getORD_CASHTYPE() {
        return ORD_CASHTYPE;
    }

    public void setORD_CASHTYPE(String ORD_CASHTYPE) {
        this.ORD_CASHTYPE = ORD_CASHTYPE;
    }

    public String getORD_DT() {
        return ORD_DT;
    }

    public void setORD_DT(String ORD_DT) {
        this.ORD_DT = ORD_DT;
    }

    public String getORD_REM() {
        return ORD_REM;
    }

    public void setORD_REM(String ORD_REM) {
        this.ORD_REM = ORD_REM;
    }

    public String getORD_SIGN() {
        return ORD_SIGN;
    }

    public void setORD_SIGN(String ORD_SIGN) {
        this.ORD_SIGN = ORD_SIGN;
    }

    public String getORD_STORE() {
        return ORD_STORE;
    }

    public void setORD_STORE(String ORD_STORE) {
        this.ORD_STORE = ORD_STORE;
    }

    public String getORD_DISCOUNT() {
        return ORD_DISCOUNT;
    }

    public void setORD_DISCOUNT(String ORD_DISCOUNT) {
        this.ORD_DISCOUNT = ORD_DISCOUNT;
    }

    public String getORD_BILLNO() {
        return ORD_BILLNO;
    }

    public void setORD_BILLNO(String ORD_BILLNO) {
        this.ORD_BILLNO = ORD_BILLNO;
    }

    /**
     * ORD_ID and OrderId are separate fields. Setting one leaves the other null, or at its old
     * value.
     */
    public String getORD_ID() {
        return ORD_ID;
    }

    public void setORD_ID(String ORD_ID) {
        this.ORD_ID = ORD_ID;
    }

    public String getCusCode() {
        return CusCode;
    }

    public void setCusCode(String cusCode) {
        CusCode = cusCode;
    }

    public String getOrderId() {
        return OrderId;
    }

    public void setOrderId(String orderId) {
        OrderId = orderId;
    }

    public String getSlNo() {
        return SlNo;
    }

    public void setSlNo(String slNo) {
        SlNo = slNo;
    }

    public String getCusName() {
        return CusName;
    }

    public void setCusName(String cusName) {
        CusName = cusName;
    }

    public String getOrderNo() {
        return OrderNo;
    }

    public void setOrderNo(String orderNo) {
        OrderNo = orderNo;
    }

    /**
     * TotalAmt is text, so totals must be parsed before summing. Adding the raw strings "10.50"
     * and "2" with + gives "10.502", not 12.50.
     */
    public String getTotalAmt() {
        return TotalAmt;
    }

    public void setTotalAmt(String totalAmt) {
        TotalAmt = totalAmt;
    }

    public String getTextSync() {
        return TextSync;
    }

    public void setTextSync(String textSync) {
        TextSync = textSync;
    }

    /**
     * The result is false both when the flag was set to false and when it was never set, so the
     * getter cannot tell those two cases apart.
     */
    public boolean getCheck_Stat() {
        return Check_Stat;
    }

    public void setCheck_Stat(boolean check_Stat) {
        Check_Stat = check_Stat;
    }
}
