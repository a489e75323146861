/*
 * Lists the teams a user has asked to join while the request is still under review, one
 * JugeJoinRequestTeamDataBean per row. Each row shows the leader name, member count, total fee,
 * team name and leader phone, and every bind sets its status to "审核中". Tapping the row only shows
 * a toast that the review is pending, while the call area opens DisplayUtil's call dialog for the
 * leader's phone. Rows are recycled through a ViewHolder kept in each view's tag.
 */
package com.welnovik.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnovik.R;
import com.welnovik.model.JugeJoinRequestTeamDataBean;
import com.welnovik.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 未通过加入团队的审核，出现的团队信息
 */
public class TeamListAdapterForPrepraredMemberActivity extends BaseAdapter {

    /**
     * Holds one row's child views, found once at inflation; tvLeaderTz is bound to the
     * tv_leader_name view.
     */
    private class ViewHolder {
        //初始状态显示界面
        private TextView tvLeaderTz;
        private TextView tvLeaderTyCount;
        private TextView tv_team_leader_phone;
        private TextView tv_status;
        private TextView tv_team_name;
        private TextView tvTotalBaofei;
        private LinearLayout layout_call_team_leader;

        private LinearLayout item_team_info;
    }

    private FragmentActivity mContext;
    private LayoutInflater inflater;
    /**
     * Overwritten by the constructor, so the adapter reads the caller's list directly.
     */
    private List<JugeJoinRequestTeamDataBean> mDatas = new ArrayList<JugeJoinRequestTeamDataBean>();
    private ViewHolder holder;

    public TeamListAdapterForPrepraredMemberActivity(FragmentActivity context, List<JugeJoinRequestTeamDataBean> teamList) {
        this.mContext = context;
        inflater = LayoutInflater.from(context);
        mDatas = teamList;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public JugeJoinRequestTeamDataBean getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Used only for a newly inflated row; recycled rows take the holder from their tag.
        holder = new ViewHolder();
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_team_list_for_preprared_member, null);
            holder.tvLeaderTz = (TextView) convertView.findViewById(R.id.tv_leader_name);
            holder.tvLeaderTyCount = (TextView) convertView.findViewById(R.id.tv_leader_ty_count);
            holder.tv_team_leader_phone = (TextView) convertView.findViewById(R.id.tv_team_leader_phone);
            holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            holder.tv_team_name = (TextView) convertView.findViewById(R.id.tv_team_name);
            holder.tvTotalBaofei = (TextView) convertView.findViewById(R.id.tv_total_baofei);
            holder.layout_call_team_leader = (LinearLayout) convertView.findViewById(R.id.layout_call_team_leader);
            holder.item_team_info = (LinearLayout) convertView.findViewById(R.id.item_team_info);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final JugeJoinRequestTeamDataBean bean = getItem(position);

        // Set on every bind, even when the bean is null, so every row answers a tap with the same
        // pending-review toast.
        holder.item_team_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(mContext, "您尚未通过入团审核，可点击团长电话致电团长！", Toast.LENGTH_SHORT).show();
            }
        });

        // Each field is set only when its value is present and cleared otherwise, so a row
        // recycled from another team shows none of that team's text.
        if (bean != null) {
            if (bean.getLeaderName() != null) {
                holder.tvLeaderTz.setText(bean.getLeaderName());
            } else {
                holder.tvLeaderTz.setText("");
            }

            // A member count of 0 is treated as missing and clears the field.
            if (bean.getAmount() != 0) {
                // A count of 12 shows as "12人".
                holder.tvLeaderTyCount.setText(bean.getAmount() + "人");
            } else {
                holder.tvLeaderTyCount.setText("");
            }

            // A zero total fee clears the field; any other value is formatted by
            // DisplayUtil.formartToMillon with 2 as its second argument, and no unit is appended.
            if (bean.getTotalFee() != 0) {
                holder.tvTotalBaofei.setText(DisplayUtil.formartToMillon(bean.getTotalFee(), 2));
            } else {
                holder.tvTotalBaofei.setText("");
            }

            if (bean.getTeamName() != null) {
                holder.tv_team_name.setText(bean.getTeamName());
            } else {
                holder.tv_team_name.setText("");
            }

            // The call listener is attached only when a phone number exists; without one, a
            // recycled row drops its earlier listener, which would call the previous team's leader.
            if (bean.getLeaderPhone() != null) {
                holder.tv_team_leader_phone.setText(bean.getLeaderPhone());
              holder.layout_call_team_leader.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  // The phone is read again at tap time from the bean captured for this row.
                  String strMobile = bean.getLeaderPhone();
                  DisplayUtil.showCallDialog(mContext, strMobile);
              }
          });
            } else {
                holder.tv_team_leader_phone.setText("");
                holder.layout_call_team_leader.setOnClickListener(null);
            }

        }

        // Set outside the null check, so a row whose bean is null still shows the review status
        // while its other fields keep their previous text.
        holder.tv_status.setText("审核中");

        return convertView;
    }
    
}
