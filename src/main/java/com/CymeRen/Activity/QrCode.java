/*
 * Shows a QR image passed in as Base64 text, lets the user share it through a send intent, and
 * asks a server for the payment status of the QR's transaction. onCreate decodes the intent extras
 * into bmp and txnID, which initView and the click handlers then read. The status check builds a
 * key list and a value list matched by index, waits for the reply on a worker thread, and hands
 * the parsed JSON back to the UI thread. There it shows the status and, on success, restarts at
 * Home. Back and Up both go through a confirm-exit dialog.
 */
package com.CymeRen.Activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.CymeRen.R;
import com.CymeRen.Utills.GetResponce;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QrCode extends AppCompatActivity implements View.OnClickListener {

    private ImageView QR_Image;
    private ImageView share;
    /**
     * Decoded once in onCreate; the image view and shareImage both use this same bitmap.
     */
    private Bitmap bmp;
    Button chk_status;
    /**
     * Transaction id from the launching intent; it is null when the extra is absent, and it is
     * sent unchanged as the Txnid value.
     */
    String txnID;

    /**
     * Elapsed-realtime stamp of the last accepted status click, used for the one-second debounce;
     * the starting value of 0 lets the first click through.
     */
    private long mLastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code_view);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("My Qr Code");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        String image = null;
        if (intent != null) {
            image = intent.getStringExtra("bitmap");
            txnID = intent.getStringExtra("txnID");
        }

        // The data URI header is stripped before decoding, because only the Base64 text after it
        // is image data.
        byte[] decodedString = Base64.decode(image.replaceAll("data:image/png;base64,",""), Base64.DEFAULT);

        bmp = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        initView();
    }

    private void initView() {
        QR_Image = findViewById(R.id.QR_Image);
        share = findViewById(R.id.share);
        chk_status = findViewById(R.id.chk_status);

        // One listener, this activity, serves both buttons; onClick tells them apart by view id.
        share.setOnClickListener(this);
        chk_status.setOnClickListener(this);

        QR_Image.setImageBitmap(bmp);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.share:
                shareImage();
                break;
            case R.id.chk_status:
                // With an accepted click at 5000 ms and another at 5600 ms, 600 < 1000, so the
                // second click is dropped and mLastClickTime stays 5000; a click at 6000 passes.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                tokenAPI();
                break;
        }
    }

    private void tokenAPI() {
        // The dialog is non-cancelable, so it stays up until the worker dismisses it once a reply
        // has arrived.
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage("loading");
        pd.show();
        pd.setCancelable(false);

        final ArrayList<String> key, data;


        // key and data are parallel: entry i of key names entry i of data, so both lists must grow
        // in the same order.
        key = new ArrayList<>();
        data = new ArrayList<>();

        data.add("http://www.callback-host.example/App/AppUpi_paytm_Paymentcallback.aspx");
        data.add("checkstatuspaytm");
        data.add(txnID);


        key.add("url");
        key.add("OperationName");
        key.add("Txnid");

        // A QR opened from the list comes without a txnID, and Log refuses a null message.
        Log.d("txnID", String.valueOf(txnID));
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The request runs on its own thread because get() waits for the reply, which
                // would otherwise hold up the UI thread.
                Thread th = new Thread() {
                    @Override
                    public void run() {

                        GetResponce getResponce = new GetResponce(QrCode.this, key, data);

                        try {
                            String res = getResponce.execute().get();
                            Log.d("response", res);
                            // Dismissed as soon as a reply string arrives, before any parsing, so
                            // a malformed reply still closes the dialog.
                            pd.dismiss();

                            final JSONObject result = new JSONObject(res);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (result != null) {
                                        try {
                                            // A reply without a "token" array throws JSONException
                                            // here; it is only logged and the screen stays as it
                                            // is.
                                            final JSONArray jsonArray = result.getJSONArray("token");

                                            // The raw text must contain ResponseCode, and only the
                                            // first element of the array is read.
                                            if (res.contains("ResponseCode")) {
                                                JSONObject jsonObject = jsonArray.getJSONObject(0);
                                                final String ResponseCode = jsonObject.getString("ResponseCode");
                                                final String ResponseStatus = jsonObject.getString("ResponseStatus");

                                                try {
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // Code "0" only shows the status text; codes other
                                                            // than 0 and 1 show nothing at all.
                                                            if (ResponseCode.equalsIgnoreCase("0")) {
                                                                Snackbar.make(findViewById(android.R.id.content), ResponseStatus, Snackbar.LENGTH_SHORT).show();
                                                            }
                                                            else if (ResponseCode.equalsIgnoreCase("1")) {
                                                                Snackbar.make(findViewById(android.R.id.content), ResponseStatus, Snackbar.LENGTH_SHORT).show();
                                                                // On code 1 the button is recoloured and disabled,
                                                                // so the status cannot be requested again from this
                                                                // screen.
                                                                chk_status.setBackgroundColor(getResources().getColor(R.color.orange));
                                                                chk_status.setEnabled(false);

                                                                Intent intent = new Intent(QrCode.this, Home.class);
                                                                // NEW_TASK together with CLEAR_TASK removes this
                                                                // activity and the rest of the back stack, so Home
                                                                // becomes the only screen and Back cannot return to
                                                                // the QR.
                                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                                startActivity(intent);
                                                            }
                                                        }
                                                    });
                                                } catch (Exception e) {
                                                    e.printStackTrace();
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

    private void shareImage() {
        // insertImage gives null when the gallery refuses the image, and then there is nothing to share.
        String path = MediaStore.Images.Media.insertImage(getContentResolver(), bmp, "QrPass", "");
        if (path == null) {
            return;
        }
        Uri bmpUri = Uri.parse(path);
        Intent waIntent = new Intent(Intent.ACTION_SEND);
        // The later setType call replaces this one, so the intent goes out as image/jpeg carrying
        // both the text and the image stream.
        waIntent.setType("text/plain");
        // Because the intent is limited to one package, startActivity throws
        // ActivityNotFoundException when that app is absent, and the catch below then does
        // nothing.
        waIntent.setPackage("com.whatsapp");
        waIntent.putExtra(Intent.EXTRA_TEXT, "The text you wanted to share");
        waIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
        waIntent.setType("image/jpeg");
        // The receiving app needs read permission on the gallery Uri to open the image.
        waIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(waIntent);
        } catch (ActivityNotFoundException e) {

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int in = item.getItemId();
        // Every item returns true, which marks the event as handled; only the Up item runs the
        // back path.
        switch (in) {
            case android.R.id.home:
                onBackPressed();
                finish();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so Back alone never closes the screen; only the Yes
        // button finishes it.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        // Not cancelable, so touching outside the dialog or pressing Back again leaves it open
        // until the user picks an answer.
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setMessage("Are you sure you want to Exit?");
        alertDialogBuilder.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        finish();
                    }
                });
        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }


}
