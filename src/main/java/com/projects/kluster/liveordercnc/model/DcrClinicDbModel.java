/*
 * Bundles one record of twenty CLINIC_ text fields and an _ID, plus a serial number, a sync text
 * and a check flag, all read and written through trivial accessors. Nothing is computed or
 * validated. Each setter stores its argument as given and each getter returns that same reference.
 * Values named LAT, LONG, DATE, TIME and LOGTIME are plain Strings with no format enforced, so
 * whoever fills or reads the object does any parsing or formatting.
 */
package com.projects.kluster.liveordercnc.model;

public class DcrClinicDbModel {
    /**
     * All of these are declared in one statement with no initialiser, so each starts as null. A
     * getter whose setter was never called returns null, not an empty string.
     */
    private String  _ID, CLINIC_CL_ID,
            CLINIC_CL_NM, CLINIC_BRAND, CLINIC_PROD, CLINIC_SPEC_ID, CLINIC_SPEC_NM, CLINIC_REMARK, CLINIC_LAT, CLINIC_LONG,
            CLINIC_STAT, CLINIC_DOC_ID, CLINIC_DOC_NM, CLINIC_AREA, CLINIC_WREP, CLINIC_REP, CLINIC_TIME, CLINIC_DATE,
            CLINIC_STORE,CLINIC_ID,CLINIC_LOGTIME;

    /**
     * These two use mixed-case names outside the CLINIC_ pattern, so their accessors are
     * getSlNo/setSlNo and getTextSync/setTextSync.
     */
    private String SlNo, TextSync;
    /**
     * Boxed Boolean, so the flag has three states: true, false, and null before any set. Unboxing
     * the getter's result into a boolean throws a NullPointerException when the flag was never
     * set.
     */
    private Boolean Check_Stat;


    public String getCLINIC_LOGTIME() {
        return CLINIC_LOGTIME;
    }

    public void setCLINIC_LOGTIME(String CLINIC_LOGTIME) {
        this.CLINIC_LOGTIME = CLINIC_LOGTIME;
    }

    public String getCLINIC_STORE() {
        return CLINIC_STORE;
    }

    public void setCLINIC_STORE(String CLINIC_STORE) {
        this.CLINIC_STORE = CLINIC_STORE;
    }

    public String getCLINIC_ID() {
        return CLINIC_ID;
    }

    public void setCLINIC_ID(String CLINIC_ID) {
        this.CLINIC_ID = CLINIC_ID;
    }

    /**
     * Date and time are held in separate text fields with no format enforced, so sorting or
     * comparing records means the caller must parse both.
     */
    public String getCLINIC_DATE() {
        return CLINIC_DATE;
    }

    public void setCLINIC_DATE(String CLINIC_DATE) {
        this.CLINIC_DATE = CLINIC_DATE;
    }

    public String getCLINIC_TIME() {
        return CLINIC_TIME;
    }

    public void setCLINIC_TIME(String CLINIC_TIME) {
        this.CLINIC_TIME = CLINIC_TIME;
    }

    public String getCLINIC_REP() {
        return CLINIC_REP;
    }

    public void setCLINIC_REP(String CLINIC_REP) {
        this.CLINIC_REP = CLINIC_REP;
    }

    public String getCLINIC_AREA() {
        return CLINIC_AREA;
    }

    public void setCLINIC_AREA(String CLINIC_AREA) {
        this.CLINIC_AREA = CLINIC_AREA;
    }

    public String getCLINIC_WREP() {
        return CLINIC_WREP;
    }

    public void setCLINIC_WREP(String CLINIC_WREP) {
        this.CLINIC_WREP = CLINIC_WREP;
    }

    public String getCLINIC_DOC_ID() {
        return CLINIC_DOC_ID;
    }

    public void setCLINIC_DOC_ID(String CLINIC_DOC_ID) {
        this.CLINIC_DOC_ID = CLINIC_DOC_ID;
    }

    public String getCLINIC_DOC_NM() {
        return CLINIC_DOC_NM;
    }

    public void setCLINIC_DOC_NM(String CLINIC_DOC_NM) {
        this.CLINIC_DOC_NM = CLINIC_DOC_NM;
    }

    public String getCLINIC_CL_ID() {
        return CLINIC_CL_ID;
    }

    public void setCLINIC_CL_ID(String CLINIC_CL_ID) {
        this.CLINIC_CL_ID = CLINIC_CL_ID;
    }

    public String getCLINIC_CL_NM() {
        return CLINIC_CL_NM;
    }

    public void setCLINIC_CL_NM(String CLINIC_CL_NM) {
        this.CLINIC_CL_NM = CLINIC_CL_NM;
    }

    public String getCLINIC_BRAND() {
        return CLINIC_BRAND;
    }

    public void setCLINIC_BRAND(String CLINIC_BRAND) {
        this.CLINIC_BRAND = CLINIC_BRAND;
    }

    public String getCLINIC_PROD() {
        return CLINIC_PROD;
    }

    public void setCLINIC_PROD(String CLINIC_PROD) {
        this.CLINIC_PROD = CLINIC_PROD;
    }

    public String getCLINIC_SPEC_ID() {
        return CLINIC_SPEC_ID;
    }

    public void setCLINIC_SPEC_ID(String CLINIC_SPEC_ID) {
        this.CLINIC_SPEC_ID = CLINIC_SPEC_ID;
    }

    public String getCLINIC_SPEC_NM() {
        return CLINIC_SPEC_NM;
    }

    public void setCLINIC_SPEC_NM(String CLINIC_SPEC_NM) {
        this.CLINIC_SPEC_NM = CLINIC_SPEC_NM;
    }

    public String getCLINIC_REMARK() {
        return CLINIC_REMARK;
    }

    public void setCLINIC_REMARK(String CLINIC_REMARK) {
        this.CLINIC_REMARK = CLINIC_REMARK;
    }

    /**
     * Returns the text exactly as stored with no range check, so a caller that parses it as a
     * double must handle null or malformed input.
     */
    public String getCLINIC_LAT() {
        return CLINIC_LAT;
    }

    public void setCLINIC_LAT(String CLINIC_LAT) {
        this.CLINIC_LAT = CLINIC_LAT;
    }

    public String getCLINIC_LONG() {
        return CLINIC_LONG;
    }

    public void setCLINIC_LONG(String CLINIC_LONG) {
        this.CLINIC_LONG = CLINIC_LONG;
    }

    public String getCLINIC_STAT() {
        return CLINIC_STAT;
    }

    public void setCLINIC_STAT(String CLINIC_STAT) {
        this.CLINIC_STAT = CLINIC_STAT;
    }

    public String getSlNo() {
        return SlNo;
    }

    /**
     * The parameter's case differs from the field's, so the plain assignment reaches the field. If
     * the parameter took the field's exact name, this line would need this.SlNo or it would only
     * write to the parameter.
     */
    public void setSlNo(String slNo) {
        SlNo = slNo;
    }

    public Boolean getCheck_Stat() {
        return Check_Stat;
    }

    /**
     * Accepts null, which puts the flag back into its unset third state.
     */
    public void setCheck_Stat(Boolean check_Stat) {
        Check_Stat = check_Stat;
    }

    public String getTextSync() {
        return TextSync;
    }

    public void setTextSync(String textSync) {
        TextSync = textSync;
    }

    /**
     * _ID, CLINIC_ID and CLINIC_CL_ID are independent fields, so setting one leaves the other two
     * unchanged.
     */
    public String get_ID() {
        return _ID;
    }

    public void set_ID(String _ID) {
        this._ID = _ID;
    }
}
