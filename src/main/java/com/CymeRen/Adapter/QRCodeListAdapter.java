/*
 * Fills rows of the qrcode_list_item layout from QRCodeListBean records and wires each row's
 * button to turn that record's QR text into an image. getView caches the six TextViews and the
 * button in a ViewHolder on first inflation and rebinds them for every position. The click handler
 * sizes a square from the screen, encodes the text with QRGEncoder and hands the resulting PNG to
 * QrCode as a base64 Intent extra. The encoder and bitmap fields are shared by all rows and are
 * overwritten on each click.
 */
package com.CymeRen.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.Base64;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import androidmads.library.qrgenearator.QRGContents;
import androidmads.library.qrgenearator.QRGEncoder;

import com.CymeRen.Activity.QrCode;
import com.CymeRen.Beans.QRCodeListBean;
import com.CymeRen.R;
import com.google.zxing.WriterException;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists QR records. Each row's button renders that record's QR text as a bitmap and opens QrCode
 * (the "My Qr Code" screen) with it.
 */
public class QRCodeListAdapter extends BaseAdapter {

    /**
     * Replaced by the list passed to the constructor. The adapter keeps that list itself, so its
     * rows follow later changes to it.
     */
    List<QRCodeListBean> qrCodeListBeans = new ArrayList<>();
    private Context mContext;
    private LayoutInflater layoutInflater;
    /**
     * These fields are not per row: a click on any row writes a new encoder and bitmap into them.
     */
    private QRGEncoder qrgEncoder;
    private Bitmap bitmap;


    public QRCodeListAdapter(Context context, List<QRCodeListBean> qrCodeListBeans) {
        this.qrCodeListBeans = qrCodeListBeans;
        mContext = context;
        layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return qrCodeListBeans.size();
    }

    @Override
    public Object getItem(int i) {
        return qrCodeListBeans.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.qrcode_list_item, viewGroup, false);
            holder = new ViewHolder();
            holder.et_name= convertView.findViewById(R.id.et_name);
            holder.et_bank_name= convertView.findViewById(R.id.et_bank_name);
            holder.et_mobile= convertView.findViewById(R.id.et_mobile);
            holder.et_adhar= convertView.findViewById(R.id.et_adhar);
            holder.et_mem_id= convertView.findViewById(R.id.et_mem_id);
            holder.et_qr_mpin= convertView.findViewById(R.id.et_qr_mpin);
            holder.btn_qr= convertView.findViewById(R.id.btn_qr);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.et_name.setText(qrCodeListBeans.get(position).getCustomername());
        holder.et_bank_name.setText(qrCodeListBeans.get(position).getBankname());
        holder.et_mobile.setText(qrCodeListBeans.get(position).getMobile());
        holder.et_adhar.setText(qrCodeListBeans.get(position).getAadhar());
        holder.et_mem_id.setText(qrCodeListBeans.get(position).getMemberId());
        holder.et_qr_mpin.setText(qrCodeListBeans.get(position).getQRPIN());
        // A new listener replaces the old one each time the row is bound, so a recycled button
        // acts for its current position. The position is final so that the anonymous class can
        // capture it.
        holder.btn_qr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The QR text is read at click time, not at bind time, from whatever entry sits at
                // that position then. An empty string does nothing.
                String qrCode=qrCodeListBeans.get(position).getQR();
                if (qrCode.length() > 0) {
                    WindowManager manager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                    Display display = manager.getDefaultDisplay();
                    Point point = new Point();
                    display.getSize(point);
                    int width = point.x;
                    int height = point.y;
                    // The QR side is three quarters of the smaller screen dimension, multiplied
                    // before dividing to keep integer precision; for example, a 1080 by 1920
                    // screen gives 1080 * 3 / 4 = 810 pixels.
                    int smallerDimension = width < height ? width : height;
                    smallerDimension = smallerDimension * 3 / 4;
                    qrgEncoder = new QRGEncoder(qrCode, null, QRGContents.Type.TEXT_TYPE, smallerDimension);
                    try {
                        bitmap = qrgEncoder.encodeAsBitmap();
                        Intent intent = new Intent(mContext, QrCode.class);
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // PNG is lossless, so the quality argument of 100 has no effect. The PNG
                        // travels in the Intent under the key "bitmap" as the base64 text that
                        // QrCode decodes.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                        intent.putExtra("bitmap", Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT));
                        mContext.startActivity(intent);
                    } catch (WriterException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView et_name;
        TextView et_bank_name;
        TextView et_mobile;
        TextView et_adhar;
        TextView et_mem_id;
        TextView et_qr_mpin;
        Button btn_qr;
    }
}
