/*
 * Shows a team ranking list in which String entries are section headers and RangeRecord entries
 * are ranked members. Two view types let the ListView recycle header rows and member rows
 * separately, and headers are disabled for clicks. Member rows show the rank, the name (or a
 * highlighted label for the logged-in user), the money, and a divider that is hidden before a
 * header or at the end of the list. Tapping a member row opens MemberInfoActivity for that
 * record's user. Any exception while binding is logged instead of thrown.
 */
package com.welnovik.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnovik.R;
import com.welnovik.model.RangeRecord;
import com.welnovik.model.Userstable;
import com.welnovik.ui.me.myteam.MemberInfoActivity;
import com.welnovik.util.DisplayUtil;
import com.welnovik.util.PreferenceUtil;

import java.text.DecimalFormat;
import java.util.List;

public class MyTeamForLeaderAdapter extends BaseAdapter {

    private List<Object> mData = null;
    DecimalFormat df = new DecimalFormat("0.00");

    private static final int Data = 0;//数据类型
    private static final int Header = 1;//header类型
    /**
     * getItemViewType returns only 0 or 1, and both must stay below this count for ListView
     * recycling.
     */
    private static final int ViewTypeCount = 2;//视图类型总数
    private Context mContext = null;
    private int yearRankPosition;

    public MyTeamForLeaderAdapter(Context context, List<Object> datas, int yearRank) {
        this.mData = datas;
        this.mContext = context;
        this.yearRankPosition = yearRank;
    }

    public int getCount() {
        return mData.size();
    }

    public Object getItem(int position) {
        return mData.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    //返回所有的layout的数量
    @Override
    public int getViewTypeCount() {
        return ViewTypeCount;
    }

    //返回当前item的type
    @Override
    public int getItemViewType(int position) {
        // Any String is a header; every other object, including non-RangeRecord values, is a data
        // row.
        return (mData.get(position) instanceof String) ? Header : Data;
    }

    //头部不可点击
    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) != Header;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        int type = getItemViewType(position);
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(mContext);
            // The layout is chosen only at inflation; because ListView recycles by view type, a
            // reused row's holder has the fields for its own type.
            int layoutID = (type == Header) ? R.layout.item_my_team_for_member_header
                    : R.layout.item_my_team_for_member_data;
            convertView = inflater.inflate(layoutID, parent, false);

            if (type == Header) {
                holder.tv_type_header = (TextView) convertView.findViewById(R.id.tv_type_header);
            } else {
                holder.layout_rank = (FrameLayout) convertView.findViewById(R.id.layout_rank);
                holder.item = (LinearLayout) convertView.findViewById(R.id.item);
                holder.tvRangNumber = (TextView) convertView.findViewById(R.id.tv_rang_number);
                holder.tvUserName = (TextView) convertView.findViewById(R.id.tv_user_name);
                holder.line = convertView.findViewById(R.id.line);

                holder.tvMoney = (TextView) convertView.findViewById(R.id.tv_money);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A failure leaves the row partly filled, and the view is still returned.
        try {
            if (type == Header) {
                holder.tv_type_header.setText(mData.get(position).toString());
            } else {
                Object obj = mData.get(position);
                if (obj instanceof RangeRecord) {
                    final RangeRecord bean = (RangeRecord) obj;
                    // A new listener is set on every bind, so a recycled row opens the member at
                    // its current position; mContext must be an Activity for the cast to succeed.
                    holder.item.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Userstable userstable = bean.getUser();
                            MemberInfoActivity.startActivity((Activity) mContext, userstable);
                        }
                    });
                    holder.tvRangNumber.setText(String.valueOf(bean.getRank()));

                    // The id is compared with the stored userid preference, which falls back to -1
                    // when absent; a match shows 我 in red_color.
                    if (bean.getUserid() == PreferenceUtil.load(mContext, "userid", -1)) {
                        holder.tvUserName.setText("我");
                        holder.tvUserName.setTextColor(mContext.getResources().getColor(R.color.red_color));
                    } else {
                        holder.tvUserName.setText(bean.getName());
                        holder.tvUserName.setTextColor(mContext.getResources().getColor(R.color.black_gray_color));
                    }


                    // A null getMoney throws a NullPointerException, which the catch below logs.
                    holder.tvMoney.setText(DisplayUtil.formartToMillon(bean.getMoney().floatValue(), 2));
                    // Divider example for the list ["A", r1, r2, "B", r3]: r1 shows it, r2 hides
                    // it because a header follows, and r3 hides it as the last item.
                    if ((mData.size() > 0 && position == mData.size() - 1) || (position < mData.size() - 1 && mData.get(position + 1) instanceof String)) {
                        holder.line.setVisibility(View.GONE);
                    } else {
                        holder.line.setVisibility(View.VISIBLE);
                    }

                }

            }
        } catch (Exception e) {
            Log.e("MyTeamForMemberAdapter:", e.toString());
        }
        return convertView;
    }

    //缓存
    private static class ViewHolder {
        /**
         * Only the fields for the row's own type are looked up at inflation; the rest stay null.
         */
        private LinearLayout item;
        private TextView tv_type_header;
        private FrameLayout layout_rank;
        private TextView tvRangNumber;
        private TextView tvUserName;
        private TextView tvMoney;
        private View line;
    }

}
