/*
 * Binds FeeDetailItemBean records to item_fee_detail rows in a ListView. getView reuses the
 * ViewHolder tagged on a recycled row, fills the amount and time, and then picks one of two kinds
 * of content by the record's type. Type 0 rows show the user name (hidden when null), the licence
 * plate and a red status. Any other type shows the bank name and a masked tail of the account
 * number.
 */
package com.welnovik.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnovik.R;
import com.welnovik.model.FeeDetailItemBean;
import com.welnovik.util.DisplayUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FeeDetailListAdapter extends BaseAdapter {

    private FragmentActivity mContext;
    /**
     * Replaced by the constructor's list, which is held without copying, so later changes to it
     * show after notifyDataSetChanged.
     */
    private List<FeeDetailItemBean> mDatas = new ArrayList<FeeDetailItemBean>();
    private LayoutInflater inflater;
    /**
     * One formatter is shared by all rows and uses the default locale and time zone.
     */
    private SimpleDateFormat dateFormat_yyyy_mm_dd_hh_mm = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public FeeDetailListAdapter(FragmentActivity context, List<FeeDetailItemBean> datas) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        mDatas = datas;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public FeeDetailItemBean getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private ViewHolder holder;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // For a recycled row, this fresh holder is discarded in favour of the one stored in its
        // tag.
        holder = new ViewHolder();
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_fee_detail, null);
            holder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
            holder.tv_licence_plate = (TextView) convertView.findViewById(R.id.tv_licence_plate);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        FeeDetailItemBean mFeeDetailItemBean = mDatas.get(position);

        holder.tv_money.setText("￥" + DisplayUtil.formartFloat2f(mFeeDetailItemBean.getMoney()));
        // getGetTime is read as epoch milliseconds by the Date constructor.
        holder.tv_time.setText(dateFormat_yyyy_mm_dd_hh_mm.format(new Date(mFeeDetailItemBean.getGetTime())));

        // Only type 0 counts as income; every other value, including 1, takes the bank-card
        // branch.
        if (mFeeDetailItemBean.getType() == TYPE_INCOME) {
            if (mFeeDetailItemBean.getUserName() == null)
                holder.tv_user_name.setVisibility(View.GONE);
            else {
                holder.tv_user_name.setVisibility(View.VISIBLE);
                holder.tv_user_name.setText(mFeeDetailItemBean.getUserName());
            }
            holder.tv_status.setText("+收入");
            holder.tv_status.setTextColor(mContext.getResources().getColor(R.color.money_red));
            holder.tv_licence_plate.setText(mFeeDetailItemBean.getLicenseplate());
        } else {
            holder.tv_status.setText("-提取");
            holder.tv_user_name.setVisibility(View.VISIBLE);
            holder.tv_status.setTextColor(mContext.getResources().getColor(R.color.base_color));
            // This branch needs getBankcardinfo and its account number to be non-null, or a
            // NullPointerException is thrown.
            holder.tv_user_name.setText(mFeeDetailItemBean.getBankcardinfo().getBank_name());
            String numStr = mFeeDetailItemBean.getBankcardinfo().getAccount_num();
            // Keeps the last getEndNum(length) characters: a 16-digit number keeps 4, a 4-digit
            // one keeps 1, and a 1-digit one keeps none, showing just the asterisk.
            String endNumStr = numStr.substring(numStr.length() - getEndNum(numStr.length()), numStr.length());
            holder.tv_licence_plate.setText("*" + endNumStr);
        }

        return convertView;
    }

    private int TYPE_INCOME = 0;

    private int TYPE_DRAW = 1;

    /**
     * Gives the tail length to reveal: 4 above 5 characters, 1 for 2 to 5, otherwise 0. The result
     * never exceeds length, so the substring start is never negative.
     */
    private static final int getEndNum(int length) {
        if (length > 5)
            return 4;
        else if (length >= 2)
            return 1;
        else
            return 0;
    }

    private class ViewHolder {
        TextView tv_user_name, tv_licence_plate, tv_time, tv_money, tv_status;
    }

}
