/*
 * Binds recent orders from a cursor into rows showing order number, customer name, amount and sync
 * state, each with a checkbox. The constructor pre-fills orderids with the _id of every order
 * whose sync_status is "0", so pending orders start ticked. The checkbox listeners add or remove
 * ids, and getOrderids gives the caller that same list. bindView runs a second query per row to
 * look up the customer name, and tapping the name opens OrderedProductShowActivity for that order.
 */
package com.projects.kluster.liveordercnc.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.projects.kluster.liveordercnc.R;
import com.projects.kluster.liveordercnc.activirty.OrderedProductShowActivity;
import com.projects.kluster.liveordercnc.contentProvider.LocalDbProvider;

import java.text.NumberFormat;
import java.util.ArrayList;

public class RecentOrderAdapter extends CursorAdapter {
    private LayoutInflater mInflater;
    private Context context;
    /**
     * Ids of ticked orders; only the constructor loads it from the database, so it is kept across
     * cursor swaps.
     */
    private ArrayList<String> orderids=new ArrayList<>();
    public static class ViewHolder {
        public TextView order_no;
        public TextView order_amount;
        public TextView order_details;
        public TextView synStatus;
        /**
         * Position last drawn into this row, read by the click listeners so a recycled row acts on
         * the order it now shows.
         */
        public Integer poss;
        public CheckBox synMarker;
    }
    public RecentOrderAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
        this.context = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Only unsynced orders are selected, by matching the stored sync_status text "0".
        Cursor ordercursor=context.getContentResolver().query(LocalDbProvider.ORDER_URI,new String[]{"_id"},"sync_status=?",new String[]{"0"},null);
        if (ordercursor.moveToFirst()){
            do{
                orderids.add(ordercursor.getString(ordercursor.getColumnIndexOrThrow("_id")));
            } while(ordercursor.moveToNext());
        }
        ordercursor.close();
    }

    @Override
    public Cursor swapCursor(Cursor cursor) {
        // Delegates unchanged; orderids is not reloaded from the new cursor.
        return super.swapCursor(cursor);
    }
    /**
     * Returns the live list, not a copy, so the caller sees later ticks and its own changes show
     * in the boxes on the next bind.
     */
    public ArrayList<String> getOrderids(){
        return orderids;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {

        // Inflated against the parent without attaching it, so the row gets layout params from the
        // list.
        final View result = mInflater.inflate(R.layout.view_recent_order_list_item, viewGroup, false);
        ViewHolder holder=new ViewHolder();
        holder.order_no= (TextView) result.findViewById(R.id.recent_order_no);
        holder.order_amount= (TextView) result.findViewById(R.id.recent_order_amount);
        holder.order_details= (TextView) result.findViewById(R.id.recent_order_details);
        holder.synStatus= (TextView) result.findViewById(R.id.recent_order_sync);
        holder.synMarker= (CheckBox) result.findViewById(R.id.check_box_mark);
        result.setTag(holder);

        return result;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ViewHolder holder= (ViewHolder) view.getTag();
        holder.order_no.setText(cursor.getString(cursor.getColumnIndexOrThrow("_id")));
        String[] projection={"CUST_NAME"};
        // Looks up the customer whose CUST_CODE equals the order's user_id; one query runs each
        // time a row is bound.
        Cursor uidcursor=context.getContentResolver().query(LocalDbProvider.CATAGORY_URI,projection,"CUST_CODE=?",new String[]{cursor.getString(cursor.getColumnIndexOrThrow("user_id"))},null);
        // With no match the name text is cleared, so a recycled view shows no earlier customer.
        if (uidcursor.getCount()>0)
        {uidcursor.moveToFirst();
        holder.order_details.setText(uidcursor.getString(uidcursor.getColumnIndexOrThrow("CUST_NAME")));
        }
        else
        {
            holder.order_details.setText("");
            Toast.makeText(context, "No Customer found", Toast.LENGTH_SHORT).show();
        }
        uidcursor.close();
        // order_amount must parse as a number, since formatME passes it to Double.parseDouble.
        holder.order_amount.setText(formatME(cursor.getString(cursor.getColumnIndexOrThrow("order_amount"))));
        // Any sync_status other than "0" is shown as Sent.
        if(cursor.getString(cursor.getColumnIndexOrThrow("sync_status")).equals("0"))
        {
            holder.synStatus.setText("Pending");
            holder.synStatus.setTextColor(context.getResources().getColor(R.color.cluster_red));
        }
        else
        {
            holder.synStatus.setText("Sent");
            holder.synStatus.setTextColor(context.getResources().getColor(R.color.cluster_green));
        }
       // The box is set on every bind so a recycled row never keeps the tick of its previous
       // order.
       if (orderids.contains(cursor.getString(cursor.getColumnIndexOrThrow("_id"))))
       {
           holder.synMarker.setChecked(true);
       }
        else
       {
           holder.synMarker.setChecked(false);
       }
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        // CursorAdapter.getView moves the cursor to position and calls newView or bindView, so the
        // holder is already in the tag here.
        View v=super.getView(position,convertView,parent);
        final ViewHolder viewHolder= (ViewHolder) v.getTag();
        viewHolder.poss=position;


        // Listeners are set again on every call and read poss at click time; getItem returns the
        // adapter's cursor moved to that row.
        viewHolder.order_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Cursor c=(Cursor)RecentOrderAdapter.this.getItem(viewHolder.poss);

                Intent i=new Intent(context, OrderedProductShowActivity.class);
                i.putExtra("order_id",c.getString(c.getColumnIndexOrThrow("_id")));
                i.putExtra("user_id",c.getString(c.getColumnIndexOrThrow("user_id")));
                // NEW_TASK is required to start an activity when context is not an Activity.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            }
        });
        viewHolder.synMarker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox checker= (CheckBox) v;

                Cursor c=(Cursor)RecentOrderAdapter.this.getItem(viewHolder.poss);
                String orderid=c.getString(c.getColumnIndexOrThrow("_id"));
                // By the time onClick runs the box has already toggled, so isChecked gives the new
                // state; the contains checks keep each id in the list at most once.
                if (checker.isChecked())
                {
                    if (!orderids.contains(orderid)){
                        orderids.add(orderid);
                    }
                }
                else
                {
                    if (orderids.contains(orderid))
                    {
                        orderids.remove(orderid);
                    }
                }
            }
        });

        return v;
    }
/**
 * Formats with exactly two decimals and locale grouping, e.g. "250" becomes "250.00"; the raw text
 * is logged before parsing.
 */
private  String formatME(String rate)
{
    NumberFormat formatter = NumberFormat.getNumberInstance();
    formatter.setMinimumFractionDigits(2);
    formatter.setMaximumFractionDigits(2);
    Log.e("rate",rate);
    return formatter.format(Double.parseDouble(rate));
}
}
