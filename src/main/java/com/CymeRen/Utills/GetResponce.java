package com.CymeRen.Utills;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Posts a form to the backend. data.get(0) is the URL; every later index i is sent as the field
 * key.get(i) with the value data.get(i) (a null value goes as the text null). The result is the
 * reply body, or "" when the request fails, which the callers' JSON parsing then rejects.
 */
public class GetResponce extends AsyncTask<Void, Void, String> {

    private final ArrayList<String> key;
    private final ArrayList<String> data;

    public GetResponce(Context context, ArrayList<String> key, ArrayList<String> data) {
        this.key = key;
        this.data = data;
    }

    @Override
    protected String doInBackground(Void... voids) {
        HttpURLConnection connection = null;
        try {
            StringBuilder form = new StringBuilder();
            for (int i = 1; i < data.size(); i++) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(key.get(i), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(data.get(i)), "UTF-8"));
            }
            byte[] body = form.toString().getBytes("UTF-8");

            connection = (HttpURLConnection) new URL(data.get(0)).openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setConnectTimeout(60000);
            connection.setReadTimeout(60000);
            connection.setDoOutput(true);
            OutputStream os = connection.getOutputStream();
            os.write(body);
            os.close();

            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder response = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                response.append(line);
            }
            reader.close();
            return response.toString();
        } catch (IOException e) {
            Log.e("GetResponce", "request to " + data.get(0) + " failed", e);
            return "";
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
