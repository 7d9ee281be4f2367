/*
 * Shows a form for requesting a QR code for a customer: amount, mobile, Aadhaar number and bank.
 * setBodyUI wires the views, reads the logged-in member from the "LoginPrefs" preferences, and
 * starts a background POST through executePost. That request fills the parallel bank and iin lists
 * and attaches them to the autocomplete box and both spinners. The pay button validates the form
 * and calls tokenAPI, which sends the form through GetResponce on a worker thread and opens
 * QRCodeList when the reply reports success. onResume sets a fresh random txnID each time the
 * screen comes to the front.
 */
package com.CymeRen.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidmads.library.qrgenearator.QRGEncoder;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.CymeRen.Adapter.SpinnerAdapter.SpinnerAdeptr;
import com.CymeRen.R;
import com.CymeRen.ServerRequest.RequestedServiceDataModel;
import com.CymeRen.Utills.GetResponce;
import com.CymeRen.Utills.GoogleProgressDialog;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QrCodeintegrationActivity extends AppCompatActivity {
    EditText etxt_upi, etxt_amount;
Button btn_pay;
    // SharedPreferences
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    /**
     * Filled in setBodyUI from the "LoginPrefs" preferences; each is "" when its key is missing.
     */
    private String user_mobile, user_emailid, user_name;
    private String Memberid, Msrno, MemberTypeID;
    /**
     * Assigned in onResume, which runs after onCreate, so it is set before any button click can
     * reach tokenAPI.
     */
    private String txnID;

    // Class Objects
    Random random;

    private Bitmap bitmap;
    EditText etxt_mobile, et_aadhar;
    AutoCompleteTextView autoCompleteTextView;
    Spinner spinnerBank, spinnerIIN;

    // Logging
    private String TAG = "PaymentActivity";
    JsonObject jsonObject;
    /**
     * Parallel lists: after loading, bank.get(i) and iin.get(i) describe the same bank, and index
     * 0 of each holds a placeholder entry.
     */
    ArrayList<String> bank, iin;
    private String selected_bankName;
    private RequestedServiceDataModel requestedServiceDataModel;
    private QRGEncoder qrgEncoder;

    public boolean isUpiValid(String inUpi) {
        return inUpi.matches("^[\\w-]+@\\w+$");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcodeingration);

        // Status Bar Transparent
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            WindowManager.LayoutParams winParam = window.getAttributes();
            // Clears the translucent-status flag so the status bar colour set below is drawn as a
            // solid colour.
            winParam.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            window.setAttributes(winParam);

            View decor = getWindow().getDecorView();
            // Lets the layout extend under the status bar while keeping its insets stable.
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
            }
        }
        // Views and listeners are set up only after setContentView, since findViewById needs the
        // inflated layout.
        setBodyUI();

    }

    /**
     * Binds the views, loads the member's details, starts loading the bank list, and registers the
     * button, spinner and autocomplete listeners.
     */
    private void setBodyUI() {
        etxt_amount = findViewById(R.id.etxt_amount);
        etxt_upi = findViewById(R.id.etxt_upi);
        btn_pay = findViewById(R.id.btn_pay);
        autoCompleteTextView = findViewById(R.id.autoCompleteTextView);
        spinnerBank = findViewById(R.id.spinnerBank);
        spinnerIIN = findViewById(R.id.spinnerIIN);
        etxt_mobile = findViewById(R.id.etxt_mobile);
        et_aadhar = findViewById(R.id.et_aadhar);


        // SharedPreferences
        sharedPreferences = getApplicationContext().getSharedPreferences("LoginPrefs", MODE_PRIVATE);
        editor = sharedPreferences.edit();

        user_mobile = sharedPreferences.getString("Mobile", "");
        user_emailid = sharedPreferences.getString("Email", "");
        user_name = sharedPreferences.getString("firstname", "");
        Memberid = sharedPreferences.getString("Memberid", "");
        Msrno = sharedPreferences.getString("Msrno", "");
        MemberTypeID = sharedPreferences.getString("MemberTypeID", "");
        // Both lists start empty, so the spinners and autocomplete have no entries until the
        // background request has filled them.
        bank= new ArrayList<>();
        iin= new ArrayList<>();

        jsonObject = new JsonObject();
        // The memberid property is what the bank-list endpoint receives.
        jsonObject.addProperty("memberid", Memberid);

        String url = "https://api.example/App/IciciAeps.aspx/getbanketails";
        // Body is {"memberid": Memberid}. The bank lists are empty until this reply is parsed.
        // The request runs on a worker thread, since the UI thread may not use the network.
        new Thread() {
            @Override
            public void run() {
                executePost(url,String.valueOf(jsonObject));
            }
        }.start();

        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order and only the first failing check shows a message; the
                // Aadhaar and bank checks are reached only when amount and mobile are filled.
                if (TextUtils.isEmpty(etxt_amount.getText().toString())) {
                    Toast.makeText(getApplicationContext(), "Input Name", Toast.LENGTH_LONG).show();
                } else if (TextUtils.isEmpty(etxt_mobile.getText().toString())) {
                    Toast.makeText(QrCodeintegrationActivity.this, "Please enter Mobile number", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(et_aadhar.getText().toString())) {
                    Toast.makeText(QrCodeintegrationActivity.this, "Please enter Aadhaar Card Number", Toast.LENGTH_SHORT).show();
                } else if (spinnerBank.getSelectedItemPosition()<=0) {
                    Toast.makeText(QrCodeintegrationActivity.this, "Please Select Bank", Toast.LENGTH_SHORT).show();
                } else {
                    // Reached only when every field is filled and a real bank is selected.
                    tokenAPI();
                }
            }
        });

        spinnerBank.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Keep the IIN spinner in step with the selected bank
              if (position!=0){
                  // Position 0 is skipped because it is only the placeholder; for any other
                  // position the same index in iin holds that bank's IIN, so the IIN spinner
                  // follows the bank spinner.
                  spinnerIIN.setSelection(position);
              }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing
            }
        });

        autoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The autocomplete adapter is built on the bank list, so the picked text is a bank
                // name.
                selected_bankName = String.valueOf(parent.getItemAtPosition(position));
                String selectedItem = (String) parent.getItemAtPosition(position); // Get the selected item
                // Takes the first entry with an equal name; when nothing matches, the bank spinner
                // keeps its current selection. Moving the spinner also triggers its listener
                // above, which updates the IIN spinner.
                for (int i = 0; i < bank.size(); i++) {
                    if (bank.get(i).equals(selectedItem)) {
                        spinnerBank.setSelection(i); // Set the selection in the bank Spinner
                        break;
                    }
                }
            }
        });
    }

    /**
     * Posts the JSON body and fills bank and iin from the reply. It runs on a worker thread and
     * sets the spinners on the UI thread. It returns the reply lines, each followed by '\r', or
     * null on any failure. The connection is always disconnected in finally.
     */
    public String executePost(String targetURL, String jsonObject) {
        // One-element arrays let the inner Runnables in the catch blocks use the connection and
        // dialog, since anonymous classes may only capture effectively final variables.
        final HttpURLConnection[] connection = {null};
        final ProgressDialog[] pd = new ProgressDialog[1];
        pd[0] = GoogleProgressDialog.showLoading(this);
        try {
            URL url = new URL(targetURL);
            connection[0] = (HttpURLConnection) url.openConnection();
            connection[0].setRequestMethod("POST");
            connection[0].setRequestProperty("Content-Type", "application/json");

            // The header carries the byte count of the body, for example 16 for {"memberid":"12"}.
            connection[0].setRequestProperty("Content-Length", "" + Integer.toString(jsonObject.getBytes().length));
            connection[0].setRequestProperty("Content-Language", "en-US");

            connection[0].setUseCaches(false);
            connection[0].setDoInput(true);
            connection[0].setDoOutput(true);

            //Send request
            connection[0].setConnectTimeout(85000);
            // Connect and read each time out after 85 seconds; a timeout ends up in the
            // SocketTimeoutException branch below.
            connection[0].setReadTimeout(85000);

            // The body is written and the stream closed before getInputStream, which is what sends
            // the request.
            DataOutputStream wr = new DataOutputStream(connection[0].getOutputStream());
            wr.writeBytes(jsonObject);
            wr.flush();
            wr.close();

            //Get Response
            InputStream is = connection[0].getInputStream();
            BufferedReader rd = new BufferedReader(new InputStreamReader(is));
            StringBuffer response = new StringBuffer();
            String line;
            Log.d("res", String.valueOf(response));
            // Every reply line is handled on its own: it is appended to the result, parsed, and
            // used to extend the bank lists.
            while ((line = rd.readLine()) != null) {
                response.append(line);
                // The loading dialog goes away as soon as the first line of the reply arrives.
                pd[0].cancel();
                JSONObject jsonobj = new JSONObject(line);
                String d = jsonobj.getString("d");

// Remove surrounding quotes from the JSON string
                d = d.replaceAll("^\"+|\"+$", "");
                // The "d" value is itself JSON text held as a string; stripping any run of quotes
                // at either end turns "\"[{...}]\"" into "[{...}]" before it is parsed as an
                // array.
                JSONArray mainobj = new JSONArray(d);
                // Placeholders go in front so that index 0 stays the "nothing chosen" entry that
                // the pay button and bank listener skip.
                iin.add(0,"Select BankIIN");
                bank.add(0,"Select Bank");
            // Each array element must have BankName and BankIIN string fields; a missing one
            // throws JSONException and ends loading through the catch below.
            for (int i=0;i<mainobj.length();i++){
                JSONObject bodyobj = mainobj.getJSONObject(i);

                bank.add(bodyobj.getString("BankName"));
                iin.add(bodyobj.getString("BankIIN"));
                }

                // Adapters are attached on the UI thread because views may only be changed there,
                // while this method runs on the worker thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(QrCodeintegrationActivity.this,
                                android.R.layout.select_dialog_item, bank);
                        // Suggestions appear after a single typed character.
                        autoCompleteTextView.setThreshold(1);

//                        Set adapter to AutoCompleteTextView
                        autoCompleteTextView.setAdapter(adapter);
                        autoCompleteTextView.setTextColor(Color.BLACK);


                        // Both spinners get adapters over their parallel lists, so a position
                        // means the same bank in each.
                        SpinnerAdeptr adeptr = new SpinnerAdeptr(QrCodeintegrationActivity.this,bank);
                        spinnerBank.setAdapter(adeptr);

                        SpinnerAdeptr adeptr_iin = new SpinnerAdeptr(QrCodeintegrationActivity.this,iin);
                        spinnerIIN.setAdapter(adeptr_iin);
                    }
                });

                // Marks the end of each reply line in the returned text.
                response.append('\r');
            }
            rd.close();
            return response.toString();

        } catch (SocketTimeoutException ex) {
            // Timeout, bad URL and unknown host are subclasses of IOException, so they must be
            // caught before it; each branch closes the dialog and returns null.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pd[0].cancel();
                    ex.printStackTrace();
                }
            });
            return null;
        } catch (MalformedURLException ex) {
            pd[0].cancel();
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
            return null;
        } catch (UnknownHostException ex) {
            pd[0].cancel();
            ex.printStackTrace();
            return null;
        } catch (IOException ex) {
            pd[0].cancel();
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
            return null;
        }catch (JSONException ex) {
            // Reached when a reply line or its "d" value is not the expected JSON; lists may
            // already hold entries added before the failure.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pd[0].cancel();
                    ex.printStackTrace();
                }
            });
            return null;
        }
        catch (Exception ex) {
            // Catches anything not matched above, such as runtime errors while parsing.
            pd[0].cancel();
            ex.printStackTrace();
            return null;
        }  finally {
            // Runs after every return or catch, so the connection is released on success and on
            // failure alike.
            if (connection[0] != null) {
                connection[0].disconnect();
            }
        }
    }


    // Requests a QR code for the entered customer and opens the QR list when it is generated
    private void tokenAPI() {
        // Not cancelable, so the user cannot dismiss it while the request is running.
        ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage("loading");
        pd.show();
        pd.setCancelable(false);
        // GetResponce receives keys and values as two lists paired by position, with the endpoint
        // URL and operation name first; adding or reordering an entry in one list needs the same
        // change in the other.
        ArrayList<String> mKey = new ArrayList<>();
        ArrayList<String> mValue = new ArrayList<>();
        mValue.add("https://api.example/App/RechargeSource.aspx");
        mValue.add("GNQR");
        mValue.add(etxt_amount.getText().toString());
        mValue.add(etxt_mobile.getText().toString());
        mValue.add(et_aadhar.getText().toString());
        // Because the IIN spinner follows the bank spinner, this is the IIN at the same index as
        // the selected bank.
        mValue.add(spinnerIIN.getSelectedItem().toString());
        // The bank the spinner shows, which an autocomplete pick also selects.
        mValue.add(spinnerBank.getSelectedItem().toString());
        // Memberid comes from the "LoginPrefs" preferences read in setBodyUI.
        mValue.add(Memberid);


        mKey.add("url");
        mKey.add("OperationName");
        mKey.add("Customername");
        mKey.add("Mobile");
        mKey.add("aadhar");
        mKey.add("bankiin");
        mKey.add("bankname");
        mKey.add("MemberId");


        String strUPI = etxt_upi.getText().toString();
        String strAmt = etxt_amount.getText().toString();
        Log.d("Memberid", Memberid);
        Log.d("Msrno", Msrno);
        Log.d("MemberTypeID", MemberTypeID);
        Log.d("UPI", strUPI);
        Log.d("amt", strAmt);
        Log.d("user_mobile", user_mobile);
        Log.d("user_emailid", user_emailid);
        Log.d("user_name", user_name);
        Log.d("txnID", txnID);


        // Called from the click handler, so this runs at once on the UI thread; the work itself
        // goes to a new thread because waiting for the response would block the UI.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Thread thread = new Thread() {

                    @Override
                    public void run() {
                        GetResponce myTask = new GetResponce(QrCodeintegrationActivity.this, mKey, mValue);
                        try {
                            // get() waits on this worker thread until the task returns its
                            // response text.
                            String res = myTask.execute().get();
                            Log.d("response", res);
                            pd.dismiss();

                            // A reply that is not a JSON object throws here, so nothing further
                            // happens apart from the stack trace.
                            JSONObject result = new JSONObject(res);

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (result != null) {
                                        try {
                                            // Only replies containing "Unknown" are examined; the
                                            // status is read from the first object of the
                                            // "Unknown" array.
                                            if (res.contains("Unknown")) {

                                                // A ResponseCode of "0" leads to the same check as
                                                // "1" below: the status text decides between opening
                                                // QRCodeList and showing a toast.
                                                if (result.getJSONArray("Unknown").getJSONObject(0).getString("ResponseCode").equalsIgnoreCase("0")) {
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            try {
                                                                // Compared ignoring case, so "successfully
                                                                // generated" also opens the list; any other status
                                                                // text is shown to the user as a short toast.
                                                                if (result.getJSONArray("Unknown").getJSONObject(0).getString("ResponseStatus").equalsIgnoreCase("Successfully Generated")) {
                                                                   startActivity(new Intent(QrCodeintegrationActivity.this,QRCodeList.class));
                                                                } else {
                                                                    Toast.makeText(QrCodeintegrationActivity.this, result.getJSONArray("Unknown").getJSONObject(0).
                                                                            getString("ResponseStatus"), Toast.LENGTH_SHORT).show();
                                                                }

                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    });
                                                } else if (result.getJSONArray("Unknown").getJSONObject(0).getString("ResponseCode").equalsIgnoreCase("1")) {
                                                    // Any ResponseCode other than "0" or "1" produces no
                                                    // screen change and no message.
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            try {
                                                                if (result.getJSONArray("Unknown").getJSONObject(0).getString("ResponseStatus").equalsIgnoreCase("Successfully Generated")) {
                                                                    startActivity(new Intent(QrCodeintegrationActivity.this,QRCodeList.class));
                                                                } else {
                                                                    Toast.makeText(QrCodeintegrationActivity.this, result.getJSONArray("Unknown").getJSONObject(0).
                                                                            getString("ResponseStatus"), Toast.LENGTH_SHORT).show();
                                                                }

                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    });
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                };
                thread.start();
            }
        });
    }


    @Override
    protected void onResume() {
        // Random Transaction ID
        random = new Random();
        // nextInt(1000000001) gives 0 to 1000000000, and "%10d" pads to ten characters with
        // leading spaces, so 42 becomes eight spaces followed by "42".
        txnID = String.format("%10d", random.nextInt(1000000001));
        super.onResume();
    }
}
