/*
 * Shows the logged-in member's QR code records. On creation it binds views, reads login values
 * from shared preferences and requests the QRReport operation for the member id on a worker
 * thread. Each returned row becomes a bean, and the full list goes to an adapter on the UI thread.
 * When no rows come back, a no-record message replaces the list. Back navigation reverses the
 * opening slide animation.
 */
package com.CymeRen.Activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.CymeRen.Adapter.QRCodeListAdapter;
import com.CymeRen.Beans.QRCodeListBean;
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

public class QRCodeList extends AppCompatActivity {

    /**
     * The activity itself, used as the context for the Wi-Fi service lookup.
     */
    Context context = this;
    /**
     * These views are filled by ButterKnife.bind in onCreate and stay null until then.
     */
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.memberList)
    ListView memberList;
    @BindView(R.id.no_record)
    TextView noRecord;
    private WifiManager wm;

    private String mcode, memberid;
    private GoogleProgressDialog progressDialog;
    private String devip;
    private SharedPreferences sharedPreferences;
    private List<QRCodeListBean> qrCodeListBeans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Slide-in animation, reversed in onBackPressed.
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_list);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            WindowManager.LayoutParams winParams = window.getAttributes();
            winParams.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            window.setAttributes(winParams);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(ContextCompat.getColor(QRCodeList.this, R.color.colorPrimaryDark));
            }
        }
        // Binding must come before setBodyUI, which uses the toolbar at once and the list views
        // once the reply arrives.
        ButterKnife.bind(this);
        setBodyUI();
    }

    private void setBodyUI() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("QRCode List");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        progressDialog = new GoogleProgressDialog(this);
        wm = (WifiManager) context.getSystemService(WIFI_SERVICE);
        devip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        sharedPreferences = getSharedPreferences(getString(R.string.sharedlogin), MODE_PRIVATE);
        mcode = sharedPreferences.getString("MyCode", "");
        memberid = sharedPreferences.getString("Memberid", "");
        // Created once here. getmemberList only appends to it.
        qrCodeListBeans = new ArrayList<>();
        getmemberList();
    }

    /**
     * Requests QRReport with the stored member id as the only argument after the operation name.
     */
    private void getmemberList() {
        progressDialog.show();
        ArrayList<String> key = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();

        data.add(ApiConstants.BaseUrl);
        data.add("QRReport");
        data.add(memberid);

        key.add("url");
        key.add("OperationName");
        key.add("memberid");

        Log.d("params get MemberList", ApiConstants.BaseUrl + "....listreg..." + mcode + "..." + ApiConstants.deviceid + "..." + devip + "..." + memberid);

        Thread thread = new Thread() {
            @Override
            public void run() {
                GetResponce mDownload = new GetResponce(QRCodeList.this, key, data);
                try {
                    // Waits on this worker thread for the whole reply before parsing it.
                    String output = mDownload.execute().get();
                    Log.d("response", output);
                    progressDialog.dismiss();
                    JSONObject jObject = new JSONObject(output);
                    JSONArray jArray = jObject.getJSONArray("QRReport");
                    // Beans are built on the worker thread. The list reaches the UI only after the
                    // loop finishes, so the adapter gets every parsed row.
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject obj = jArray.getJSONObject(i);
                        QRCodeListBean qrCodeListBean = new QRCodeListBean();
                        qrCodeListBean.setId(obj.getString("id"));
                        qrCodeListBean.setCustomername(obj.getString("customername"));
                        qrCodeListBean.setBankiin(obj.getString("bankiin"));
                        qrCodeListBean.setBankname(obj.getString("bankname"));
                        qrCodeListBean.setMobile(obj.getString("mobile"));
                        // Keys are case-sensitive and mixed, for example Status and QR next to id.
                        // A missing key throws and skips the whole UI update.
                        qrCodeListBean.setStatus(obj.getString("Status"));
                        qrCodeListBean.setQR(obj.getString("QR"));
                        qrCodeListBean.setMemberId(obj.getString("MemberId"));
                        qrCodeListBean.setAddDate(obj.getString("AddDate"));
                        qrCodeListBean.setAadhar(obj.getString("aadhar"));
                        qrCodeListBean.setQRPIN(obj.getString("QRPIN"));
                        qrCodeListBeans.add(qrCodeListBean);
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // An empty reply hides the list and shows the no-record text. The
                            // adapter is set in either case.
                            if (qrCodeListBeans.size() == 0) {
                                noRecord.setVisibility(View.VISIBLE);
                                memberList.setVisibility(View.GONE);
                            } else {
                                noRecord.setVisibility(View.GONE);
                                memberList.setVisibility(View.VISIBLE);
                            }
                            QRCodeListAdapter adapter = new QRCodeListAdapter(QRCodeList.this, qrCodeListBeans);
                            memberList.setAdapter(adapter);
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

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        // Plays the closing slide after the back handling, the same one onBackPressed plays.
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
