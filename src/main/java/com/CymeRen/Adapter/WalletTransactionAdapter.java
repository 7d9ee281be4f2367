/*
 * Binds WalletTransactionBean records to rows of the list_wallet_transaction layout, one row per
 * record in the order of the caller's list. getView reuses a recycled row and its cached
 * ViewHolder when it is given one. It then writes the date, amount, balance and narration as text
 * and turns the factor code into a word.
 */
package com.CymeRen.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.CymeRen.Beans.WalletTransactionBean;
import com.CymeRen.R;

import java.util.ArrayList;
import java.util.List;

public class WalletTransactionAdapter extends BaseAdapter {
    /**
     * Replaced by the caller's list in the constructor, and that same list is read on every call.
     */
    List<WalletTransactionBean> walletTransactionBeans = new ArrayList<>();
    private Context mContext;
    private LayoutInflater layoutInflater;

    public WalletTransactionAdapter(Context context, List<WalletTransactionBean> walletTransactionBeans) {
        this.walletTransactionBeans = walletTransactionBeans;
        mContext = context;
        layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return walletTransactionBeans.size();
    }

    @Override
    public Object getItem(int i) {
        return walletTransactionBeans.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (convertView == null) {
            // The row is inflated against the parent without attaching, so the parent's layout
            // parameters apply to the new row.
            convertView = layoutInflater.inflate(R.layout.list_wallet_transaction, viewGroup, false);
            holder = new ViewHolder();
            holder.date = convertView.findViewById(R.id.date_walletTransaction);
            holder.amount = convertView.findViewById(R.id.amount_walletTransaction);
            holder.factor = convertView.findViewById(R.id.factor_walletTransaction);
            holder.balance = convertView.findViewById(R.id.balance_walletTransaction);
            holder.narration = convertView.findViewById(R.id.narration_walletTransaction);

            convertView.setTag(holder);
        } else {
            // A recycled row returns the holder stored under its tag, so the view lookups run only
            // once per inflated row.
            holder = (ViewHolder) convertView.getTag();
        }

        WalletTransactionBean walletTransactionBean= (WalletTransactionBean) getItem(i);
        holder.date.setText(walletTransactionBean.getDate());
        // Amount and balance go through String.valueOf, so they are shown in their default text
        // form.
        holder.amount.setText(String.valueOf(walletTransactionBean.getAmount()));
        // The factor is matched ignoring case: "Dr" or "dr" shows Debited and "Cr" shows Credited.
        // Any other value leaves the view's text unchanged.
        if (walletTransactionBean.getFactor().equalsIgnoreCase("Dr")) {
            holder.factor.setText("Debited");
        } else if (walletTransactionBean.getFactor().equalsIgnoreCase("Cr")) {
            holder.factor.setText("Credited");
        }
        holder.balance.setText(String.valueOf(walletTransactionBean.getBalance()));
        holder.narration.setText(walletTransactionBean.getNarration());
        Log.d("date...",walletTransactionBean.getDate());

        return convertView;
    }

    class ViewHolder {
        TextView date;
        TextView amount;
        TextView factor;
        TextView balance;
        TextView narration;
    }
}
