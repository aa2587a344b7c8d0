/*
 * Prints a saved receipt over Bluetooth. onCreate shows the text kept in preferences and fills the
 * device spinner with paired devices; on API 31 and later this waits until the runtime permission
 * is granted. The print button hands the chosen device to PrintBill, which connects and writes off
 * the main thread and closes the screen on success. printers and the spinner's labels are filled
 * in the same order, so a spinner position indexes printers directly.
 */
package com.projects.kluster.liveordercnc.adapter;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.projects.kluster.liveordercnc.R;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.UUID;

/**
 * Shows the receipt kept in pref "bill" and prints its text on a paired Bluetooth receipt printer
 * (serial port profile).
 */
public class PrintActivity extends AppCompatActivity {

    /**
     * The service record UUID passed to createRfcommSocketToServiceRecord when opening the socket.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static final int MY_PERMISSIONS_REQUEST_BLUETOOTH = 101;
    /**
     * Stays empty when Bluetooth is off, no device is paired, or permission is refused.
     */
    private final ArrayList<BluetoothDevice> printers = new ArrayList<>();
    private Spinner spinner_device;
    private String bill;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print);
        // With no saved receipt this is "", and a print then sends only the trailing line feeds.
        bill = getSharedPreferences("kluster_app_preference_cnc", Context.MODE_PRIVATE).getString("bill", "");
        ((TextView) findViewById(R.id.print_bill_text)).setText(bill);
        spinner_device = (Spinner) findViewById(R.id.print_device);

        // Below API 31 no runtime Bluetooth permission is asked here, so devices load at once.
        // Otherwise loading waits for onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= 31 && ContextCompat.checkSelfPermission(this,
                Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, MY_PERMISSIONS_REQUEST_BLUETOOTH);
        } else {
            loadPrinters();
        }

        ((Button) findViewById(R.id.print_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards the get below, which would throw on an empty list.
                if (printers.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "No paired printer", Toast.LENGTH_SHORT).show();
                } else {
                    new PrintBill(printers.get(spinner_device.getSelectedItemPosition())).execute();
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults can be empty when the request is interrupted, hence the length check before
        // reading index 0.
        if (requestCode == MY_PERMISSIONS_REQUEST_BLUETOOTH && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadPrinters();
        } else {
            Toast.makeText(this, "bluetooth permission denied", Toast.LENGTH_LONG).show();
        }
    }

    // the paired devices to print on
    private void loadPrinters() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // A device without Bluetooth has no default adapter (null). A disabled adapter gets the
        // same toast, and the spinner is left without entries.
        if (adapter == null || !adapter.isEnabled()) {
            Toast.makeText(this, "Turn on Bluetooth", Toast.LENGTH_SHORT).show();
            return;
        }
        ArrayList<String> names = new ArrayList<>();
        for (BluetoothDevice device : adapter.getBondedDevices()) {
            printers.add(device);
            // The label holds both name and hardware address, so two devices with the same name
            // can be told apart.
            names.add(device.getName() + " " + device.getAddress());
        }
        spinner_device.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, names));
    }

    private class PrintBill extends AsyncTask<Void, Void, Boolean> {
        private final BluetoothDevice printer;

        PrintBill(BluetoothDevice printer) {
            this.printer = printer;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                // connect() blocks until the printer answers or fails, which is why this runs in
                // doInBackground.
                BluetoothSocket socket = printer.createRfcommSocketToServiceRecord(SPP_UUID);
                socket.connect();
                OutputStream out = socket.getOutputStream();
                out.write(bill.getBytes("UTF-8"));
                // Three line feeds follow the receipt text.
                out.write("\n\n\n".getBytes("UTF-8"));
                out.flush();
                socket.close();
                return true;
            } catch (IOException e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean printed) {
            if (printed) {
                Toast.makeText(PrintActivity.this, "Printed", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(PrintActivity.this, "Printer not connected", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
