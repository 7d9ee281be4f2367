/*
 * Lets a logged-in member buy a number of IDs for another member type. The screen loads member
 * types into a spinner, fetches the per-ID fee when a type is picked, multiplies it by the typed
 * count into a read-only total, and submits the purchase. A second button lists past purchases in
 * a dialog. Every request is built from login values that setBodyUI reads from shared preferences,
 * so setBodyUI must run before any network call. Each request runs GetResponce on a worker thread
 * and posts UI changes back with runOnUiThread. The fields selectedMemberId and Netamount carry
 * the choice from the spinner through the fee lookup and total to the submit, and are cleared
 * after a purchase response.
 */
package com.CymeRen.Activity;

import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.CymeRen.Adapter.PlanListAdapter;
import com.CymeRen.Adapter.SpinnerAdapter.SpinnerAdeptr;
import com.CymeRen.Beans.PlanBean;
import com.CymeRen.R;
import com.CymeRen.Utills.ApiConstants;
import com.CymeRen.Utills.GetResponce;
import com.CymeRen.Utills.GoogleProgressDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PurchasePlan extends AppCompatActivity implements View.OnClickListener {

    private Spinner member_type;
    private EditText per_id_fees, no_of_id, total_amount;
    private Button apply;
    private GoogleProgressDialog progressDialog;
    private WifiManager wm;
    private String devip;
    /**
     * Spinner labels. Index 0 holds the placeholder "Member Type", so real types start at 1.
     */
    ArrayList<String> memberType;
    /**
     * Type ids kept parallel to memberType. Index 0 is "none", matching the placeholder label, so
     * a spinner position indexes both lists alike.
     */
    ArrayList<String> memberId;
    /**
     * Netamount holds the per-ID fee string from checkplanfees. It stays null until a type is
     * chosen and is set back to null after a purchase.
     */
    private String mcode, memberid, Msrno, MemberTypeID, selectedMemberName, selectedMemberId,
            Netamount;
    private SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    private TextView all_purchase_plan;
    /**
     * Rebuilt on every getpurchaselist call and filled on the UI thread before the list dialog is
     * shown.
     */
    ArrayList<PlanBean> planBeans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Slide-in animation, reversed by the one played in onBackPressed.
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        setContentView(R.layout.activity_purchase_plan);
        // From API 23, drops the translucent status flag, lets content lay out under the status
        // bar and colours the bar with the primary dark colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            WindowManager.LayoutParams winParams = window.getAttributes();
            winParams.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            window.setAttributes(winParams);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(ContextCompat.getColor(PurchasePlan.this, R.color.colorPrimaryDark));
            }
        }
        setBodyUI();
    }

    private void setBodyUI() {
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setTitle("Purchase Plan");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        member_type = findViewById(R.id.member_type);
        per_id_fees = findViewById(R.id.per_id_fees);
        no_of_id = findViewById(R.id.no_of_id);
        total_amount = findViewById(R.id.total_amount);
        apply = findViewById(R.id.apply);
        all_purchase_plan = findViewById(R.id.all_purchase_plan);
        wm = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        // The Wi-Fi IPv4 address as dotted text, sent as loginip with the member type request.
        devip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        sharedPreferences = getSharedPreferences(getString(R.string.sharedlogin), MODE_PRIVATE);
        editor = sharedPreferences.edit();
        progressDialog = new GoogleProgressDialog(this);
        mcode = sharedPreferences.getString("MyCode", "");
        memberid = sharedPreferences.getString("Memberid", "");
        Msrno = sharedPreferences.getString("Msrno", "");
        // Unlike the other login keys, a missing MemberTypeID stays null rather than an empty
        // string, and is sent as such.
        MemberTypeID = sharedPreferences.getString("MemberTypeID", null);

        Log.d("memberId", memberid);
        apply.setOnClickListener(this);
        all_purchase_plan.setOnClickListener(this);
        // Fee and total are filled only by code, so the user can edit just the ID count.
        per_id_fees.setEnabled(false);
        total_amount.setEnabled(false);
        // Starts the type request before the selection listener is attached. The adapter is set
        // later from the worker thread.
        getMemberType();
        member_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Any real type starts a fee lookup. For example, picking position 2 sends
                // memberId.get(2) as targetmembertype to checkplanfees.
                if (i != 0) {
                    selectedMemberId = memberId.get(i);
                    selectedMemberName = memberType.get(i);
                    checkplanfees();
                } else {
                    selectedMemberId = null;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        no_of_id.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Parse failures on empty or missing values clear the total
                try {
                    // Once the count is non-empty, the first test alone lets the block run. An
                    // empty count or a missing fee then fails while parsing and lands in the
                    // catches below.
                    if (!TextUtils.isEmpty(no_of_id.getText().toString()) || !TextUtils.isEmpty(Netamount) || !no_of_id.getText().toString().equalsIgnoreCase("") || !Netamount.equalsIgnoreCase("")) {
                        // Multiplies the per-ID fee by the count and truncates to whole units. For
                        // example, a count of 3 with fee "150.50" gives 451.5, shown as 451.
                        int r = (int) (Integer.parseInt(no_of_id.getText().toString()) * Float.parseFloat(Netamount));
                        total_amount.setText(String.valueOf(r));
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    total_amount.setText("");
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    total_amount.setText("");
                }

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.all_purchase_plan:
                getpurchaselist();
                break;
            case R.id.apply:
                validationCheck();
                break;
        }
    }

    /**
     * Fetches member types with operation mmtype, sending the login code, device id, IP and member
     * id, then rebuilds the spinner from the reply.
     */
    private void getMemberType() {

        progressDialog.show();
        // key and data are parallel lists: each data entry pairs with the key at the same
        // position, so their order must change together.
        ArrayList<String> key = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();

        data.add(ApiConstants.BaseUrl);
        data.add("mmtype");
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

        Log.d("params get Membertype", ApiConstants.BaseUrl + "....mmtype..." + mcode + "..." + ApiConstants.deviceid + "..." + devip + "..." + memberid);
        // Both lists are replaced before the request, so a reload starts with only the placeholder
        // entry.
        memberType = new ArrayList<>();
        memberId = new ArrayList<>();
        memberType.add("Member Type");
        memberId.add("none");
        Thread thread = new Thread() {
            @Override
            public void run() {
                GetResponce mDownload = new GetResponce(PurchasePlan.this, key, data);
                try {
                    // get() waits for the result on this worker thread, keeping the wait off the
                    // UI thread.
                    String output = mDownload.execute().get();
                    Log.d("response", output);
                    JSONObject jObject = new JSONObject(output);
                    progressDialog.dismiss();
                    JSONArray jArray = jObject.getJSONArray("mmtype");
                    for (int i = 0; i < jArray.length(); i++) {
                        final JSONObject obj = jArray.getJSONObject(i);
                        // Rows are added on the UI thread, so the lists the spinner reads only
                        // ever change there.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                try {
                                    memberType.add(obj.getString("membertype"));
                                    memberId.add(obj.getString("membertypeid"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        });
                        // A fresh adapter is set after every row. Posted runnables run in order,
                        // so each adapter sees all rows added before it, and the last one shows
                        // the full list.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                SpinnerAdeptr adapter_state = new SpinnerAdeptr(PurchasePlan.this, memberType);

                                member_type.setAdapter(adapter_state);
                            }
                        });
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
        };
        thread.start();
    }

    /**
     * Asks for the fee per ID of the chosen target type, given the caller's msrno and own type id.
     * Only the first row of the checkplanfees array is read.
     */
    private void checkplanfees() {
        progressDialog.show();
        ArrayList<String> key = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();

        data.add(ApiConstants.BaseUrl);
        data.add("checkplanfees");
        data.add(Msrno);
        data.add(selectedMemberId);
        data.add(MemberTypeID);

        key.add("url");
        key.add("OperationName");
        key.add("msrno");
        key.add("targetmembertype");
        key.add("MemberTypeId");
        Log.d("params checkplanfees", ApiConstants.BaseUrl + "....checkplanfees..." + Msrno + "..." + selectedMemberId + "..." + MemberTypeID);
        Thread thread = new Thread() {
            @Override
            public void run() {
                GetResponce mDownload = new GetResponce(PurchasePlan.this, key, data);
                try {
                    String output = mDownload.execute().get();
                    Log.d("response", output);
                    JSONObject jObject = new JSONObject(output);
                    progressDialog.dismiss();
                    JSONArray jArray = jObject.getJSONArray("checkplanfees");
                    final JSONObject obj = jArray.getJSONObject(0);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                // Shown in the read-only fee box. The total is recomputed only
                                // when the ID count is next edited, not when the fee changes.
                                Netamount = obj.getString("Netamount");
                                per_id_fees.setText(Netamount);
                            } catch (JSONException e) {
                                e.printStackTrace();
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

    /**
     * Submits the purchase with the caller's ids, the target type, the computed total and the ID
     * count as typed. It is reached only through validationCheck.
     */
    private void purchaseplans() {
        progressDialog.show();
        ArrayList<String> key = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();

        data.add(ApiConstants.BaseUrl);
        data.add("purchaseplans");
        data.add(Msrno);
        data.add(selectedMemberId);
        data.add(MemberTypeID);
        data.add(memberid);
        // The total is sent as displayed, so it is the truncated whole-number value from the
        // watcher.
        data.add(total_amount.getText().toString());
        data.add(no_of_id.getText().toString());

        key.add("url");
        key.add("OperationName");
        key.add("msrno");
        key.add("targetmembertype");
        key.add("MemberTypeId");
        key.add("memberid");
        key.add("totalamount");
        key.add("noofid");


        Log.d("params get Membertype", ApiConstants.BaseUrl + "....mmtype..." + mcode + "..." + ApiConstants.deviceid + "..." + devip + "..." + memberid);

        Thread thread = new Thread() {
            @Override
            public void run() {
                GetResponce mDownload = new GetResponce(PurchasePlan.this, key, data);
                try {
                    String output = mDownload.execute().get();
                    Log.d("response", output);
                    JSONObject jObject = new JSONObject(output);
                    progressDialog.dismiss();
                    JSONArray jArray = jObject.getJSONArray("purchaseplans");
                    final JSONObject obj = jArray.getJSONObject(0);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                String res = obj.getString("RESPONSE");
                                String msg = obj.getString("MSG");
                                // The server RESPONSE and MSG are joined with no separator in the
                                // toast.
                                Toast.makeText(PurchasePlan.this, res + msg, Toast.LENGTH_SHORT).show();
                                // Resets the form for the next purchase. Clearing no_of_id fires
                                // the watcher, whose parse of the empty count clears the total as
                                // well.
                                member_type.setSelection(0);
                                selectedMemberId = null;
                                selectedMemberName = null;
                                no_of_id.setText("");
                                Netamount = null;
                                per_id_fees.setText("");
                                total_amount.setText("");
                            } catch (JSONException e) {
                                e.printStackTrace();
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

    /**
     * Loads the caller's past purchases by msrno and shows them in the list dialog.
     */
    private void getpurchaselist() {

        progressDialog.show();
        ArrayList<String> key = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();

        data.add(ApiConstants.BaseUrl);
        data.add("getpurchaselist");
        data.add(Msrno);

        key.add("url");
        key.add("OperationName");
        key.add("msrno");

        Log.d("params getpurchaselist", ApiConstants.BaseUrl + "....getpurchaselist..." + Msrno);
        planBeans = new ArrayList<>();
        Thread thread = new Thread() {
            @Override
            public void run() {
                GetResponce mDownload = new GetResponce(PurchasePlan.this, key, data);
                try {
                    String output = mDownload.execute().get();
                    Log.d("response", output);
                    final JSONObject jObject = new JSONObject(output);
                    progressDialog.dismiss();
                    if (jObject.getJSONArray("getpurchaselist") != null) {
                        final JSONArray jArray = jObject.getJSONArray("getpurchaselist");
                        // Beans are built in the first posted runnable and the dialog is opened in
                        // the second. Posts to the UI thread run in order, so the dialog receives
                        // the filled list.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    for (int i = 0; i < jArray.length(); i++) {
                                        PlanBean planBean = new PlanBean();
                                        final JSONObject obj = jArray.getJSONObject(i);

                                        planBean.setMemberId(obj.getString("MemberId"));
                                        planBean.setMemberName(obj.getString("MemberName"));
                                        planBean.setMembertype(obj.getString("membertype"));
                                        // idpurchase and amount are read as numbers. ActiveStatus
                                        // and ActiveDate keep whatever value the JSON holds, such
                                        // as JSONObject.NULL for a JSON null.
                                        planBean.setIdpurchase(obj.getInt("idpurchase"));
                                        planBean.setAmount(obj.getDouble("amount"));
                                        planBean.setTranId(obj.getString("TranId"));
                                        planBean.setActiveStatus(obj.get("ActiveStatus"));
                                        planBean.setRequestDate(obj.getString("RequestDate"));
                                        planBean.setActiveDate(obj.get("ActiveDate"));
                                        planBeans.add(planBean);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        });
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                PlanListDialog(planBeans);
                            }
                        });

                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(PurchasePlan.this, "No Records Found", Toast.LENGTH_SHORT).show();

                            }
                        });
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
        };
        thread.start();





    }

    //ValidationCheck
    private void validationCheck() {
        // Checks run in order and stop at the first failure: first a type must be chosen, then an
        // ID count entered.
        if (TextUtils.isEmpty(selectedMemberId)) {
            Toast.makeText(PurchasePlan.this, getResources().getString(R.string.please_select_member_type), Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(no_of_id.getText().toString())) {
            Toast.makeText(PurchasePlan.this, getResources().getString(R.string.please_fill_number_of_ids), Toast.LENGTH_SHORT).show();
        } else {
            purchaseplans();
        }
    }

    /**
     * Shows the given beans in a dialog built from dialog_purchase_plan, with a close icon that
     * dismisses it. An empty list opens the dialog with no rows.
     */
    public void PlanListDialog(final List<PlanBean> list) {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(PurchasePlan.this);
        // Inflated with no parent because the dialog provides the window. The view is set before
        // create() so the built dialog uses it.
        View dialogLayout = LayoutInflater.from(PurchasePlan.this).inflate(R.layout.dialog_purchase_plan, null);
        dialogBuilder.setView(dialogLayout);
        final AlertDialog alertDialog = dialogBuilder.create();
        ListView planList = dialogLayout.findViewById(R.id.planList);
        ImageView close = dialogLayout.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        PlanListAdapter adapter_state = new PlanListAdapter(PurchasePlan.this, list);
        planList.setAdapter(adapter_state);
        alertDialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            finish();
        }
        // Returns true for every item, so none falls through to default menu handling.
        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        // Plays the same closing animation as onBackPressed, reversing the slide used on opening.
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Reverses the slide-in set in onCreate.
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

}
