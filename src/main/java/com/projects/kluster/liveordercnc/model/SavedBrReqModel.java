/*
 * Plain holder for one saved request row: a serial number, order id, request date, the target and
 * its name, a sync text and a check flag. Each field has its own getter and setter, and none of
 * them validate or convert values.
 */
package com.projects.kluster.liveordercnc.model;

public class SavedBrReqModel {
    private  String SlNo;
    private String ORD_ID;
    private String ReqDate;
    private String ReqTo;
    private String ReqToNm;

    /**
     * Unboxes the Boolean field, so this throws NullPointerException until setCheck_Stat has
     * stored a non-null value.
     */
    public boolean getCheck_Stat() {
        return Check_Stat;
    }

    public void setCheck_Stat(Boolean check_Stat) {
        Check_Stat = check_Stat;
    }

    private Boolean Check_Stat;
    private String TextSync;

    public String getReqToNm() {
        return ReqToNm;
    }

    public void setReqToNm(String reqToNm) {
        ReqToNm = reqToNm;
    }

    public String getORD_ID() {
        return ORD_ID;
    }

    public void setORD_ID(String ORD_ID) {
        this.ORD_ID = ORD_ID;
    }

    public String getTextSync() {
        return TextSync;
    }

    public void setTextSync(String textSync) {
        TextSync = textSync;
    }

    public String getSlNo() {
        return SlNo;
    }

    public void setSlNo(String slNo) {
        SlNo = slNo;
    }

    public String getReqTo() {
        return ReqTo;
    }

    public void setReqTo(String reqTo) {
        ReqTo = reqTo;
    }

    public String getReqDate() {
        return ReqDate;
    }

    public void setReqDate(String reqDate) {
        ReqDate = reqDate;
    }
}
