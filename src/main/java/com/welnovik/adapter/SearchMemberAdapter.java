/*
 * Shows team members found by a search, one SelfRecord per item_leader_search_member_list row,
 * with the name, monthly and yearly rank, and monthly and yearly insured amount. Tapping a row
 * opens MemberInfoActivity for the record's Userstable. Row views are recycled through a
 * ViewHolder kept in each view's tag.
 */
package com.welnovik.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnovik.R;
import com.welnovik.model.SelfRecord;
import com.welnovik.model.Userstable;
import com.welnovik.ui.me.myteam.MemberInfoActivity;
import com.welnovik.util.DisplayUtil;

import java.util.List;

/**
 * 团位：搜索成员显示
 */
public class SearchMemberAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * Held by reference, so the adapter shows the caller's list as it stands when the view is next
     * refreshed.
     */
    private List<SelfRecord> mDatas;

    public SearchMemberAdapter(List<SelfRecord> datas, Activity activity) {
        this.mDatas = datas;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public SelfRecord getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    private ViewHolder holder;
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Kept only for a new row; a recycled row replaces it with the holder from its tag.
        holder = new ViewHolder();
        if (convertView == null){
            convertView = View.inflate(activity, R.layout.item_leader_search_member_list, null);
            holder.tv_rank_of_month = (TextView) convertView.findViewById(R.id.tv_rank_of_month);
            holder.tv_money_of_month = (TextView) convertView.findViewById(R.id.tv_money_of_month);
            holder.tv_rank_of_year = (TextView) convertView.findViewById(R.id.tv_rank_of_year);
            holder.tv_money_of_year = (TextView) convertView.findViewById(R.id.tv_money_of_year);
            holder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
            holder.layout_item = (LinearLayout) convertView.findViewById(R.id.layout_item);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        final SelfRecord bean = getItem(position);

        holder.tv_user_name.setText(bean.getName());

        //月度排名
        if (bean.getRankofmonth() == 0){
            holder.tv_rank_of_month.setText("未开单");
        }else {
            holder.tv_rank_of_month.setText(String.valueOf(bean.getRankofmonth()));
        }

        //年度排名
        if (bean.getRankofyear() == 0){
            holder.tv_rank_of_year.setText("未开单");
        }else {
            holder.tv_rank_of_year.setText(String.valueOf(bean.getRankofyear()));
        }


        //月度保额
        holder.tv_money_of_month.setText(DisplayUtil.formartToMillon(bean.getMoneyofmonth().doubleValue(), 2) + "元");
        //年度保额
        holder.tv_money_of_year.setText(DisplayUtil.formartToMillon(bean.getMoneyofyear().doubleValue(), 2) + "元");

        holder.layout_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user is read at tap time from the bean captured for this row.
                Userstable userstable = bean.getUser();
                MemberInfoActivity.startActivity(activity, userstable);
            }
        });


        return convertView;
    }
    /**
     * Holds the row's child views so findViewById runs only when a row is first inflated.
     */
    private class ViewHolder{
        //初始状态显示界面
        private TextView tv_user_name;
        private LinearLayout layout_item;
        private TextView tv_rank_of_month;
        private TextView tv_money_of_month;
        private TextView tv_rank_of_year;
        private TextView tv_money_of_year;
    }
}
