package com.CymeRen;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.CymeRen.Utills.ApiConstants;
import com.CymeRen.Utills.GetResponce;

import java.util.ArrayList;

/**
 * Shared helpers of the KYC screens: the dialog shown when the server does not answer as
 * expected, and the video KYC status request.
 */
public class Demo {

    public void showDialog(Context context) {
        // Request failures are caught on worker threads too, so the dialog is built on the UI thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(context)
                        .setTitle("Server not responding")
                        .setMessage("The server did not answer. Please try again.")
                        .setPositiveButton("OK", null)
                        .show();
            }
        });
    }

    /**
     * Asks the recharge service for the member's video KYC status and returns its reply, or null
     * when the request could not be made.
     */
    public String executeVideoKYCStatusCheck(Activity activity, String msrno, String memberId) {
        ArrayList<String> key = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        data.add(ApiConstants.BaseUrl);
        data.add("videokycstatus");
        data.add(msrno);
        data.add(memberId);

        key.add("url");
        key.add("OperationName");
        key.add("msrno");
        key.add("memberid");
        try {
            return new GetResponce(activity, key, data).execute().get();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
