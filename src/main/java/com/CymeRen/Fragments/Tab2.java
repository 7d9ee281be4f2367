/*
 * Lets a signed-in member open payment services from a grid, but only after the server reports
 * their KYC state. Identity values are read once in onCreateView from the "LoginPrefs" preferences
 * and the device's Android ID, and they feed every request, either as parallel key and value lists
 * handed to GetResponce or as small Gson bodies posted as JSON. The tapped cell is stored in a set
 * of boolean fields that the last step of the chain reads to pick a screen, so those fields must
 * be set before checkStatus starts. The hand-built POST replies are read line by line, and each
 * line wraps a second JSON document as a string under "d", which is parsed again to reach
 * "status".
 */
package com.CymeRen.Fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.CymeRen.Activity.AepsActivities.SearchCustomer;
import com.CymeRen.Activity.AepsActivity;
import com.CymeRen.Activity.AepsKyc;
import com.CymeRen.Activity.CashDepositActivity;
import com.CymeRen.Activity.DMR;
import com.CymeRen.Activity.EKYCActivity;
import com.CymeRen.Activity.ExpressDMR;
import com.CymeRen.Activity.ExpressPayout;
import com.CymeRen.Activity.ICICIUserCheckActivity;
import com.CymeRen.Activity.NewAeps;
import com.CymeRen.Activity.Payout;
import com.CymeRen.Adapter.PayAdapter;
import com.CymeRen.Demo;
import com.CymeRen.R;
import com.CymeRen.Utills.ApiConstants;
import com.CymeRen.Utills.GetResponce;
import com.CymeRen.Utills.GoogleProgressDialog;
import com.google.android.material.snackbar.Snackbar;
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
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Payment tab showing a three-column grid of services. Every service except the first goes through
 * a KYC chain before its screen opens: checkStatus, then executePostKycStatus, then either
 * executeNewEKYC (which opens the chosen screen or EKYCActivity) or onBoardKycIcici (which
 * collects merchant details and posts them with executePostKycSubmit). Every request runs on a
 * worker thread, since the UI thread may not use the network.
 */
public class Tab2 extends Fragment implements PayAdapter.InteractionListener{

    /**
     * Bound by ButterKnife in onCreateView. It is only valid between that bind and the unbind in
     * onDestroyView.
     */
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    /**
     * Built in setBodyUI with this fragment as its listener, so grid taps come back through
     * onItemOnClick.
     */
    private PayAdapter payAdapter;

    private View parentView;
    /**
     * Handle returned by ButterKnife.bind and released in onDestroyView. Views bound through it
     * must not be used after the fragment's view is destroyed.
     */
    Unbinder unbinder;

    /**
     * Cached in onCreate and used for every dialog, toast, intent and runOnUiThread call,
     * including calls made from worker threads.
     */
    private AppCompatActivity activity;
    private SharedPreferences sharedPreferences;

    /**
     * mcode comes from the "MyCode" preference. deviceID is the Android ID that checkStatus sends,
     * while aepsData sends ApiConstants.deviceid instead.
     */
    private String mcode, deviceID;

    /**
     * devip is the Wi-Fi address formatted as dotted text. aepsData sends it as "loginip".
     */
    private WifiManager wm;
    private String devip;

    /**
     * Shown by aepsData and dismissed once its reply parses. The KYC chain uses its own dialogs
     * instead.
     */
    private GoogleProgressDialog progressDialog;

    private String user_id;
    /**
     * memberid and msr come from the "Memberid" and "Msrno" preferences and default to "" when
     * absent, so an empty value is still sent rather than stopping the request.
     */
    private String memberid,msr,MemberTypeID;

    /**
     * Service selectors. Each tap on positions 1 to 5 rewrites all seven, with exactly one set
     * true, and executeNewEKYC opens the screen of the first true flag. isIciciCashDeposit and
     * isIciciMatm are set false by every case shown.
     */
    boolean isIciciAeps,isPayout,isExpressPayout,isYBLAeps,isExpressDMR,isIciciCashDeposit,isIciciMatm;
    /**
     * jsonObject holds only msrno and is the body for the getkycstatus and icicikycstatus posts.
     * jsonObject2 adds memberid and is the body for txnicicikyc. Local variables named jsonObject
     * shadow the field inside several methods, which is why checkStatus reaches it through
     * Tab2.this.
     */
    JsonObject jsonObject,jsonObject2;

