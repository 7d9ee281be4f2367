/*
 * Binds PlanBean records to rows of the list_purchase_plan layout for an AdapterView, one row per
 * record in list order. The constructor keeps the caller's list and a LayoutInflater, and
 * getCount, getItem and getView all read that same list, so its size and order decide the rows.
 * getView reuses a recycled row when it gets one, finds its nine TextViews only once per inflated
 * row and caches them in a ViewHolder tag. It then fills each TextView from one field of the
 * record, showing a blank wherever the value's text is "null".
 */
package com.CymeRen.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.CymeRen.Beans.PlanBean;
import com.CymeRen.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PlanListAdapter extends BaseAdapter {
    /**
     * Replaced by the caller's list in the constructor, so this empty ArrayList is never read. The
     * adapter holds that list itself, so later changes to it show up in the next getCount and
     * getView calls.
     */
    List<PlanBean> planList = new ArrayList<>();
    private Context mContext;
    private LayoutInflater layoutInflater;

    public PlanListAdapter(Context context, List<PlanBean> planList) {
        this.planList = planList;
        mContext = context;
        layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return planList.size();
    }

    @Override
    public Object getItem(int i) {
        return planList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so it does not stay with a record when the list order
        // changes.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // A null convertView means no row is available to recycle, so a new one is inflated and
        // its views are looked up once. Passing the parent with attachToRoot false applies the
        // parent's layout parameters to the row and leaves attaching it to the AdapterView.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_purchase_plan, viewGroup, false);
            holder = new ViewHolder();
            holder.member_id = convertView.findViewById(R.id.member_id);
            holder.member_name = convertView.findViewById(R.id.member_name);
            holder.for_member = convertView.findViewById(R.id.for_member);
            holder.number_of_id = convertView.findViewById(R.id.number_of_id);
            holder.price = convertView.findViewById(R.id.price);
            holder.transaction_id = convertView.findViewById(R.id.transaction_id);
            holder.status = convertView.findViewById(R.id.status);
            holder.request_date = convertView.findViewById(R.id.request_date);
            holder.active_date = convertView.findViewById(R.id.active_date);

            convertView.setTag(holder);
        } else {
            // A recycled row already carries its ViewHolder as its tag, so no findViewById calls
            // are repeated. Every field below is written again because the row still shows the
            // text of the record it held before.
            holder = (ViewHolder) convertView.getTag();
        }

        PlanBean planBean= (PlanBean) getItem(i);
        Log.d("Xmember",planBean.getMemberId());

        // The text "null", in any case, becomes an empty string rather than being shown; for
        // example, a member id of "NULL" leaves member_id blank.
        if (planBean.getMemberId().equalsIgnoreCase("null")) {
            holder.member_id.setText("");
        } else {
            holder.member_id.setText(planBean.getMemberId());
        }

        if (planBean.getMemberName().equalsIgnoreCase("null")) {
            holder.member_name.setText("");
        } else {
            holder.member_name.setText(planBean.getMemberName());
        }
        if (planBean.getMembertype().equalsIgnoreCase("null")) {
            holder.for_member.setText("");
        } else {
            holder.for_member.setText(planBean.getMembertype());
        }
        // String.valueOf turns a null reference into "null", so for these wrapped values the same
        // test blanks a missing value as well as one whose text is "null".
        if (String.valueOf(planBean.getIdpurchase()).equalsIgnoreCase("null")) {
            holder.number_of_id.setText("");
        } else {
            holder.number_of_id.setText(String.valueOf(planBean.getIdpurchase()));
        }
        if (String.valueOf(planBean.getAmount()).equalsIgnoreCase("null")) {
            holder.price.setText("");
        } else {
            holder.price.setText(String.valueOf(planBean.getAmount()));
        }
        if (planBean.getTranId().equalsIgnoreCase("null")) {
            holder.transaction_id.setText("");
        } else {
            holder.transaction_id.setText(planBean.getTranId());
        }
        if (String.valueOf(planBean.getActiveStatus()).equalsIgnoreCase("null")) {
            holder.status.setText("");
        } else {
            holder.status.setText(String.valueOf(planBean.getActiveStatus()));
        }
        if (planBean.getRequestDate().equalsIgnoreCase("null")) {
            holder.request_date.setText("");
        } else {
            holder.request_date.setText(planBean.getRequestDate());
        }
        if (String.valueOf(planBean.getActiveDate()).equalsIgnoreCase("null")) {
            holder.active_date.setText("");
        } else {
            holder.active_date.setText(String.valueOf(planBean.getActiveDate()));
        }

        // Create SimpleDateFormat object with the input date format.
        SimpleDateFormat dateFormatFrom = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss aaa");

        try {
            // Parse the string to a date object.
            Date date = dateFormatFrom.parse("1542700490000");
            // Create SimpleDateFormat object with the desired date format.
            SimpleDateFormat dateFormatTo = new SimpleDateFormat("dd MMM yyyy");

            // Log the date in the desired format.
            Log.d("Xdate",dateFormatTo.format(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }


            return convertView;
    }

    public static class ViewHolder {
        public TextView member_id;
        public TextView member_name;
        public TextView for_member;
        public TextView number_of_id;
        public TextView price;
        public TextView transaction_id;
        public TextView status;
        public TextView request_date;
        public TextView active_date;
    }
}
