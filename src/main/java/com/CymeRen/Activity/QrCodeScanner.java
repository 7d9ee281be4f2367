/*
 * Scans a QR code, takes a mobile number from the end of the scanned text, and sends a transfer
 * request for the amount passed in by the caller. init reads the member code and the amount, then
 * starts the scanner. onActivityResult shows the scanned text in a dialog, whose OK button calls
 * sendData when a number could be taken from it. sendData posts seven key/value pairs from a
 * worker thread, then returns to Home on success or just closes this screen otherwise.
 */
package com.CymeRen.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.CymeRen.R;
import com.CymeRen.Utills.ApiConstants;
import com.CymeRen.Utills.GetResponce;
import com.CymeRen.Utills.GoogleProgressDialog;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QrCodeScanner extends AppCompatActivity {
    private IntentIntegrator qrScan;
    /**
     * Filled at different stages: mCode and amount in init, mobile in infoDailog, LoginIp and
     * rStatus in sendData. rStatus is a field so that the UI-thread runnables can read it.
     */
    private String mCode, amount, mobile, rStatus, LoginIp;
    private GoogleProgressDialog progressDialog;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private AlertDialog alertDialog;
    private WifiManager wm;
    private LayoutInflater inflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code_scanner);
        init();
    }

    private void init() {
        progressDialog = new GoogleProgressDialog(this);
        sharedPreferences = getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        mCode = sharedPreferences.getString(
                "MyCode", "");
        // amount comes from the launching intent and is forwarded unchanged as the amount value.
        amount = getIntent().getStringExtra("amount");
        qrScan = new IntentIntegrator(this);
        // The scan result comes back through onActivityResult.
        qrScan.initiateScan();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult returns null for results that did not come from the scanner, and
        // those are passed on to super.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            // Null contents means no code was read, for example when the scan was cancelled; the
            // dialog then shows the invalid-code message.
            if (result.getContents() == null) {
                Toast.makeText(this, getResources().getString(R.string.result_not_found), Toast.LENGTH_LONG).show();
                infoDailog(getResources().getString(R.string.qr_code_is_invalid));
            } else {
                Toast.makeText(this, result.getContents(), Toast.LENGTH_LONG).show();
                infoDailog(result.getContents());
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void infoDailog(String info) {
        final Dialog dialog = new Dialog(this);
        //setting custom layout to dialog
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_qr_scanner);
        Button ok = dialog.findViewById(R.id.ok_qr);
        TextView instructions = dialog.findViewById(R.id.info_qr);
        instructions.setText(info);
        // the last 10 characters of the scanned text are the mobile number
        if (info != null && info.length() >= 10) {
            // For "ABC0123456789" (13 characters) this takes substring(3), giving "0123456789";
            // text shorter than 10 characters clears mobile, so OK refuses to send.
            mobile = info.substring(info.length() - 10);
        } else {
            mobile = null;
        }
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mobile != null) {
                    sendData();
                } else {
                    Toast.makeText(QrCodeScanner.this, getResources().getString(R.string.qr_code_is_invalid), Toast.LENGTH_LONG).show();
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void sendData() {
        progressDialog.show();
        final ArrayList<String> key, data;
        key = new ArrayList<>();
        data = new ArrayList<>();
        wm = (WifiManager) getSystemService(WIFI_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
            // The device's Wi-Fi address is formatted as dotted text and sent as loginip.
            LoginIp = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        }
        // Entry i of key names entry i of data, so both lists must keep the same order: seven
        // pairs, from url to amount.
        data.add(ApiConstants.BaseUrl);
        data.add("trfRT");
        data.add(mCode);
        data.add(ApiConstants.deviceid);
        data.add(LoginIp);
        data.add(mobile);
        data.add(amount);
        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("tonumber");
        key.add("amount");
        Thread th = new Thread() {
            @Override
            public void run() {
                GetResponce getResponce = new GetResponce(QrCodeScanner.this, key, data);
                try {
                    String res = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
                        res = getResponce.execute().get();

                    }
                    Log.d("response", res);
                    progressDialog.dismiss();
                    JSONObject result = new JSONObject(res);
                    // A reply without a trfRT array, or with an empty one, throws JSONException,
                    // which is only logged.
                    JSONArray jsonArray = result.getJSONArray("trfRT");
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    rStatus = jsonObject.getString("ResponseStatus");
                    // Success is any code whose text contains the character 1, such as "1": it
                    // shows a toast, opens Home and closes this screen. Every other code shows the
                    // status and just closes the screen.
                    if (jsonObject.getString("ResponseCode").contains("1")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(QrCodeScanner.this, rStatus, Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(QrCodeScanner.this, Home.class);
                                startActivity(intent);
                                finish();
                            }
                        });
                    } else {
                        progressDialog.dismiss();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(QrCodeScanner.this, rStatus, Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        });
                    }
                } catch (InterruptedException e) {
                    // Toasts need the UI thread, and this is the request's worker thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(QrCodeScanner.this, "Toast InterruptedException", Toast.LENGTH_SHORT).show();
                        }
                    });
                    progressDialog.dismiss();

                } catch (ExecutionException e) {
                    progressDialog.dismiss();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(QrCodeScanner.this, "Toast ExecutionException", Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
                // Runs after the try block and after any of its catches, so the spinner also
                // closes when the reply could not be read.
                progressDialog.dismiss();
            }
        };
        th.start();
    }

}
