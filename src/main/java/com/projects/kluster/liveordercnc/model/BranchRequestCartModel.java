/*
 * Holds five text values for one cart line, each behind a plain getter and setter pair with no
 * checks or conversion. Every field is null until it is set.
 */
package com.projects.kluster.liveordercnc.model;

public class BranchRequestCartModel {
    private String PROD_CODE;
    private String PROD_QUANTITY;
    private String PROD_BARCODE;
    private String PROD_NAME;
    private String SLNO;


    public String getPROD_CODE() {
        return PROD_CODE;
    }

    public void setPROD_CODE(String PROD_CODE) {
        this.PROD_CODE = PROD_CODE;
    }

    public String getPROD_QUANTITY() {
        return PROD_QUANTITY;
    }

    /**
     * Stores the quantity as given, so an empty or non-numeric string is accepted here and fails
     * only when some caller parses it as a number.
     */
    public void setPROD_QUANTITY(String PROD_QUANTITY) {
        this.PROD_QUANTITY = PROD_QUANTITY;
    }

    public String getPROD_BARCODE() {
        return PROD_BARCODE;
    }

    public void setPROD_BARCODE(String PROD_BARCODE) {
        this.PROD_BARCODE = PROD_BARCODE;
    }

    public String getPROD_NAME() {
        return PROD_NAME;
    }

    public void setPROD_NAME(String PROD_NAME) {
        this.PROD_NAME = PROD_NAME;
    }

    public String getSLNO() {
        return SLNO;
    }

    public void setSLNO(String SLNO) {
        this.SLNO = SLNO;
    }

}
