/*
 * Lists saved products in the view_saved_productview layout, one row per ProductModel, showing
 * name, quantity, loose quantity, free quantity, rate, amount and expiry. The rows are drawn
 * directly from the list given to the constructor.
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

public class SalesReturnProductAdapter extends BaseAdapter{
    /**
     * Replaced by the constructor's list; the caller's list is kept as is, so its changes appear
     * after notifyDataSetChanged.
     */
    ArrayList<ProductModel> productData = new ArrayList<>();
    private Context context;
    public SalesReturnProductAdapter(Context context, ArrayList<ProductModel> productList) {
        this.context = context;
        this.productData = productList;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View gridView;
        // Recycled rows are reused, but every text view is found again on each call.
        if (convertView == null) {
            gridView = inflater.inflate(R.layout.view_saved_productview, null);
        }
        else {
            gridView = convertView;
        }
        ProductModel model=productData.get(position);
        TextView text_proname = (TextView) gridView.findViewById(R.id.id_bill_name);
        TextView text_proqty = (TextView) gridView.findViewById(R.id.id_bill_qty);
        TextView text_prolqty = (TextView) gridView.findViewById(R.id.id_bill_lqty);
        TextView text_profree = (TextView) gridView.findViewById(R.id.id_bill_free);
        TextView text_prorate = (TextView) gridView.findViewById(R.id.id_bill_rate);
        TextView text_proamt = (TextView) gridView.findViewById(R.id.id_bill_amt);
        TextView text_exp = (TextView) gridView.findViewById(R.id.id_bill_exp);
        text_proname.setText(model.getITEM_NAME());
        text_profree.setText(model.getITEM_SCHEME());
        text_proqty.setText(model.getITEM_QTY());
        text_prolqty.setText(model.getITEM_LQTY());
        text_prorate.setText(model.getITEM_RATE());
        // The amount column is filled from the model's MRP.
        text_proamt.setText(model.getITEM_MRP());
        text_exp.setText(model.getITEM_EXPIRY());

        return gridView;
    }
    @Override
    public int getCount() {
        return productData.size();
    }
    /**
     * null for every position, so callers read the model from the list they passed in.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }
    /**
     * All rows share id 0.
     */
    @Override
    public long getItemId(int position) {

        return 0;
    }
}
