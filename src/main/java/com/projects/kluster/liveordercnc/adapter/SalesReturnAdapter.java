/*
 * Lists the products of a sales return, filling each row of the sales_return_adapter layout from a
 * ProductModel with serial number, name, quantity, loose quantity, free quantity, rate, amount and
 * expiry. Rows come straight from the list passed to the constructor.
 */
package com.projects.kluster.liveordercnc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.projects.kluster.liveordercnc.R;
import com.projects.kluster.liveordercnc.model.ProductModel;

import java.util.ArrayList;

public class SalesReturnAdapter extends BaseAdapter{
    /**
     * Replaced by the constructor's list; the adapter keeps the caller's list itself, so changes
     * to it show after notifyDataSetChanged.
     */
    ArrayList<ProductModel> productData = new ArrayList<>();
    private Context context;
    public SalesReturnAdapter(Context context,ArrayList<ProductModel> productList) {
        this.context = context;
        this.productData = productList;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View gridView;
        // A recycled row is reused, but its text views are looked up again on every call because
        // no holder is kept.
        if (convertView == null) {
            gridView = inflater.inflate(R.layout.sales_return_adapter, null);
        }
        else {
            gridView = convertView;
        }
        ProductModel model=productData.get(position);
        TextView text_slno = (TextView) gridView.findViewById(R.id.id_bill_slno);
        TextView text_proname = (TextView) gridView.findViewById(R.id.id_bill_name);
        TextView text_proqty = (TextView) gridView.findViewById(R.id.id_bill_qty);
        TextView text_prolooseqty = (TextView) gridView.findViewById(R.id.id_bill_looseqty);
        TextView text_profree = (TextView) gridView.findViewById(R.id.id_bill_free);
        TextView text_prorate = (TextView) gridView.findViewById(R.id.id_bill_rate);
        TextView text_proamt = (TextView) gridView.findViewById(R.id.id_bill_amt);
        TextView text_exp = (TextView) gridView.findViewById(R.id.id_bill_exp);
        text_slno.setText(model.getITEM_SLNO());
        text_proname.setText(model.getITEM_NAME());
        text_profree.setText(model.getITEM_SCHEME());
        text_proqty.setText(model.getITEM_QTY());
        text_prorate.setText(model.getITEM_RATE());
        // The amount column shows the model's MRP value.
        text_proamt.setText(model.getITEM_MRP());
        text_exp.setText(model.getITEM_EXPIRY());
        text_prolooseqty.setText(model.getITEM_LQTY());
        return gridView;
    }
    @Override
    public int getCount() {
        return productData.size();
    }
    /**
     * Returns null for every position, so a row's model can only be read from productData by
     * position.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }
    /**
     * Every row reports id 0, so ids do not tell rows apart.
     */
    @Override
    public long getItemId(int position) {

        return 0;
    }
}
