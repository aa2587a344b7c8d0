/*
 * Shows the items of a branch request cart, one BranchRequestCartModel per row, with product code,
 * name, quantity and serial number. The adapter uses the caller's list itself, so rows added or
 * removed there appear once the owner calls notifyDataSetChanged. getItem returns the model at a
 * given position.
 */
package com.projects.kluster.liveordercnc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.projects.kluster.liveordercnc.R;
import com.projects.kluster.liveordercnc.model.BranchRequestCartModel;

import java.util.ArrayList;

public class branch_request_cartadapter extends BaseAdapter{
    private Context context;
    ArrayList<BranchRequestCartModel> cartlist=new ArrayList<>();
    public branch_request_cartadapter(Context c,ArrayList<BranchRequestCartModel> cartitem){
        context = c;
        cartlist = cartitem;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View grid = convertView;
        // The inflater comes from the parent's context; the context field is not read in getView.
        Context context = parent.getContext();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (grid == null) {
            grid = inflater.inflate(R.layout.branch_request_cartadapter, null);
        } else {
            grid = convertView;
        }
        // Every field is set on each call, so a recycled row never keeps values from its previous
        // item.
        BranchRequestCartModel model = cartlist.get(position);

        TextView text_code = (TextView) grid.findViewById(R.id.cart_productcode);
        TextView text_name = (TextView) grid.findViewById(R.id.cart_productnm);
        TextView text_qty = (TextView) grid.findViewById(R.id.cart_qty);
        TextView text_slno = (TextView) grid.findViewById(R.id.cart_productslno);

        text_code.setText(model.getPROD_CODE());
        text_name.setText(model.getPROD_NAME());
        text_qty.setText(model.getPROD_QUANTITY());
        text_slno.setText(model.getSLNO());

        return grid;
    }

    @Override
    public int getCount() {
        return cartlist.size();
    }

    @Override
    public BranchRequestCartModel getItem(int position) {
        // The position must lie between zero and getCount() minus one; ArrayList.get throws
        // otherwise.
        return cartlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
}
