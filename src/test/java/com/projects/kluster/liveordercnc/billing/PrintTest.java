/*
 * Runs PrintActivity twice against Robolectric's Bluetooth shadows and checks what reaches the
 * printer. The first run has no bonded device, so printing is refused with a toast and the screen
 * stays open. The second has one bonded device: the receipt kept in preference "bill" is shown,
 * written to the device's socket, and the activity finishes. The bytes written are read back from
 * the shadow socket's output sink.
 */
package com.projects.kluster.liveordercnc.billing;

import static com.projects.kluster.liveordercnc.billing.BillingRun.click;
import static com.projects.kluster.liveordercnc.billing.BillingRun.text;
import static com.projects.kluster.liveordercnc.billing.BillingRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.projects.kluster.liveordercnc.R;
import com.projects.kluster.liveordercnc.adapter.PrintActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.UUID;

/** Print Test from the home menu: the receipt kept in pref "bill" goes to the paired Bluetooth printer. */
@RunWith(RobolectricTestRunner.class)
public class PrintTest {

    @Test
    public void printTestSendsTheKeptReceiptToThePairedPrinter() throws Exception {
        BillingRun run = new BillingRun(false);
        String receipt = "        RECEIPT\nKluster Pharma Distributors\n..................................\nTotal Amount : 68.00\n.\n";
        run.prefs.edit().putString("bill", receipt).commit();
        shadowOf(run.app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        // Bluetooth is enabled and BLUETOOTH_CONNECT granted up front, so the first run lacks only
        // a bonded device.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);

        // nothing paired yet
        PrintActivity unpaired = run.start(PrintActivity.class, run.fromHome(PrintActivity.class.getName()));
        click(unpaired, R.id.print_btn);
        assertEquals("No paired printer", ShadowToast.getTextOfLatestToast());
        assertFalse(unpaired.isFinishing());

        BluetoothDevice printer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(printer).setName("RPP02");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(printer));
        // A new activity is started after bonding, so it sees the bonded device from the start.
        PrintActivity print = run.start(PrintActivity.class, run.fromHome(PrintActivity.class.getName()));
        assertEquals(receipt, text(print, R.id.print_bill_text));
        click(print, R.id.print_btn);
        waitFor(print::isFinishing);
        assertEquals("Printed", ShadowToast.getTextOfLatestToast());

        // what reached the printer's serial port
        BluetoothSocket socket = printer.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        // The socket is looked up by the same service UUID so that its output sink can be read.
        InputStream printed = shadowOf(socket).getOutputStreamSink();
        // available() sizes the buffer for everything written before the activity finished, so a
        // single read takes it all.
        byte[] bytes = new byte[printed.available()];
        printed.read(bytes);
        // The receipt goes out unchanged, followed by three line feeds.
        assertEquals(receipt + "\n\n\n", new String(bytes, StandardCharsets.UTF_8));
    }
}
