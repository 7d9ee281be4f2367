/*
 * Shows TransactionHistoryBean records as rows of the items_transacton_history layout, one row per
 * record in list order. The constructor keeps the caller's list, and getCount, getItem and getView
 * all read it. getView inflates a row only when none is recycled and caches its eight TextViews in
 * a ViewHolder tag. It then copies each record's values into them as they are, with no formatting.
 */
package com.CymeRen.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.CymeRen.Beans.TransactionHistoryBean;
import com.CymeRen.R;

import java.util.ArrayList;
import java.util.List;

public class TransactionHistoryAdapter extends BaseAdapter {
    /**
     * Replaced by the caller's list in the constructor, so this empty ArrayList is never read.
     */
    List<TransactionHistoryBean> transactionHistoryBeans = new ArrayList<>();
    private Context mContext;
    private LayoutInflater layoutInflater;

    public TransactionHistoryAdapter(Context context, List<TransactionHistoryBean> transactionHistoryBeans) {
        this.transactionHistoryBeans = transactionHistoryBeans;
        mContext = context;
        layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return transactionHistoryBeans.size();
    }

    @Override
    public Object getItem(int i) {
        return transactionHistoryBeans.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift when records are inserted or removed.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (convertView == null) {
            // The row is inflated without a parent; the AdapterView attaches the returned row
            // itself.
            convertView = layoutInflater.inflate(R.layout.items_transacton_history, null);
            holder = new ViewHolder();
            holder.operator = convertView.findViewById(R.id.operator);
            holder.cutomerNumber = convertView.findViewById(R.id.cutomerNumber);
            holder.baseAmount =  convertView.findViewById(R.id.baseAmount);
            holder.transactionID = convertView.findViewById(R.id.transactionID);
            holder.memberID = convertView.findViewById(R.id.memberID);
            // The date field is bound to the view whose id is dated.
            holder.date =  convertView.findViewById(R.id.dated);
            holder.aadhar = convertView.findViewById(R.id.aadhar);
            holder.status = convertView.findViewById(R.id.status);
            convertView.setTag(holder);
        } else {
            // Recycled rows reuse the holder stored by setTag, which skips the view lookups.
            holder = (ViewHolder) convertView.getTag();
        }

        // Every field is rewritten on each call, since a recycled row still holds the previous
        // record's text.
        TransactionHistoryBean transactionHistoryBean = (TransactionHistoryBean) getItem(i);
        holder.operator.setText(transactionHistoryBean.getOperator());
        holder.cutomerNumber.setText(transactionHistoryBean.getCutomerNumber());
        holder.baseAmount.setText(transactionHistoryBean.getBaseAmount());
        holder.transactionID.setText(transactionHistoryBean.getTransactionID());
        holder.memberID.setText(transactionHistoryBean.getMemberID());
        holder.date.setText(transactionHistoryBean.getDate());
        holder.aadhar.setText(transactionHistoryBean.getAadhar());
       holder.status.setText(transactionHistoryBean.getStatus());


        return convertView;
    }

    class ViewHolder {
        TextView operator;
        TextView cutomerNumber;
        TextView baseAmount;
        TextView transactionID;
        TextView memberID;
        TextView date;
        TextView aadhar;
        TextView status;
    }
}