    /**
     * Puts the position into the arguments bundle under "pos". Using setArguments rather than a
     * constructor parameter lets the framework restore the value when it recreates the fragment.
     */
    public static Fragment getInstance(int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("pos", position);
        Tab2 tab2 = new Tab2();
        tab2.setArguments(bundle);
        return tab2;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The host must be an AppCompatActivity, otherwise this cast throws ClassCastException
        // while the fragment is being created.
        activity = (AppCompatActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        parentView = inflater.inflate(R.layout.fragment_tab2, container, false);
        // Binding must come before setBodyUI, since recyclerView is null until ButterKnife fills
        // it.
        unbinder = ButterKnife.bind(this, parentView);
        // Sent as "deviceid" by checkStatus. The value is per device, not per login.
        deviceID = Settings.Secure.getString(activity.getContentResolver(),Settings.Secure.ANDROID_ID);
        // Both overrides only forward to super, so behaviour is Demo's own. The network methods
        // call showDialog on it when a request times out or a reply fails to parse.
        demo = new Demo() {
            @Override
            public void showDialog(Context context) {
                super.showDialog(context);
            }

            @Override
            public String executeVideoKYCStatusCheck(Activity activity, String msrno, String memberId) {
                return super.executeVideoKYCStatusCheck(activity, msrno, memberId);
            }
        };
        progressDialog = new GoogleProgressDialog(activity);
        // MODE_PRIVATE keeps the file readable only by this app. The keys read below are assumed
        // to be written at login.
        sharedPreferences = activity.getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);

        //WifiManager gives the device's IP address on the local network.
        wm = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        //Converting the ip address to string.
        devip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());

        // With an empty default, a member who never stored these keys sends empty strings, and the
        // server decides what happens.
        mcode = sharedPreferences.getString("MyCode", "");
        memberid = sharedPreferences.getString("Memberid", "");
        msr = sharedPreferences.getString("Msrno","");
        // Serialised later with String.valueOf, which gives Gson's JSON text, for example
        // {"msrno":"123"}.
        jsonObject = new JsonObject();
        jsonObject.addProperty("msrno",msr);

        // Same idea for the onboarding lookup, for example {"memberid":"M1","msrno":"123"}. Both
        // objects are built once per view creation, so preference changes after that are not
        // picked up until the view is recreated.
        jsonObject2 = new JsonObject();
        jsonObject2.addProperty("memberid", memberid);
        jsonObject2.addProperty("msrno",msr);

