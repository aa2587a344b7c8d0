/*
 * Carries four shop text values, each with a getter and setter pair.
 */
package com.projects.kluster.liveordercnc.model;

public class CustomerModel {
    /**
     * These fields are public, so code can read or write them directly and skip the accessors. Any
     * rule later added to a setter would not cover such direct writes.
     */
    public String SHOP_CODE, SHOP_NAME, SHOP_PLACE,SHOP_ADDRESS;

    public String getSHOP_CODE() {
        return SHOP_CODE;
    }

    public void setSHOP_CODE(String SHOP_CODE) {
        this.SHOP_CODE = SHOP_CODE;
    }

    public String getSHOP_NAME() {
        return SHOP_NAME;
    }

    public void setSHOP_NAME(String SHOP_NAME) {
        this.SHOP_NAME = SHOP_NAME;
    }

    public String getSHOP_PLACE() {
        return SHOP_PLACE;
    }

    public void setSHOP_PLACE(String SHOP_PLACE) {
        this.SHOP_PLACE = SHOP_PLACE;
    }

    public String getSHOP_ADDRESS() {
        return SHOP_ADDRESS;
    }

    public void setSHOP_ADDRESS(String SHOP_ADDRESS) {
        this.SHOP_ADDRESS = SHOP_ADDRESS;
    }
}
