/*
 * Hosts the payment tab (Tab2 at index 0) in its container under a toolbar, and builds an options
 * menu whose item ids are indexes into two parallel arrays. onCreateOptionsMenu gives item i the
 * id and order i. onOptionsItemSelected maps that id back to SCREENS[i] and starts it. The one
 * exception is the scanner: askAmount first collects an amount in a dialog and sends it as the
 * "amount" extra.
 */
package com.CymeRen.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.CymeRen.Fragments.Tab2;
import com.CymeRen.R;

/**
 * The start: shows the payment tab, and its menu opens the screens that nothing else opens.
 */
public class Home extends AppCompatActivity {

    // Menu item i opens SCREENS[i].
    private static final String[] TITLES = {"Purchase Plan", "Generate QR Code", "QR Code List",
            "Open QR by PIN", "Scan and Pay"};
    /**
     * Kept in step with TITLES because the item id is their shared index. A title added without a
     * screen falls through to super in onOptionsItemSelected. A screen added without a title can
     * never be chosen.
     */
    private static final Class<?>[] SCREENS = {PurchasePlan.class, QrCodeintegrationActivity.class,
            QRCodeList.class, QrCodeMPINActivity.class, QrCodeScanner.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        setSupportActionBar(findViewById(R.id.toolbar));
        // Runs only on first creation. After a recreation the fragment manager restores the Tab2
        // it already holds, and replacing again would throw that restored fragment away for a
        // fresh one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, Tab2.getInstance(0))
                    .commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        for (int i = 0; i < TITLES.length; i++) {
            menu.add(Menu.NONE, i, i, TITLES[i]);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Any item whose id is not 0..SCREENS.length-1 is left to the default handling.
        if (id < 0 || id >= SCREENS.length) {
            return super.onOptionsItemSelected(item);
        }
        if (SCREENS[id] == QrCodeScanner.class) {
            askAmount();
        } else {
            startActivity(new Intent(this, SCREENS[id]));
        }
        return true;
    }

    /**
     * QrCodeScanner pays the amount of its "amount" extra, so it is asked for before the scan.
     */
    private void askAmount() {
        final EditText amount = new EditText(this);
        amount.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        amount.setHint("Amount");
        new AlertDialog.Builder(this)
                .setTitle("Amount to pay")
                .setView(amount)
                .setPositiveButton("Scan", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // An empty field keeps the scanner from starting, but the dialog still
                        // closes because a positive button dismisses it, so the user must choose
                        // the menu item again.
                        if (TextUtils.isEmpty(amount.getText().toString())) {
                            Toast.makeText(Home.this, "Please enter amount", Toast.LENGTH_SHORT).show();
                        } else {
                            // The amount goes as the typed text, for example "12.5", not as a
                            // parsed number.
                            startActivity(new Intent(Home.this, QrCodeScanner.class)
                                    .putExtra("amount", amount.getText().toString()));
                        }
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }
}
