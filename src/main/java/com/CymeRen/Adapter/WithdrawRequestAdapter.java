/*
 * Displays WithdrawRequestBean records as rows of the list_withdraw_request layout, one row per
 * record in the caller's list. The first time a row is inflated, its six TextViews are found and
 * stored in a ViewHolder tag, and recycled rows reuse that holder. Each call then writes the
 * transaction id, amount, bank, account, approval date and status of the record at that position.
 */
package com.CymeRen.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.CymeRen.Beans.WithdrawRequestBean;
import com.CymeRen.R;

import java.util.ArrayList;
import java.util.List;

public class WithdrawRequestAdapter extends BaseAdapter {
    /**
     * Overwritten by the constructor's list. The adapter reads that list itself, so its current
     * size and contents decide the rows.
     */
    List<WithdrawRequestBean> withdrawRequestBeans = new ArrayList<>();
    private Context mContext;
    private LayoutInflater layoutInflater;

    public WithdrawRequestAdapter(Context context, List<WithdrawRequestBean> withdrawRequestBeans) {
        this.withdrawRequestBeans = withdrawRequestBeans;
        mContext = context;
        layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return withdrawRequestBeans.size();
    }

    @Override
    public Object getItem(int i) {
        return withdrawRequestBeans.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are positions, not values taken from the record.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (convertView == null) {
            // The row is inflated against the parent without attaching, so the parent's layout
            // parameters apply.
            convertView = layoutInflater.inflate(R.layout.list_withdraw_request, viewGroup, false);
            holder = new ViewHolder();
            holder.txnId = convertView.findViewById(R.id.txnId_withdrawRequest);
            holder.amount = convertView.findViewById(R.id.amount_withdrawRequest);
            holder.bankName = convertView.findViewById(R.id.bankName_withdrawRequest);
            holder.accNum = convertView.findViewById(R.id.accNum_withdrawRequest);
            holder.appDate = convertView.findViewById(R.id.approveDate_withdrawRequest);
            holder.status = convertView.findViewById(R.id.status_withdrawRequest);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // All six fields are set on every call, so a recycled row drops the previous request's
        // text.
        WithdrawRequestBean withdrawRequestBean= (WithdrawRequestBean) getItem(i);
        holder.txnId.setText(withdrawRequestBean.getTxnid());
        // The amount goes through String.valueOf, so it is shown in its default text form.
        holder.amount.setText(String.valueOf(withdrawRequestBean.getAmount()));
        // String.valueOf renders a null bank as the text "null", here and in the log call below.
        holder.bankName.setText(String.valueOf(withdrawRequestBean.getBank()));
        // The account number, approval date and status are passed to setText as they are.
        holder.accNum.setText(withdrawRequestBean.getAc());
        holder.appDate.setText(withdrawRequestBean.getAdate());
        holder.status.setText(withdrawRequestBean.getStattus());
        Log.d("bank...",String.valueOf(withdrawRequestBean.getBank()));

        return convertView;
    }

    class ViewHolder {
        TextView txnId;
        TextView amount;
        TextView bankName;
        TextView accNum;
        TextView appDate;
        TextView status;
    }
}
