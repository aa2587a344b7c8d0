/*
 * Bundles one record of twenty PH_ text fields and an _ID, plus a serial number, a sync text and a
 * check flag, all behind getter and setter pairs that store and return values unchanged. No field
 * is derived from another and nothing is validated. Values named DATE, TIME, LAT, LONG and ORDER
 * are plain Strings, so parsing is left to the callers that fill or read the record.
 */
package com.projects.kluster.liveordercnc.model;

public class DcrCustomerDbModel {
    /**
     * Declared without initialisers, so every field is null until its setter runs. PH_STAT and
     * PH_STATUS are two distinct fields despite the similar names.
     */
    private String  _ID,PH_ID, PH_DATE, PH_TIME, PH_REP, PH_WREP,PH_AREA,PH_CUS_ID, PH_CUS_NM,PH_PHARMACIST, PH_BRAND, PH_PROD,
            PH_ORDER,PH_STATUS,PH_REMARK, PH_LAT, PH_LONG, PH_STAT, PH_DES,PH_STORE,PH_LOGTIME;
    private String SlNo, TextSync;
    /**
     * A boxed Boolean that is null until set. Unboxing an unset value into a primitive boolean
     * throws a NullPointerException.
     */
    private Boolean Check_Stat;

    public String getPH_LOGTIME() {
        return PH_LOGTIME;
    }

    public void setPH_LOGTIME(String PH_LOGTIME) {
        this.PH_LOGTIME = PH_LOGTIME;
    }

    public String getPH_STORE() {
        return PH_STORE;
    }

    public void setPH_STORE(String PH_STORE) {
        this.PH_STORE = PH_STORE;
    }

    public String getSlNo() {
        return SlNo;
    }

    public void setSlNo(String slNo) {
        SlNo = slNo;
    }

    public Boolean getCheck_Stat() {
        return Check_Stat;
    }

    public void setCheck_Stat(Boolean check_Stat) {
        Check_Stat = check_Stat;
    }

    public String getTextSync() {
        return TextSync;
    }

    public void setTextSync(String textSync) {
        TextSync = textSync;
    }

    public String getPH_ID() {
        return PH_ID;
    }

    public void setPH_ID(String PH_ID) {
        this.PH_ID = PH_ID;
    }

    public String getPH_DATE() {
        return PH_DATE;
    }

    public void setPH_DATE(String PH_DATE) {
        this.PH_DATE = PH_DATE;
    }

    public String getPH_TIME() {
        return PH_TIME;
    }

    public void setPH_TIME(String PH_TIME) {
        this.PH_TIME = PH_TIME;
    }

    public String getPH_REP() {
        return PH_REP;
    }

    public void setPH_REP(String PH_REP) {
        this.PH_REP = PH_REP;
    }

    public String getPH_AREA() {
        return PH_AREA;
    }

    public void setPH_AREA(String PH_AREA) {
        this.PH_AREA = PH_AREA;
    }

    public String getPH_WREP() {
        return PH_WREP;
    }

    public void setPH_WREP(String PH_WREP) {
        this.PH_WREP = PH_WREP;
    }

    public String getPH_DES() {
        return PH_DES;
    }

    public void setPH_DES(String PH_DES) {
        this.PH_DES = PH_DES;
    }

    public String getPH_BRAND() {
        return PH_BRAND;
    }

    public void setPH_BRAND(String PH_BRAND) {
        this.PH_BRAND = PH_BRAND;
    }

    public String getPH_PROD() {
        return PH_PROD;
    }

    public void setPH_PROD(String PH_PROD) {
        this.PH_PROD = PH_PROD;
    }

    public String getPH_CUS_ID() {
        return PH_CUS_ID;
    }

    public void setPH_CUS_ID(String PH_CUS_ID) {
        this.PH_CUS_ID = PH_CUS_ID;
    }

    public String getPH_CUS_NM() {
        return PH_CUS_NM;
    }

    public void setPH_CUS_NM(String PH_CUS_NM) {
        this.PH_CUS_NM = PH_CUS_NM;
    }

    public String getPH_PHARMACIST() {
        return PH_PHARMACIST;
    }

    public void setPH_PHARMACIST(String PH_PHARMACIST) {
        this.PH_PHARMACIST = PH_PHARMACIST;
    }

    /**
     * Held as text, so an empty string and null are both accepted and stay distinct from each
     * other.
     */
    public String getPH_ORDER() {
        return PH_ORDER;
    }

    public void setPH_ORDER(String PH_ORDER) {
        this.PH_ORDER = PH_ORDER;
    }

    /**
     * Writing PH_STATUS never changes PH_STAT, and the reverse holds too, so code must read the
     * same field it wrote.
     */
    public String getPH_STATUS() {
        return PH_STATUS;
    }

    public void setPH_STATUS(String PH_STATUS) {
        this.PH_STATUS = PH_STATUS;
    }

    public String getPH_REMARK() {
        return PH_REMARK;
    }

    public void setPH_REMARK(String PH_REMARK) {
        this.PH_REMARK = PH_REMARK;
    }

    public String getPH_LAT() {
        return PH_LAT;
    }

    public void setPH_LAT(String PH_LAT) {
        this.PH_LAT = PH_LAT;
    }

    public String getPH_LONG() {
        return PH_LONG;
    }

    public void setPH_LONG(String PH_LONG) {
        this.PH_LONG = PH_LONG;
    }

    public String getPH_STAT() {
        return PH_STAT;
    }

    public void setPH_STAT(String PH_STAT) {
        this.PH_STAT = PH_STAT;
    }

    /**
     * _ID and PH_ID are separate fields, and nothing here keeps them equal.
     */
    public String get_ID() {
        return _ID;
    }

    public void set_ID(String _ID) {
        this._ID = _ID;
    }
}
