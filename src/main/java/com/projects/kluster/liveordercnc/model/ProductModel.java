/*
 * Carries twenty-one ITEM_ text values and CM_NM for one product, each behind a getter and setter
 * that store and return the value unchanged. Values named MRP, RATE, STOCK, QTY, LQTY, TAX, DIS
 * and EXPIRY are all Strings, so any arithmetic, comparison or date handling must parse them
 * first. No field is computed from another, so callers must keep related values consistent
 * themselves.
 */
package com.projects.kluster.liveordercnc.model;

public class ProductModel {
    /**
     * The class declares no constructor, so the default one leaves every field null until a setter
     * runs.
     */
    private String ITEM_CODE, ITEM_NAME, ITEM_PACK, ITEM_MRP, ITEM_RATE, ITEM_STOCK, ITEM_TAXON, ITEM_SCHEME, ITEM_TAX,
            ITEM_UNIT, ITEM_PMBOX, ITEM_PMGENERIC, ITEM_SUP, ITEM_BARCODE, ITEM_SLNO, ITEM_EXPIRY,
            ITEM_LQTY, ITEM_QTY, ITEM_STORE, ITEM_DIS, CM_NM, ITEM_ID;


    public String getITEM_ID() {
        return ITEM_ID;
    }

    public void setITEM_ID(String ITEM_ID) {
        this.ITEM_ID = ITEM_ID;
    }

    public String getITEM_STORE() {
        return ITEM_STORE;
    }

    public void setITEM_STORE(String ITEM_STORE) {
        this.ITEM_STORE = ITEM_STORE;
    }

    /**
     * ITEM_QTY and ITEM_LQTY are separate fields, so setting one never updates the other.
     */
    public String getITEM_QTY() {
        return ITEM_QTY;
    }

    public void setITEM_QTY(String ITEM_QTY) {
        this.ITEM_QTY = ITEM_QTY;
    }

    public String getITEM_LQTY() {
        return ITEM_LQTY;
    }

    public void setITEM_LQTY(String ITEM_LQTY) {
        this.ITEM_LQTY = ITEM_LQTY;
    }

    public String getITEM_EXPIRY() {
        return ITEM_EXPIRY;
    }

    public void setITEM_EXPIRY(String ITEM_EXPIRY) {
        this.ITEM_EXPIRY = ITEM_EXPIRY;
    }

    public String getITEM_SLNO() {
        return ITEM_SLNO;
    }

    public void setITEM_SLNO(String ITEM_SLNO) {
        this.ITEM_SLNO = ITEM_SLNO;
    }

    public String getITEM_BARCODE() {
        return ITEM_BARCODE;
    }

    public void setITEM_BARCODE(String ITEM_BARCODE) {
        this.ITEM_BARCODE = ITEM_BARCODE;
    }

    public String getITEM_SUP() {
        return ITEM_SUP;
    }

    public void setITEM_SUP(String ITEM_SUP) {
        this.ITEM_SUP = ITEM_SUP;
    }

    public String getITEM_PMGENERIC() {
        return ITEM_PMGENERIC;
    }

    public void setITEM_PMGENERIC(String ITEM_PMGENERIC) {
        this.ITEM_PMGENERIC = ITEM_PMGENERIC;
    }

    public String getITEM_PMBOX() {
        return ITEM_PMBOX;
    }

    public void setITEM_PMBOX(String ITEM_PMBOX) {
        this.ITEM_PMBOX = ITEM_PMBOX;
    }

    public String getITEM_UNIT() {
        return ITEM_UNIT;
    }

    public void setITEM_UNIT(String ITEM_UNIT) {
        this.ITEM_UNIT = ITEM_UNIT;
    }

    /**
     * ITEM_TAX and ITEM_TAXON are independent text fields, and neither is derived from the other.
     */
    public String getITEM_TAX() {
        return ITEM_TAX;
    }

    public void setITEM_TAX(String ITEM_TAX) {
        this.ITEM_TAX = ITEM_TAX;
    }

    public String getITEM_SCHEME() {
        return ITEM_SCHEME;
    }

    public void setITEM_SCHEME(String ITEM_SCHEME) {
        this.ITEM_SCHEME = ITEM_SCHEME;
    }

    public String getITEM_TAXON() {
        return ITEM_TAXON;
    }

    public void setITEM_TAXON(String ITEM_TAXON) {
        this.ITEM_TAXON = ITEM_TAXON;
    }

    public String getITEM_STOCK() {
        return ITEM_STOCK;
    }

    public void setITEM_STOCK(String ITEM_STOCK) {
        this.ITEM_STOCK = ITEM_STOCK;
    }

    public String getITEM_MRP() {
        return ITEM_MRP;
    }

    public void setITEM_MRP(String ITEM_MRP) {
        this.ITEM_MRP = ITEM_MRP;
    }

    public String getITEM_NAME() {
        return ITEM_NAME;
    }

    public void setITEM_NAME(String ITEM_NAME) {
        this.ITEM_NAME = ITEM_NAME;
    }

    public String getITEM_PACK() {
        return ITEM_PACK;
    }

    public void setITEM_PACK(String ITEM_PACK) {
        this.ITEM_PACK = ITEM_PACK;
    }

    /**
     * ITEM_CODE, ITEM_ID and ITEM_SLNO are each stored on their own, and nothing here checks that
     * they are unique or that they agree.
     */
    public String getITEM_CODE() {
        return ITEM_CODE;
    }

    public void setITEM_CODE(String ITEM_CODE) {
        this.ITEM_CODE = ITEM_CODE;
    }

    public String getITEM_DIS() {
        return ITEM_DIS;
    }

    public void setITEM_DIS(String ITEM_DIS) {
        this.ITEM_DIS = ITEM_DIS;
    }

    public String getCM_NM() {
        return CM_NM;
    }

    public void setCM_NM(String CM_NM) {
        this.CM_NM = CM_NM;
    }

    /**
     * Compared as raw text, the rates "12.50" and "12.5" are different strings, so a caller must
     * parse them to a number before testing two rates for equality.
     */
    public String getITEM_RATE() {
        return ITEM_RATE;
    }

    public void setITEM_RATE(String ITEM_RATE) {
        this.ITEM_RATE = ITEM_RATE;
    }
}
