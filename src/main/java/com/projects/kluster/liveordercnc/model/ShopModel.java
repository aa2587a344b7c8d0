/*
 * Holds a shop's code, name, address and location, all set by the constructor. The fields are
 * public, so callers can still change them directly.
 */
package com.projects.kluster.liveordercnc.model;

public class ShopModel {

    public String shop_code;
    public String shop_name;
    public  String address;
    public  String location;

    /**
     * The cust_code argument is stored as shop_code.
     */
    public ShopModel(String cust_code,String shop_name,String address,String location){
        this.shop_code=cust_code;
        this.shop_name=shop_name;
        this.address=address;
        this.location=location;
    }

    public String getShop_code() {
        return shop_code;
    }

    public String getshop_name() {
        return shop_name;
    }

    public String getAddress() {
        return address;
    }
}
