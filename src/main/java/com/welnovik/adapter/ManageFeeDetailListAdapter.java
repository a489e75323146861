/*
 * Binds a mixed list of monthly management-fee income records and management-fee withdrawal
 * records to rows of one layout, item_managee_fee_detail. getView reuses the ViewHolder tagged on
 * a recycled row and fills its four text views according to the runtime class of the item. Income
 * rows show the month, amount, a red status and the team's monthly premium total. Withdrawal rows
 * show the amount, time, a green status and a fixed caption.
 */
package com.welnovik.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnovik.R;
import com.welnovik.model.ManageFeeDetailItemBean;
import com.welnovik.model.ManageFeeWithDrawalDetail;
import com.welnovik.util.DisplayUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ManageFeeDetailListAdapter extends BaseAdapter {

    private FragmentActivity mContext;
    /**
     * Taken from the constructor without copying; it may hold objects of either record class.
     */
    private List<Object> mDatas = new ArrayList<Object>();
    private LayoutInflater inflater;
    private SimpleDateFormat dateFormat_yyyy_mm_dd_hh_mm = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public ManageFeeDetailListAdapter(FragmentActivity context, List<Object> datas) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        mDatas = datas;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private ViewHolder holder;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row swaps this new holder for the one stored in its tag.
        holder = new ViewHolder();
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_managee_fee_detail, null);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            holder.tv_monthOrderFee = (TextView) convertView.findViewById(R.id.tv_monthOrderFee);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Object object = mDatas.get(position);

        // Objects of any other class are not bound, so a recycled row keeps the text from its
        // previous position.
        if (object instanceof ManageFeeDetailItemBean) {
            ManageFeeDetailItemBean manageFeeDetailItemBean = (ManageFeeDetailItemBean) object;
            // Every hyphen in the month string becomes 年 and 月 is appended, so a YYYY-MM value
            // displays as YYYY年MM月.
            holder.tv_time.setText(manageFeeDetailItemBean.getMonth().replace("-", "年") + "月");
            holder.tv_money.setText("￥" + DisplayUtil.formartFloat2f(manageFeeDetailItemBean.getManageFee()));
            holder.tv_status.setText("+收入");
            holder.tv_status.setTextColor(mContext.getResources().getColor(R.color.money_red));
            // The premium total goes through DisplayUtil.formartToMillon with argument 2 and
            // follows a fixed label.
            holder.tv_monthOrderFee.setText("团队月度商业险总保费  " + DisplayUtil.formartToMillon(manageFeeDetailItemBean.getMonthOrderFee(), 2));
        }else  if (object instanceof ManageFeeWithDrawalDetail) {
            ManageFeeWithDrawalDetail manageFeeWithDrawalDetail = (ManageFeeWithDrawalDetail) object;

            holder.tv_money.setText("￥" + DisplayUtil.formartFloat2f(manageFeeWithDrawalDetail.getMoney()));
            holder.tv_status.setText("-提取");
            holder.tv_status.setTextColor(mContext.getResources().getColor(R.color.green_color));
            holder.tv_monthOrderFee.setText("管理费提现");
            // getTime is treated as epoch milliseconds and shown as yyyy-MM-dd HH:mm.
            holder.tv_time.setText(dateFormat_yyyy_mm_dd_hh_mm.format(new Date(manageFeeWithDrawalDetail.getTime())));
        }

        return convertView;
    }

    private class ViewHolder {
        TextView tv_time,  tv_money, tv_status ,tv_monthOrderFee;
    }

}
