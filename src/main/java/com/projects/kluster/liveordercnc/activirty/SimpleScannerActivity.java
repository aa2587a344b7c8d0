package com.projects.kluster.liveordercnc.activirty;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.projects.kluster.liveordercnc.R;

/**
 * The scanner screen. This device has no camera reader: the code comes in as typed text, the way a
 * keyboard-wedge scanner types it followed by Enter. The first code read is returned to the caller in
 * the extra "SCAN_RESULT" and the screen closes.
 */
public class SimpleScannerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_scanner);
        final EditText scanCode = (EditText) findViewById(R.id.scan_code);
        scanCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles both the keyboard's Done action and a hardware Enter. Only ACTION_DOWN
                // counts, so the key's release does not send the code twice. The event is null for
                // soft-keyboard actions.
                if (actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    // Trimming drops spaces and a trailing line break typed by the scanner. An
                    // empty entry is still returned.
                    handleResult(scanCode.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
    }

    // hands the decoded text back to the caller
    private void handleResult(String rawResult) {
        Intent intent = new Intent();
        intent.putExtra("SCAN_RESULT", rawResult);
        // The result is RESULT_OK even for an empty code. Leaving with Back gives the caller
        // RESULT_CANCELED and no "SCAN_RESULT".
        setResult(RESULT_OK, intent);
        finish();
    }
}
