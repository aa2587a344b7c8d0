/*
 * Reads the saved branch-request headers into SavedBrReqModel rows, numbered from 1, and shows
 * them through SavedBrReqAdapter. The list is rebuilt in onResume, so it is fresh each time the
 * screen returns, and each rebuild makes a new adapter, which resets any ticks. A tap stores the
 * row in the static selectedmodel before starting the detail screen. The delete button acts on the
 * ids the adapter reports as ticked, removing each request's lines and then its header.
 */
package com.projects.kluster.liveordercnc.activirty;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.projects.kluster.liveordercnc.R;
import com.projects.kluster.liveordercnc.adapter.SavedBrReqAdapter;
import com.projects.kluster.liveordercnc.contentProvider.LocalDbProvider;
import com.projects.kluster.liveordercnc.model.SavedBrReqModel;

import java.util.ArrayList;

/**
 * Lists the saved branch requests (SAVEDBRREQ_HEADERDb). Opening one sets selectedmodel, which
 * ViewSavedBranchReqProducts reads; the ticked ones can be deleted with their lines.
 */
public class SavedBranchRequestActivity extends AppCompatActivity {

    SavedBrReqAdapter adapter;
    ListView lv;
    Button button_delete;
    /**
     * The same list the adapter shows, so a click position indexes it directly.
     */
    ArrayList<SavedBrReqModel> reqmodel_array;

    public static SavedBrReqModel selectedmodel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.saved_brreq_layout);
        getSupportActionBar().setTitle("Saved Branch Request");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        lv = (ListView) findViewById(R.id.bill_list_view);
        button_delete = (Button) findViewById(R.id.bill_delete_btn);

        button_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter is first made in onResume, which runs before the user can tap, so it
                // is set by the time this runs.
                if (adapter.getOrderids().size() > 0) {
                    RemoveItemAlert();
                } else {
                    Toast.makeText(getApplicationContext(), "No data found", Toast.LENGTH_SHORT).show();
                }
            }
        });

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedmodel = reqmodel_array.get(position);
                startActivity(new Intent(getApplicationContext(), ViewSavedBranchReqProducts.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // ViewSavedBranchReqProducts may have moved a request back to the cart, removing its header.
        getSavedBranchRequestData();
    }

    public void getSavedBranchRequestData() {
        reqmodel_array = new ArrayList<>();
        Cursor cursor = getContentResolver().query(LocalDbProvider.SAVED_BRANCHREQUEST_URI,
                new String[]{"_id", "order_seesion_id", "br_store_id", "br_store_nm", "br_date", "br_stat"}, null, null, null);
        // Serial numbers follow cursor order and start at 1; they are recomputed on every reload,
        // so they close up after a delete.
        int i = 1;
        while (cursor.moveToNext()) {
            SavedBrReqModel listModel = new SavedBrReqModel();
            listModel.setSlNo(Integer.toString(i));
            // Columns are read by position in the projection above: 0 is _id, kept as the order id
            // that delete uses, and 2 to 5 are store id, store name, date and status, so
            // reordering the projection shifts them.
            listModel.setORD_ID(cursor.getString(0));
            listModel.setReqTo(cursor.getString(2));
            listModel.setReqToNm(cursor.getString(3));
            listModel.setReqDate(cursor.getString(4));
            // Only the exact text "0" counts as pending; any other status string shows as sent
            // with the box checked.
            if (cursor.getString(5).equals("0")) {
                listModel.setCheck_Stat(false);
                listModel.setTextSync("Pending");
            } else {
                listModel.setCheck_Stat(true);
                listModel.setTextSync("Sent");
            }
            reqmodel_array.add(listModel);
            i++;
        }
        cursor.close();
        // A new adapter on every load drops the ticked ids held by the previous one.
        adapter = new SavedBrReqAdapter(SavedBranchRequestActivity.this, reqmodel_array);
        lv.setAdapter(adapter);
    }

    public void RemoveItemAlert() {
        new AlertDialog.Builder(SavedBranchRequestActivity.this)
                .setTitle("Remove")
                .setMessage("Are you really want to remove?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // For each ticked id, the saved cart lines are removed by prod_orderid
                        // first and then the header by _id, both matched on the same id string.
                        for (String orderID : adapter.getOrderids()) {
                            getContentResolver().delete(LocalDbProvider.SAVED_CARTBRREQ_URI, "prod_orderid=?", new String[]{orderID});
                            getContentResolver().delete(LocalDbProvider.SAVED_BRANCHREQUEST_URI, "_id=?", new String[]{orderID});
                        }
                        // Reloads so the deleted rows disappear and the fresh adapter starts with
                        // nothing ticked.
                        getSavedBranchRequestData();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
