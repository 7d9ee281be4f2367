/*
 * Asks for a PIN, sends it to a server under the QRBypin operation, and splits the QR string in
 * the reply into three values that open the NewAeps screen. setBodyUI wires the pay button and
 * loads the login details from shared preferences. tokenAPI makes the request on a worker thread
 * and hands each step of the result back to the UI thread. onResume creates a new random txnID
 * each time the screen comes to the front, and onCreate styles the window to draw under a coloured
 * status bar on newer devices.
 */
package com.CymeRen.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.CymeRen.R;
import com.CymeRen.ServerRequest.RequestedServiceDataModel;
import com.CymeRen.Utills.GetResponce;

import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QrCodeMPINActivity extends AppCompatActivity {

    private String TAG = "PaymentActivity";
    Random random;
    EditText etxt_amount;
    Button btn_pay;
    /**
     * Rebuilt on every onResume, so it changes each time the user returns to the screen.
     */
    private String txnID;


    //Shared Preferences
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    //Variables to store user details
    private String user_mobile, user_name, Memberid, user_emailid, MemberTypeID;
    /**
     * Msrno and the user detail fields above are read once in setBodyUI, and each one defaults to
     * an empty string when its key is missing.
     */
    private String Msrno;
    private String selected_bankName;
    private RequestedServiceDataModel requestedServiceDataModel;


    public boolean isUpiValid(String upi) {
        String regex = "^[\\w-]+@\\w+$";
        return upi.matches(regex);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_mpin);

        // Status bar styling
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            WindowManager.LayoutParams winParams = window.getAttributes();
            // Clearing the translucent flag and asking for a fullscreen, stable layout lets the
            // content sit behind the status bar, whose colour is set below.
            winParams.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            window.setAttributes(winParams);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));

            }
        }

        setBodyUI();

    }


    private void setBodyUI() {
        etxt_amount = findViewById(R.id.etxt_amount);
        btn_pay = findViewById(R.id.btn_pay);

        //Fetching Data from SharedPreferences
        sharedPreferences = getApplicationContext().getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        user_mobile = sharedPreferences.getString("Mobile", "");
        user_emailid = sharedPreferences.getString("Email", "");
        user_name = sharedPreferences.getString("firstname", "");
        Memberid = sharedPreferences.getString("Memberid", "");
        Msrno = sharedPreferences.getString("Msrno", "");
        MemberTypeID = sharedPreferences.getString("MemberTypeID", "");
        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field shows the prompt and sends nothing; any non-empty text is sent
                // unchanged as the PIN.
                if (TextUtils.isEmpty(etxt_amount.getText().toString())) {
                    Toast.makeText(getApplicationContext(), "Input MPIN", Toast.LENGTH_LONG).show();
                } else {
                    tokenAPI();
                }
            }
        });

    }
    
    
     private void tokenAPI() {
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage("loading");
        pd.show();
        pd.setCancelable(false);

        final ArrayList<String> key, data;


        key = new ArrayList<>();
        data = new ArrayList<>();

        // Parallel lists: entry i of key names entry i of data, so the text typed into etxt_amount
        // goes out under the PIN key.
        data.add("https://recharge-host.example/App/AppRechargeSource.aspx");
        data.add("QRBypin");
        data.add(etxt_amount.getText().toString());


        key.add("url");
        key.add("OperationName");
        key.add("PIN");

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A separate thread is used because get() waits for the server reply.
                Thread th = new Thread() {
                    @Override
                    public void run() {

                        GetResponce getResponce = new GetResponce(QrCodeMPINActivity.this, key, data);

                        try {
                            String res = getResponce.execute().get();
                            Log.d("response", res);
                            // The progress dialog closes once a reply string is in hand, before
                            // any parsing.
                            pd.dismiss();

                            final JSONObject result = new JSONObject(res);


                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (result != null) {
                                        try {
                                            // A reply whose text does not contain QRBypin is
                                            // ignored, and no message is shown.
                                            if (res.contains("QRBypin")) {
                                                 final JSONArray jsonArray = result.getJSONArray("QRBypin");
                                                
                                            if(jsonArray != null)
                                            {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        String code=null;
                                                        String adhar=null;
                                                        String mobile=null;
                                                        String bankiin=null;
                                                        try {
                                                            // Only the QR string of the first element is used.
                                                            JSONObject jsonObject = result.getJSONArray("QRBypin").getJSONObject(0);
                                                             code = jsonObject.getString("QR");
                                                            // At least 32 characters are needed because the last
                                                            // slice ends at index 32; a shorter code returns
                                                            // without navigating and without a message.
                                                            if (code == null || code.length() < 32) {
                                                                return;
                                                            }
                                                            // QR payload holds aadhaar, mobile and bank IIN at fixed offsets
                                                            adhar = code.substring(0, 12);
                                                             // Indices 0 to 11 give 12 characters, 14 to 23 give
                                                             // 10, and 26 to 31 give 6; characters 12–13 and
                                                             // 24–25 are skipped, so a 32-character code yields
                                                             // slices of 12, 10 and 6 characters.
                                                             mobile = code.substring(14, 24);
                                                            bankiin = code.substring(26, 32);

                                                            // NewAeps receives the three slices under the extras
                                                            // aadhar, mobile and bankIIN.
                                                            Intent intent = new Intent(QrCodeMPINActivity.this, NewAeps.class);
                                                            intent.putExtra("aadhar", adhar);
                                                            intent.putExtra("mobile", mobile);
                                                            intent.putExtra("bankIIN", bankiin);
                                                            startActivity(intent);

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
                th.start();
            }
        });


    }

    @Override
    protected void onResume() {
        random = new Random();
        // nextInt(1000000001) gives a value from 0 to 1000000000 inclusive. "%10d" pads it to ten
        // characters with leading spaces, so 42 becomes eight spaces followed by 42, while
        // 1000000000, already ten digits, is unchanged.
        int m = random.nextInt(1000000001);
        txnID = String.format("%10d", m);
        super.onResume();
    }



}