        // Runs last, after binding and after the identity fields are loaded, because taps can
        // reach checkStatus as soon as the adapter is attached.
        setBodyUI();
        return parentView;
    }

    /**
     * Decodes icons for the first six cells. The array has twelve slots, so indices 6 to 11 reach
     * the adapter as null. Positions 1 and 4 share one drawable, and so do 3 and 5.
     */
    private void setBodyUI() {
        Bitmap[] bitmap = new Bitmap[12];

        bitmap[0] = BitmapFactory.decodeResource(getResources(), R.drawable.send_money);
        bitmap[1] = BitmapFactory.decodeResource(getResources(), R.drawable.aeps_pay);
        bitmap[2] = BitmapFactory.decodeResource(getResources(), R.drawable.wallet);
        bitmap[3] = BitmapFactory.decodeResource(getResources(), R.drawable.aeps_wallet);
        bitmap[4] = BitmapFactory.decodeResource(getResources(), R.drawable.aeps_pay);
        bitmap[5] = BitmapFactory.decodeResource(getResources(), R.drawable.aeps_wallet);

        payAdapter = new PayAdapter(activity, getResources().getStringArray(R.array.payment_list), bitmap);
        // Three columns, so position p lands in row p/3 and column p%3. For example, position 4 is
        // row 1, column 1.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
        payAdapter.setListInteractionListener(this);
        recyclerView.setAdapter(payAdapter);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bindings made in onCreateView. recyclerView must not be touched after this.
        unbinder.unbind();
    }

    /**
     * Position 0 opens DMR at once with no KYC check. Positions 1 to 5 pick a service and start
     * the chain through checkStatus, and any other position does nothing. Because each case
     * rewrites every flag, a selection from an earlier tap cannot leak into this one. For example,
     * tapping 3 leaves only isPayout true, so an approved member lands on Payout.
     */
    @Override
    public void onItemOnClick(int position) {
        switch (position){
            case 0:
                activity.startActivity(new Intent(activity, DMR.class));
                break;
            // Position 1 leads to SearchCustomer once KYC is approved.
            case 1:
                isExpressPayout = false;
                isIciciAeps = false; isPayout = false; isYBLAeps = true; isExpressDMR = false; isIciciCashDeposit = false; isIciciMatm = false;
                checkStatus();
                break;
            // Position 2 leads to ExpressPayout once KYC is approved.
            case 2:
                isExpressPayout = true;
                isIciciAeps = false; isPayout = false; isYBLAeps = false; isExpressDMR = false; isIciciCashDeposit = false; isIciciMatm = false;
                checkStatus();
                break;
            // Position 3 leads to Payout. Its break sits one indent out but still ends the case.
            case 3:
                isExpressPayout = false;
                isIciciAeps = false; isPayout = true; isYBLAeps = false; isExpressDMR = false; isIciciCashDeposit = false; isIciciMatm = false;
                checkStatus();
            break;
            // Position 4 leads to NewAeps once KYC is approved.
            case 4:
                isExpressPayout = false;
                isIciciAeps = true; isPayout = false; isYBLAeps = false; isExpressDMR = false; isIciciCashDeposit = false; isIciciMatm = false;
                checkStatus();
                break;
            // Position 5 leads to ExpressDMR once KYC is approved.
            case 5:
                isExpressPayout = false;
                isIciciAeps = false; isPayout = false; isYBLAeps = false; isExpressDMR = true; isIciciCashDeposit = false; isIciciMatm = false;
                checkStatus();
                break;
        }
    }

    /**
     * Asks for the AEPS balance through the "aepsbal" operation. If the reply text contains
     * "ResponseCode", the first array element is read and its status toasted when the code is "0".
     * Otherwise AepsActivity opens. The "aepsbal" array is read before that test, so a reply
     * without it throws JSONException, which is only printed, and the branch is never reached.
     */
    private void aepsData() {
        progressDialog.show();
        // key and data are parallel lists: entry i of key names entry i of data. Both must keep
        // the same six-entry order, url first.
        ArrayList<String> key = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        data.add(ApiConstants.BaseUrl);
        data.add("aepsbal");
        data.add(mcode);
        data.add(ApiConstants.deviceid);
        data.add(devip);
        data.add(memberid);

        key.add("url");
        key.add("OperationName");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("memberid");

        Log.d("params aeps balance",ApiConstants.BaseUrl + "..." + "aepsbal" + "..." + mcode + "..."+ApiConstants.deviceid + "..."+devip + "..."+memberid);

        // get() below blocks until the reply arrives, so the call runs on its own thread to keep
        // the UI responsive.
        new Thread() {
            public void run() {
                GetResponce loadAepsData = new GetResponce(activity, key, data);

                try {
                    // Blocks this thread until GetResponce yields its text. An interrupt or task
                    // failure lands in the matching catch, where it is only printed.
                    String loadAepsData1 = loadAepsData.execute().get();
                    Log.d("response", loadAepsData1);
                    JSONObject Object = new JSONObject(loadAepsData1);
                    progressDialog.dismiss();

                    JSONArray jsonArray = Object.getJSONArray("aepsbal");
                    // A plain substring test on the raw reply, so the key name appearing anywhere
                    // in the text selects this branch.
                    if (loadAepsData1.contains("ResponseCode")) {
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        String ResponseCode = jsonObject.getString("ResponseCode");
                        String ResponseStatus = jsonObject.getString("ResponseStatus");
                        // Toasts must be shown from the UI thread, hence the hop back from the
                        // worker.
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                // Only code "0" produces a message. Any other code ends silently
                                // with no screen opened.
                                if (ResponseCode.equalsIgnoreCase("0")) {
                                    Toast.makeText(activity, ResponseStatus, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    } else {
                        Intent intent = new Intent(activity, AepsActivity.class);
                        startActivity(intent);
                    }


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
        }.start();

    }

    /**
     * First step of the chain. It posts "aepskyccheckstatus" and branches on the reply. With no
     * status object, AepsKyc opens with an empty rejection. An empty or "Rejected" Statu opens
     * AepsKyc with the server's rejection text. "Pending" shows a snackbar, "Approved" starts
     * executePostKycStatus on a new thread, and any other value does nothing.
     */
    private void checkStatus() {

        // Not cancelable, so the user cannot dismiss it while the request is in flight. It is
        // dismissed from the worker once get() returns.
        final ProgressDialog pd = new ProgressDialog(activity);
        pd.setMessage("loading");
        pd.show();
        pd.setCancelable(false);

        // Order of values: url, OperationName, mcode, deviceid, msrno, memberid, matching the key
        // list below index by index.
        ArrayList<String> key = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        data.add(ApiConstants.BaseUrl);
        data.add("aepskyccheckstatus");
        data.add(mcode);
        data.add(deviceID);
        data.add(msr);
        data.add(memberid);

        key.add("url");
        key.add("OperationName");
        key.add("mcode");
        key.add("deviceid");
        key.add("msrno");
        key.add("memberid");

        Log.d("params aeps status",ApiConstants.BaseUrl + "..." + "aepskyccheckstatus" + "..." + mcode + "..."+ApiConstants.deviceid + "..."+msr + "..."+memberid);

        new Thread() {
            public void run() {
                GetResponce loadAepsData = new GetResponce(activity, key, data);

                try {
                    String loadAepsData1 = loadAepsData.execute().get();
                    Log.d("response", loadAepsData1);
                    pd.dismiss();
                    JSONObject Object = new JSONObject(loadAepsData1);
                    // Stays null unless a non-empty "Statu" is found, which sends the flow to the
                    // rejection branch.
                    String statu = null;

                    // Substring test on the raw text, as in aepsData. When true, the first element
                    // of the array under that name is taken as the status object.
                    if (loadAepsData1.contains("aepskyccheckstatus")) {
                        JSONObject jsonObject = Object.getJSONArray("aepskyccheckstatus").getJSONObject(0);
                        // getString throws JSONException if "Statu" is absent. That ends in the
                        // catch, so no screen opens.
                        if (!(TextUtils.isEmpty(jsonObject.getString("Statu")))){
                            statu = jsonObject.getString("Statu");
                        }

                        // TextUtils.isEmpty is true for null, so a missing or blank status is
                        // handled like "Rejected" and routed to AepsKyc.
                        if (!(TextUtils.isEmpty(statu)) && !statu.equalsIgnoreCase("Rejected")) {
                            // A final copy is needed because the Runnable can only capture
                            // effectively final locals, and statu is reassigned above.
                            final String status = statu;
                            // The snackbar needs the UI thread, so the decision is posted there;
                            // the next request goes back to a worker thread.
                            activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    // Comparisons ignore case, so "approved" and "APPROVED" both
                                    // continue the chain.
                                    if (status.equalsIgnoreCase("Pending")) {
                                        Snackbar.make(activity.findViewById(android.R.id.content),
                                                "KYC status is pending please contact admin to approve it!", Snackbar.LENGTH_SHORT).show();
                                    } else if (status.equalsIgnoreCase("Approved")) {
                                        new Thread() {
                                            public void run() {
                                                executePostKycStatus("https://portal.example/Mobileapp/IciciAeps.aspx/getkycstatus", String.valueOf(Tab2.this.jsonObject));
                                            }
                                        }.start();
                                    }
                                }
                            });
                        } else {
                            // Also read with getString, so a rejected reply without a "rejection"
                            // key throws and AepsKyc does not open.
                            String rejection = jsonObject.getString("rejection");
                            Intent i1 = new Intent(activity, AepsKyc.class);
                            i1.putExtra("rejection",rejection);
                            startActivity(i1);
                        }
                    }else {
                        // No status object at all: AepsKyc still opens, but with an empty
                        // "rejection" extra.
                        Intent intent = new Intent(activity, AepsKyc.class);
                        intent.putExtra("rejection","");
                        startActivity(intent);
                    }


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
        }.start();

    }

    /**
     * Assigned in onCreateView. The POST methods call it from their timeout and JSON-error
     * catches, so they rely on the view having been created first.
     */
    Demo demo = null;

    /**
     * Second step. It posts the msrno body and reads the reply line by line. Each line must be a
     * whole JSON object whose "d" string is itself JSON with a "status". "true" starts
     * executeCheckNewEKYCProcess on the UI thread, "false" starts onBoardKycIcici on a new thread.
     * It returns the raw lines, each followed by '\r', or null when any catch runs. For example,
     * {"d":"{\"status\":\"true\"}"} continues to the eKYC check.
     */
    public String executePostKycStatus(String targetURL, String urlParameters) {
        URL url;
        HttpURLConnection connection = null;
        // Loading dialog cancelled when the first reply line arrives or in any catch below, so a
        // connection or parse failure does not leave it on screen.
        final ProgressDialog pd = GoogleProgressDialog.showLoading(activity);

        try {
            //Create connection
            url = new URL(targetURL);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type",
                    "application/json");
            // The length is the byte count of the body in the platform's default charset.
            connection.setRequestProperty("Content-Length", "" +
                    Integer.toString(urlParameters.getBytes().length));
            connection.setRequestProperty("Content-Language", "en-US");
            connection.setUseCaches(false);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            // Connect and read each wait up to 95 seconds. Running past either raises
            // SocketTimeoutException, handled below.
            connection.setConnectTimeout(95000);
            connection.setReadTimeout(95000);

            DataOutputStream wr = new DataOutputStream(
                    connection.getOutputStream());
            wr.writeBytes(urlParameters);
            wr.flush();
            wr.close();

            //Get Response
            InputStream is = connection.getInputStream();
            BufferedReader rd = new BufferedReader(new InputStreamReader(is));
            String line;
            StringBuffer response = new StringBuffer();
            Log.d("res", String.valueOf(response));
            // Each line is parsed on its own, so a JSON reply split across several lines fails
            // with JSONException.
            while ((line = rd.readLine()) != null) {
                response.append(line);

                pd.cancel();

                // The reply wraps its payload as a string under "d". That string is parsed again
                // below to reach "status".
                String res = new JSONObject(line).getString("d");

                res.replaceAll("^\"+|\"+$", "");
                final JSONObject jsonObject = new JSONObject(res);
                // Only "true" and "false", in any case, lead anywhere. Other values are kept in
                // the returned text but trigger nothing.
                if (jsonObject.getString("status").equalsIgnoreCase("true")) {

                    // An AsyncTask must be started from the UI thread, hence the hop before
                    // execute().
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {

                                executeCheckNewEKYCProcess executeCheckNewEKYC = new executeCheckNewEKYCProcess();
                                executeCheckNewEKYC.execute();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }else if (jsonObject.getString("status").equalsIgnoreCase("false")){
                    // onBoardKycIcici does network I/O, so it runs on a new thread rather than on
                    // the UI thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {

                                onBoardKycIcici("https://portal.example/Mobileapp/IciciAeps.aspx/txnicicikyc", String.valueOf(jsonObject2));

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
                // Separator between lines. Two reply lines "a" and "b" come back as "a\rb\r".
                response.append('\r');
            }

            rd.close();

            return response.toString();

        } catch (SocketTimeoutException e) {
            demo.showDialog(activity);
            pd.cancel();
            e.printStackTrace();
            return null;

        } catch (MalformedURLException ex) {
            pd.cancel();
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
            return null;

        } catch (UnknownHostException ex) {
            pd.cancel();
            ex.printStackTrace();
            return null;

        } catch (IOException ex) {
            pd.cancel();
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
            return null;
        } catch (JSONException ex) {
            demo.showDialog(activity);
            pd.cancel();
            ex.printStackTrace();
            return null;
        } catch (Exception e) {
            pd.cancel();
            e.printStackTrace();
        } finally {

            // Runs on every path, including the returns inside try and catch, so the connection is
            // always released.
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;

    }

    /**
     * Wraps executeNewEKYC. onPreExecute shows a non-cancelable dialog on the UI thread,
     * doInBackground makes the blocking request, and onPostExecute cancels the dialog. Because
     * executeNewEKYC returns only after the whole reply is read, the dialog covers the full
     * request.
     */
    class executeCheckNewEKYCProcess extends AsyncTask<Void, Void, Void> {
        /**
         * Created when the task object is built. That happens inside runOnUiThread, so the dialog
         * is made on the UI thread.
         */
        final ProgressDialog pd = new ProgressDialog(activity);

        @Override
        protected void onPreExecute() {
            pd.setMessage("Wait processing....");
            pd.show();
            pd.setCancelable(false);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Inside this inner class jsonObject means the fragment's field, so the body is the
            // msrno-only object.
            executeNewEKYC("https://portal.example/Mobileapp/IciciAeps.aspx/icicikycstatus", String.valueOf(jsonObject));
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            pd.cancel();
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Third step, with no dialog of its own because its AsyncTask supplies one. A "true" status
     * opens the screen for the selected service, and "false" opens EKYCActivity. The reply
     * handling, return value and error paths match executePostKycStatus, except that no catch here
     * calls demo.
     */
    public String executeNewEKYC(String targetURL, String urlParameters) {
        URL url;
        HttpURLConnection connection = null;

        try {
            //Create connection
            url = new URL(targetURL);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type",
                    "application/json");
            connection.setRequestProperty("Content-Length", "" +
                    Integer.toString(urlParameters.getBytes().length));
            connection.setRequestProperty("Content-Language", "en-US");
            connection.setUseCaches(false);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setConnectTimeout(95000);
            connection.setReadTimeout(95000);

            DataOutputStream wr = new DataOutputStream(
                    connection.getOutputStream());
            wr.writeBytes(urlParameters);
            wr.flush();
            wr.close();

            //Get Response
            InputStream is = connection.getInputStream();
            BufferedReader rd = new BufferedReader(new InputStreamReader(is));
            String line;
            StringBuffer response = new StringBuffer();
            Log.d("res", String.valueOf(response));
            while ((line = rd.readLine()) != null) {
                response.append(line);
                String res = new JSONObject(line).getString("d");

                res.replaceAll("^\"+|\"+$", "");
                final JSONObject jsonObject = new JSONObject(res);
                if (jsonObject.getString("status").equalsIgnoreCase("true")) {

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {


                                // Tested in a fixed order: ExpressPayout, IciciAeps, Payout,
                                // YBLAeps, ExpressDMR, cash deposit, then MATM. The first true
                                // flag wins, and since a tap sets only one flag, exactly one
                                // branch runs for positions 1 to 5.
                                if (isExpressPayout) {
                                    activity.startActivity(new Intent(activity, ExpressPayout.class));
                                }else if (isIciciAeps) {
                                    activity.startActivity(new Intent(activity, NewAeps.class));
                                }else if (isPayout) {
                                    activity.startActivity(new Intent(activity, Payout.class));
                                }else if (isYBLAeps) {
                                    activity.startActivity(new Intent(activity, SearchCustomer.class));
                                }else if (isExpressDMR) {
                                    activity.startActivity(new Intent(activity, ExpressDMR.class));
                                }else if (isIciciCashDeposit) {
                                    activity.startActivity(new Intent(activity, CashDepositActivity.class));
                                }else if (isIciciMatm) {
                                    activity.startActivity(new Intent(activity, ICICIUserCheckActivity.class));
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }else if (jsonObject.getString("status").equalsIgnoreCase("false")) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {

                                // Fragment.startActivity throws IllegalStateException when the
                                // fragment is no longer attached. The catch below only prints it,
                                // so no screen opens in that case.
                                startActivity(new Intent(activity, EKYCActivity.class));

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                response.append('\r');
            }

            rd.close();

            return response.toString();

        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            return null;

        } catch (MalformedURLException ex) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
            return null;

        } catch (UnknownHostException ex) {
            ex.printStackTrace();
            return null;

        } catch (IOException ex) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
            return null;
        } catch (JSONException ex) {
            ex.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;

    }

    /**
     * Fetches stored merchant details with the memberid and msrno body, using 75-second timeouts.
     * "true" opens the onboarding form prefilled from "data", and "false" toasts the server's
     * "message". Reply reading, return value and error handling follow executePostKycStatus.
     */
    public String onBoardKycIcici(String targetURL, String urlParameters) {
        URL url;
        HttpURLConnection connection = null;
        final ProgressDialog pd = GoogleProgressDialog.showLoading(activity);

        try {
            //Create connection
            url = new URL(targetURL);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type",
                    "application/json");
            connection.setRequestProperty("Content-Length", "" +
                    Integer.toString(urlParameters.getBytes().length));
            connection.setRequestProperty("Content-Language", "en-US");
            connection.setUseCaches(false);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setConnectTimeout(75000);
            connection.setReadTimeout(75000);

            DataOutputStream wr = new DataOutputStream(
                    connection.getOutputStream());
            wr.writeBytes(urlParameters);
            wr.flush();
            wr.close();

            //Get Response
            InputStream is = connection.getInputStream();
            BufferedReader rd = new BufferedReader(new InputStreamReader(is));
            String line;
            StringBuffer response = new StringBuffer();
            Log.d("res", String.valueOf(response));
            while ((line = rd.readLine()) != null) {
                response.append(line);

                pd.cancel();

                String res = new JSONObject(line).getString("d");

                res.replaceAll("^\"+|\"+$", "");
                final JSONObject jsonObject = new JSONObject(res);
                if (jsonObject.getString("status").equalsIgnoreCase("true")) {

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // getJSONObject throws if "data" is missing or is not an object.
                                // The catch below then prints it and no dialog opens.
                                JSONObject jsonObject1 = jsonObject.getJSONObject("data");

                                if (jsonObject1 != null) {

                                    // org.json's getString throws JSONException for a missing key
                                    // instead of returning null, so a reply lacking any of these
                                    // seven fields aborts before the dialog.
                                    String merhantname = jsonObject1.getString("merhantname") !=null ? jsonObject1.getString("merhantname") : "";
                                    String merchantPhone = jsonObject1.getString("merchantphone") !=null ? jsonObject1.getString("merchantphone") : "";
                                    String pan = jsonObject1.getString("pan") !=null ? jsonObject1.getString("pan") : "";
                                    String address = jsonObject1.getString("address") !=null ? jsonObject1.getString("address") : "";
                                    String pin = jsonObject1.getString("pin") !=null ? jsonObject1.getString("pin") : "";
                                    String state = jsonObject1.getString("state") !=null ? jsonObject1.getString("state") : "";
                                    String city = jsonObject1.getString("city") !=null ? jsonObject1.getString("city") : "";

                                    // Arguments follow the parameter order of showOnboardKycDialog
                                    // (name, phone, pin, pan, address, state, city), not the order
                                    // the fields were read.
                                    showOnboardKycDialog(merhantname,merchantPhone,pin,pan,address,state,city);

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }else if (jsonObject.getString("status").equalsIgnoreCase("false")) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {

                                // Runs on the UI thread because it is a toast. The message text
                                // comes straight from the server reply.
                                Toast.makeText(activity, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                response.append('\r');
            }

            rd.close();

            return response.toString();

        } catch (SocketTimeoutException e) {
            demo.showDialog(activity);
            pd.cancel();
            e.printStackTrace();
            return null;

        } catch (MalformedURLException ex) {
            pd.cancel();
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
            return null;

        } catch (UnknownHostException ex) {
            pd.cancel();
            ex.printStackTrace();
            return null;

        } catch (IOException ex) {
            pd.cancel();
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
            return null;
        } catch (JSONException ex) {
            demo.showDialog(activity);
            pd.cancel();
            ex.printStackTrace();
            return null;
        } catch (Exception e) {
            pd.cancel();
            e.printStackTrace();
        } finally {

            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;

    }

    /**
     * Body for the submitkyc post. It is replaced each time the onboarding dialog opens and filled
     * only when every check passes.
     */
    JsonObject jsonObject3;

    /**
     * Must be called on the UI thread, as onBoardKycIcici does through runOnUiThread. It shows
     * editable merchant fields, checks them on Submit, and posts them with executePostKycSubmit.
     * Cancel only closes the dialog.
     */
    private void showOnboardKycDialog(String name, String mobile, String pin, String pan, String address, String state, String city) {
        ViewGroup viewGroup = activity.findViewById(android.R.id.content);
        // Passing the content view as parent with attach false gives the inflated layout its
        // layout params without adding it to that parent.
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.onboard_kyc_icici_layout, viewGroup, false);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        EditText et_name = dialogView.findViewById(R.id.et_name);
        EditText et_mobile = dialogView.findViewById(R.id.et_mobile);
        EditText et_pin = dialogView.findViewById(R.id.et_pin);
        EditText et_pan = dialogView.findViewById(R.id.et_pan);
        EditText et_address = dialogView.findViewById(R.id.et_address);
        EditText et_state = dialogView.findViewById(R.id.et_state);
        EditText et_city = dialogView.findViewById(R.id.et_city);

        et_name.setText(name);
        et_mobile.setText(mobile);
        et_pin.setText(pin);
        et_pan.setText(pan);
        et_address.setText(address);
        et_state.setText(state);
        et_city.setText(city);

        jsonObject3 = new JsonObject();

        // Five letters, four digits, one letter, and matches() needs the whole text to fit.
        // "ABCDE1234F" passes, while "ABCDE1234" or "ABCDE1234F1" fail.
        Pattern panPattern = Pattern.compile("(([A-Za-z]{5})([0-9]{4})([a-zA-Z]))");

        Button Submit = dialogView.findViewById(R.id.buttonSubmit);
        Button cancel = dialogView.findViewById(R.id.buttoncancel);

        // Not cancelable, so back and outside taps do nothing. Only Cancel or a submitted request
        // closes it.
        builder.setCancelable(false);
        builder.setView(dialogView);

        AlertDialog dailog = builder.create();

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dailog.dismiss();
            }
        });

        Submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Checks run in this order and only the first failure is toasted, so one tap
                // reports one problem. Nothing is sent until every check passes.
                if (TextUtils.isEmpty(et_name.getText())) {
                    Toast.makeText(activity, "please enter name", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(et_mobile.getText())) {
                    Toast.makeText(activity, "please enter mobile number", Toast.LENGTH_SHORT).show();
                } else if (et_mobile.getText().length() < 10) {
                    // Only a lower bound is enforced. Nine digits are rejected, while ten or
                    // twelve are accepted.
                    Toast.makeText(activity, "Invalid mobile number!", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(et_pin.getText())) {
                    Toast.makeText(activity, "please enter PIN", Toast.LENGTH_SHORT).show();
                } else if (et_pin.getText().length() < 6) {
                    // A PIN shorter than six characters is rejected. Longer values pass this
                    // check.
                    Toast.makeText(activity, "Invalid PIN", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(et_pan.getText())) {
                    Toast.makeText(activity, "please enter PAN number!", Toast.LENGTH_SHORT).show();
                } else if (!panPattern.matcher(et_pan.getText().toString()).matches()) {
                    // Uses the PAN pattern compiled above, so lowercase letters are accepted as
                    // well.
                    Toast.makeText(activity, "invalid pan number!", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(et_address.getText())) {
                    Toast.makeText(activity, "please enter address", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(et_state.getText().toString())) {
                    Toast.makeText(activity, "please enter state name", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(et_city.getText().toString())) {
                    Toast.makeText(activity, "please enter city name", Toast.LENGTH_SHORT).show();
                } else {
                    // addProperty replaces an existing key, so a second Submit on the same dialog
                    // overwrites the earlier values rather than duplicating them.
                    jsonObject3.addProperty("memberid", memberid);
                    jsonObject3.addProperty("msrno", msr);
                    jsonObject3.addProperty("c_merchantname", et_name.getText().toString());
                    jsonObject3.addProperty("c_merchantphone", et_mobile.getText().toString());
                    jsonObject3.addProperty("c_pan", et_pan.getText().toString());
                    jsonObject3.addProperty("c_pin", et_pin.getText().toString());
                    jsonObject3.addProperty("c_address", et_address.getText().toString());
                    jsonObject3.addProperty("c_state", et_state.getText().toString());
                    jsonObject3.addProperty("c_city", et_city.getText().toString());

                    // The dialog is dismissed only after executePostKycSubmit returns, on the
                    // worker thread that makes the request.
                    new Thread() {
                        public void run() {
                            executePostKycSubmit("https://portal.example/MobileApp/IciciAeps.aspx/submitkyc", String.valueOf(jsonObject3));
                            dailog.dismiss();
                        }
                    }.start();
                }
            }
        });

        // Shown only after both listeners are set, so no tap can reach a button without a handler.
        dailog.show();

    }

    /**
     * Final step. It posts the merchant details with 75-second timeouts and toasts the server's
     * "message" when status is "true" or "false". Other statuses show nothing. Reply reading,
     * return value and error handling follow the other POST methods.
     */
    public String executePostKycSubmit(String targetURL, String urlParameters) {
        URL url;
        HttpURLConnection connection = null;
        final ProgressDialog pd = GoogleProgressDialog.showLoading(activity);

        try {
            //Create connection
            url = new URL(targetURL);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type",
                    "application/json");
            connection.setRequestProperty("Content-Length", "" +
                    Integer.toString(urlParameters.getBytes().length));
            connection.setRequestProperty("Content-Language", "en-US");
            connection.setUseCaches(false);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setConnectTimeout(75000);
            connection.setReadTimeout(75000);

            DataOutputStream wr = new DataOutputStream(
                    connection.getOutputStream());
            // The bytes that Content-Length counts; writeBytes would drop the high byte of each
            // character outside Latin-1.
            wr.write(urlParameters.getBytes());
            wr.flush();
            wr.close();

            //Get Response
            InputStream is = connection.getInputStream();
            BufferedReader rd = new BufferedReader(new InputStreamReader(is));
            String line;
            StringBuffer response = new StringBuffer();
            Log.d("res", String.valueOf(response));
            while ((line = rd.readLine()) != null) {
                response.append(line);

                // Cancelled on the first reply line. Without a line, only a catch branch cancels
                // the dialog.
                pd.cancel();

                String res = new JSONObject(line).getString("d");

                res.replaceAll("^\"+|\"+$", "");
                final JSONObject jsonObject = new JSONObject(res);
                // Both outcomes show the server's "message". Only the branch taken differs, so the
                // text alone tells the user whether onboarding succeeded.
                if (jsonObject.getString("status").equalsIgnoreCase("true")) {

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {

                                Toast.makeText(activity, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }else if (jsonObject.getString("status").equalsIgnoreCase("false")) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {

                                Toast.makeText(activity, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                response.append('\r');
            }

            rd.close();

            return response.toString();

        } catch (SocketTimeoutException e) {
            demo.showDialog(activity);
            pd.cancel();
            e.printStackTrace();
            return null;

        } catch (MalformedURLException ex) {
            pd.cancel();
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
            return null;

        } catch (UnknownHostException ex) {
            pd.cancel();
            ex.printStackTrace();
            return null;

        } catch (IOException ex) {
            pd.cancel();
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
            return null;
        } catch (JSONException ex) {
            demo.showDialog(activity);
            pd.cancel();
            ex.printStackTrace();
            return null;
        } catch (Exception e) {
            pd.cancel();
            e.printStackTrace();
        } finally {

            // Disconnects on every path, as in the other POST methods.
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;

    }
}
