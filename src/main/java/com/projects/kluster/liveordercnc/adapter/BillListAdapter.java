/*
 * Adapts a list of ProductModel entries to rows of the billlistadapter layout, one row per entry,
 * showing serial number, name, quantity, loose quantity, free scheme, rate and amount as they are
 * stored in the model. The list passed to the constructor is kept as the same object, so it is the
 * caller's list that getCount and getView read. Rows are inflated only when the ListView supplies
 * no recycled view.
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

public class BillListAdapter extends BaseAdapter{
    private Context context;
   /**
    * The empty list made here is replaced by the constructor argument, so a null argument makes
    * getCount fail.
    */
   ArrayList<ProductModel> productData  =new ArrayList<>();

    public BillListAdapter(Context context, ArrayList<ProductModel> productList){
        this.context = context;
        productData = productList;
    }

    @Override
    public int getCount() {
        return productData.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The inflater comes from the parent's context, not from the context given to the
        // constructor.
        final Context context = parent.getContext();

        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);

        View gridView;

        // A recycled row is reused as is, and every text view is set again below so no old values
        // remain.
        if (convertView == null) {

            gridView = mInflater.inflate(R.layout.billlistadapter, null);


        }
        else {
            gridView = convertView;
        }

        ProductModel pm=productData.get(position);
        TextView text_slno=(TextView)gridView.findViewById(R.id.id_bill_slno);
        TextView text_proname=(TextView)gridView.findViewById(R.id.id_bill_name);
        TextView text_proqty=(TextView)gridView.findViewById(R.id.id_bill_qty);
        TextView text_prolooseqty=(TextView)gridView.findViewById(R.id.id_bill_lqty);
        TextView text_profree=(TextView)gridView.findViewById(R.id.id_bill_free);
        TextView text_prorate=(TextView)gridView.findViewById(R.id.id_bill_rate);
        TextView text_proamt=(TextView)gridView.findViewById(R.id.id_bill_amt);
        text_slno.setText(pm.getITEM_SLNO());
        text_proname.setText(pm.getITEM_NAME());
        text_profree.setText(pm.getITEM_SCHEME());
        text_proqty.setText(pm.getITEM_QTY());
        text_prolooseqty.setText(pm.getITEM_LQTY());
        text_prorate.setText(pm.getITEM_RATE());
        // The amount column shows ITEM_MRP directly; nothing is computed here.
        text_proamt.setText(pm.getITEM_MRP());

        return gridView;
    }
}
