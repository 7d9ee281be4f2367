package com.CymeRen.Utills;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * A spinning progress indicator that the user cannot cancel; the screen dismisses it when its
 * request is answered.
 */
public class GoogleProgressDialog extends Dialog {

    public GoogleProgressDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(context));
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);
    }

    /**
     * Shows a "loading" ProgressDialog that the user cannot cancel. It is built on the UI thread; a
     * worker thread that asks for it waits until it is shown, and can then make its request, which
     * the UI thread may not. Its cancel and dismiss work from any thread.
     */
    public static ProgressDialog showLoading(final Activity activity) {
        FutureTask<ProgressDialog> shown = new FutureTask<>(new Callable<ProgressDialog>() {
            @Override
            public ProgressDialog call() {
                ProgressDialog pd = new ProgressDialog(activity);
                pd.setMessage("loading");
                pd.show();
                pd.setCancelable(false);
                return pd;
            }
        });
        activity.runOnUiThread(shown);
        try {
            return shown.get();
        } catch (InterruptedException | ExecutionException e) {
            throw new IllegalStateException(e);
        }
    }
}
