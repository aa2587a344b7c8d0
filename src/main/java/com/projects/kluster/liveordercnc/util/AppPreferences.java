/*
 * Each key is its group's TYPE_ value followed by a suffix. For example, TYPE_ITEM_LIST
 * "item_list" plus "mrp" gives ITEM_MRP "item_listmrp". The three prefixes are distinct and none
 * begins another, so keys from different groups never collide.
 */
package com.projects.kluster.liveordercnc.util;

/**
 * Preference keys for the item list, order entry and menu settings
 *
 */

public class AppPreferences {

    public static final String TYPE_ITEM_LIST = "item_list";
    public static final String ITEM_STOCK_AVAIL = "item_liststock_availability";
    public static final String ITEM_STOCK_IN_HAND = "item_liststock_in_hand";
    public static final String ITEM_SELLING_PRICE = "item_listselling_price";
    public static final String ITEM_MRP = "item_listmrp";
    public static final String ITEM_SCHEMES = "item_listschemes";
    public static final String ITEM_TAX = "item_listtax";
    public static final String ITEM_COMPNM = "item_listcompnm";

    public static final String TYPE_ORDER_ENTRY = "order_entry";
    /**
     * Suffixes repeat across groups, such as stock_availability in both ITEM_STOCK_AVAIL and
     * ORDER_STOCK_AVAIL, and only the prefix keeps those keys apart.
     */
    public static final String ORDER_STOCK_AVAIL = "order_entrystock_availability";
    public static final String ORDER_STOCK_IN_HAND = "order_entrystock_in_hand";
    public static final String ORDER_REPLACEMENT = "order_entryreplacement";
    public static final String ORDER_RATE = "order_entryrate";
    public static final String ORDER_SCHEMES = "order_entryschemes";
    public static final String ORDER_FREE_ITEMS = "order_entryfree_items";
    public static final String ORDER_COMPNM = "order_entrycompnm";

    public static final String TYPE_MENU = "menu_item";
    /**
     * Menu keys follow the same pattern using the menu_item prefix.
     */
    public static final String MENU_ORDER = "menu_itemorder";
    public static final String MENU_BILLING = "menu_itembilling";
    public static final String MENU_SALES_RETURN = "menu_itemsale_return";
    public static final String MENU_GST = "menu_itemgst";
    public static final String MENU_DCR = "menu_itemdcr";
    public static final String MENU_DCR_LOGIN = "menu_itemdcr_login";
    public static final String MENU_DCR_CLINIC = "menu_itemdcr_clinic";
    public static final String MENU_BRANCH_REQ = "menu_itembr_req";
}
