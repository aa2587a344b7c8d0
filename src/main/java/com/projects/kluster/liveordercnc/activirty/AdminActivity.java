/*
 * Shows checkboxes for boolean settings kept in the "kluster_app_preference_cnc" preference file,
 * in three groups: order entry, item list and menu options. onCreate first binds each checkbox,
 * then ticks those whose stored flag is true; a missing key reads as false. checkME runs when a
 * box is clicked, maps the box's id to its preference key and stores the box's new state. The same
 * key strings appear in checkCurrentSetings and checkME, so a key renamed in one place must be
 * renamed in the other.
 */
package com.projects.kluster.liveordercnc.activirty;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;

import com.projects.kluster.liveordercnc.R;

public class AdminActivity extends AppCompatActivity {
    private CheckBox order_free, order_stock, order_replacement, order_scheme, order_stock_avail, order_compnm, order_edit_rate;
    private CheckBox item_selling_price, item_mrp, item_stock, item_available, item_scheme, item_tax, item_compnm;
    private CheckBox gst_settings, chk_dcr,chk_billing,chk_order, chk_dcr_clinic,chk_brnch_req,chk_sale_return,chk_dcr_login;
    /**
     * Same file name the other activities use, so values written here are visible there.
     */
    SharedPreferences settingPreference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin);
        settingPreference = getSharedPreferences("kluster_app_preference_cnc", MODE_PRIVATE);
        initializeCheckBoxes();
        // Must run after initializeCheckBoxes, since it calls setChecked on the fields that method
        // assigns.
        checkCurrentSetings();
    }

    /**
     * Only ever ticks boxes; a box that starts ticked stays ticked even when its stored flag is
     * false.
     */
    private void checkCurrentSetings() {
        // Each key here must match the key written for the same box in checkME.
        if (settingPreference.getBoolean("order_entrystock_in_hand",false))
            order_stock.setChecked(true);
        if (settingPreference.getBoolean("order_entrystock_availability",false))
            order_stock_avail.setChecked(true);
        if (settingPreference.getBoolean("order_entryreplacement",false))
            order_replacement.setChecked(true);
        if (settingPreference.getBoolean("order_entryschemes",false))
            order_scheme.setChecked(true);
        if (settingPreference.getBoolean("order_entryfree_items",false))
            order_free.setChecked(true);
        if (settingPreference.getBoolean("order_entrycompnm",false))
            order_compnm.setChecked(true);
        if (settingPreference.getBoolean("order_entryrate",false))
            order_edit_rate.setChecked(true);

        if (settingPreference.getBoolean("item_listselling_price",false))
            item_selling_price.setChecked(true);
        if (settingPreference.getBoolean("item_listmrp",false))
            item_mrp.setChecked(true);
        if (settingPreference.getBoolean("item_liststock_in_hand",false))
            item_stock.setChecked(true);
        if (settingPreference.getBoolean("item_liststock_availability",false))
            item_available.setChecked(true);
        if (settingPreference.getBoolean("item_listschemes",false))
            item_scheme.setChecked(true);
        if (settingPreference.getBoolean("item_listtax",false))
            item_tax.setChecked(true);
        if (settingPreference.getBoolean("item_listcompnm",false))
            item_compnm.setChecked(true);

        // Menu-option flags use the "menu_item" prefix, order-entry flags "order_entry" and
        // item-list flags "item_list".
        if (settingPreference.getBoolean("menu_itemgst",false))
            gst_settings.setChecked(true);
        if (settingPreference.getBoolean("menu_itembilling",false))
            chk_billing.setChecked(true);
        if (settingPreference.getBoolean("menu_itemorder",false))
            chk_order.setChecked(true);
        if (settingPreference.getBoolean("menu_itemdcr",false))
            chk_dcr.setChecked(true);
        if (settingPreference.getBoolean("menu_itemdcr_clinic",false))
            chk_dcr_clinic.setChecked(true);
        if (settingPreference.getBoolean("menu_itembr_req",false))
            chk_brnch_req.setChecked(true);
        if (settingPreference.getBoolean("menu_itemsale_return",false))
            chk_sale_return.setChecked(true);
        if (settingPreference.getBoolean("menu_itemdcr_login",false))
            chk_dcr_login.setChecked(true);

    }

    /**
     * Binds every checkbox field to its view in activity_admin; the ids used here are the ones
     * checkME switches on.
     */
    private void initializeCheckBoxes() {
        /************************************* Order Entry***************************************************/
        order_free = (CheckBox) findViewById(R.id.check_entry_free);
        order_stock = (CheckBox) findViewById(R.id.check_entry_stock);
        order_stock_avail = (CheckBox) findViewById(R.id.check_entry_avail_stock);
        order_replacement = (CheckBox) findViewById(R.id.check_entry_replacement);
        order_scheme = (CheckBox) findViewById(R.id.check_entry_schemes);

        order_compnm = (CheckBox)findViewById(R.id.check_order_compnm);
        order_edit_rate = (CheckBox)findViewById(R.id.check_rate);


        /************************************* Item List ***************************************************/
        item_selling_price = (CheckBox) findViewById(R.id.check_items_sell_price);
        item_mrp = (CheckBox) findViewById(R.id.check_items_mrp);
        item_stock = (CheckBox) findViewById(R.id.check_items_stock_inhand);
        item_available = (CheckBox) findViewById(R.id.check_items_stock_available);
        item_scheme = (CheckBox) findViewById(R.id.check_items_schemes);
        item_tax = (CheckBox) findViewById(R.id.check_items_tax);

        item_compnm = (CheckBox)findViewById(R.id.check_item_compnm);

        /************************************* MENU BAR Options ***************************************************/

        gst_settings = (CheckBox) findViewById((R.id.check_gst_settings));

        chk_order=(CheckBox) findViewById((R.id.check_order));
        chk_billing = (CheckBox)findViewById(R.id.check_billing);
        chk_dcr = (CheckBox)findViewById(R.id.check_dcr);
        chk_dcr_clinic = (CheckBox)findViewById(R.id.check_dcr_clinic);
        chk_brnch_req = (CheckBox)findViewById(R.id.check_brnch_req);
        chk_sale_return = (CheckBox)findViewById(R.id.check_sales_return);
        chk_dcr_login = (CheckBox)findViewById(R.id.check_dcr_login);
    }

    /**
     * Public and taking a View, as a layout click handler needs; it is not called from this class.
     */
    public void checkME(View view) {

        // Looks the box up again by the clicked view's id, so the state read is that of the
        // clicked box.
        CheckBox checkBox = (CheckBox)findViewById(view.getId());

        SharedPreferences.Editor editor = settingPreference.edit();
        String settingsToEdit="";
        // Maps the clicked id to its preference key, e.g. R.id.check_items_mrp gives
        // "item_listmrp".
        switch (view.getId()) {
            case R.id.check_entry_free:
                settingsToEdit = "order_entryfree_items";
                break;
            case R.id.check_entry_stock:
                settingsToEdit = "order_entrystock_in_hand";
                break;
            case R.id.check_entry_avail_stock:
                settingsToEdit = "order_entrystock_availability";
                break;
            case R.id.check_entry_replacement:
                settingsToEdit = "order_entryreplacement";
                break;
            case R.id.check_entry_schemes:
                settingsToEdit = "order_entryschemes";
                break;
            case R.id.check_order_compnm:
                settingsToEdit="order_entrycompnm";
                break;
            case R.id.check_rate:
                settingsToEdit="order_entryrate";
                break;

            case R.id.check_items_mrp:
                settingsToEdit = "item_listmrp";
                break;
            case R.id.check_items_sell_price:
                settingsToEdit = "item_listselling_price";
                break;
            case R.id.check_items_stock_inhand:
                settingsToEdit = "item_liststock_in_hand";
                break;
            case R.id.check_items_stock_available:
                settingsToEdit = "item_liststock_availability";
                break;
            case R.id.check_items_tax:
                settingsToEdit = "item_listtax";
                break;
            case R.id.check_items_schemes:
                settingsToEdit = "item_listschemes";
                break;
            case R.id.check_item_compnm:
                settingsToEdit="item_listcompnm";
                break;


            case R.id.check_gst_settings:
                settingsToEdit = "menu_itemgst";
                break;

            case R.id.check_order:
                settingsToEdit = "menu_itemorder";
                break;
            case R.id.check_billing:
                settingsToEdit = "menu_itembilling";
                break;
            case R.id.check_dcr:
                settingsToEdit = "menu_itemdcr";
                break;
            case R.id.check_dcr_clinic:
                settingsToEdit = "menu_itemdcr_clinic";
                break;
            case R.id.check_brnch_req:
                settingsToEdit = "menu_itembr_req";
                break;
            case R.id.check_sales_return:
                settingsToEdit = "menu_itemsale_return";
                break;
            case R.id.check_dcr_login:
                settingsToEdit = "menu_itemdcr_login";
                break;
        }
        // The box has already toggled when the click arrives, so its current state is the value to
        // store.
        if (checkBox.isChecked()) {
            editor.putBoolean(settingsToEdit, true);
        } else {
            editor.putBoolean(settingsToEdit, false);
        }
        // apply updates the in-memory values at once and writes to disk in the background, so
        // later reads in the app see the new value straight away.
        editor.apply();
    }
}
