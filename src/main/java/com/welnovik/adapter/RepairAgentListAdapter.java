/*
 * Binds a list of FourService merchants to item_repair_agent rows. Each row gets the manager name,
 * merchant name, address and service text, the merchant photo loaded by id, and the straight-line
 * distance from the user's saved location. Tapping the call area opens DisplayUtil's call dialog
 * for the merchant's phone, and tapping the row starts RepairMerchantActivity with the tapped
 * FourService. Rows are recycled through a ViewHolder stored as the view's tag, so getView must
 * overwrite every field it shows on each call.
 */
package com.welnovik.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.welnovik.R;
import com.welnovik.constant.PreferenceConstant;
import com.welnovik.model.FourService;
import com.welnovik.ui.service.RepairMerchantActivity;
import com.welnovik.util.ConstantKey;
import com.welnovik.util.DisplayUtil;
import com.welnovik.util.ImageUtils;
import com.welnovik.util.PreferenceUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 此为4s店列表adapter
 */
public class RepairAgentListAdapter extends BaseAdapter {

    /**
     * Caches a row's child views, found once when the row is inflated and reused through the view
     * tag on later binds.
     */
    private class ViewHolder {
        TextView tv_agent_name;
        TextView tv_merchant_name;
        TextView tv_merchant_address;
        TextView tv_merchant_distance;
        TextView tv_service_describe;
        RatingBar ratingBar;
        LinearLayout layout_call;
        LinearLayout layout_item;
        ImageView iv_repair_agent;
    }

    private FragmentActivity mContext;
    private LayoutInflater inflater;
    /**
     * Replaced by the constructor's list, so the caller's list itself backs the adapter, and its
     * changes show after notifyDataSetChanged.
     */
    private List<FourService> mDatas = new ArrayList<FourService>();
    private ViewHolder holder;

    public RepairAgentListAdapter(FragmentActivity context, List<FourService> repairAgentList) {
        this.mContext = context;
        inflater = LayoutInflater.from(context);
        mDatas = repairAgentList;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public FourService getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // This fresh holder is kept only for a newly inflated row; a recycled row switches to the
        // holder in its tag.
        holder = new ViewHolder();
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_repair_agent, null);
            holder.tv_agent_name = (TextView) convertView.findViewById(R.id.tv_agent_name);
            holder.tv_merchant_name = (TextView) convertView.findViewById(R.id.tv_merchant_name);
            holder.tv_merchant_address = (TextView) convertView.findViewById(R.id.tv_merchant_address);
            holder.tv_merchant_distance = (TextView) convertView.findViewById(R.id.tv_merchant_distance);
            holder.ratingBar = (RatingBar) convertView.findViewById(R.id.ratingBar);
            holder.tv_service_describe = (TextView) convertView.findViewById(R.id.tv_service_describe);
            holder.layout_call = (LinearLayout) convertView.findViewById(R.id.layout_call);
            holder.layout_item = (LinearLayout) convertView.findViewById(R.id.layout_item);
            holder.iv_repair_agent = (ImageView) convertView.findViewById(R.id.iv_repair_agent);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final FourService bean = getItem(position);
        holder.tv_agent_name.setText(bean.getManagername());
        holder.tv_merchant_name.setText(bean.getName());
        holder.tv_merchant_address.setText(bean.getAddress());

        // A null service text falls back to "暂无介绍", so a recycled row never keeps another
        // merchant's description.
        if (bean.getService() != null) {
            holder.tv_service_describe.setText(bean.getService());
        } else {
            holder.tv_service_describe.setText("暂无介绍");
        }

        // 给该商家拨打电话实现
        holder.layout_call.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                DisplayUtil.showCallDialog(mContext, bean.getPhone());
            }
        });

        // 该商家的照片
        String url = ConstantKey.SERVER_URL + "coopPhoto/thum/XXX.jpg";
        // The placeholder XXX becomes the merchant id, so id 42 gives SERVER_URL followed by
        // coopPhoto/thum/42.jpg.
        url = url.replace("XXX", "" + bean.getId());
        ImageLoader.getInstance().displayImage(url, holder.iv_repair_agent, ImageUtils.getOptions());


        // 该商家的距离
        double userLongitude = Double.valueOf(PreferenceUtil.load(mContext, PreferenceConstant.longitude, "0"));
        // Both coordinates default to "0" when nothing is saved, which the next check reads as no
        // location.
        double userLatitude = Double.valueOf(PreferenceUtil.load(mContext, PreferenceConstant.latitude, "0"));

        float distance;
        // Only the pair 0,0 counts as unlocated; a single zero coordinate still yields a distance.
        if (userLongitude == 0 && userLatitude == 0) {
            holder.tv_merchant_distance.setText("未定位");
        } else if (bean.getLat() == null || bean.getLng() == null) {
            // Without merchant coordinates the distance is blanked rather than left over from a
            // recycled row.
            holder.tv_merchant_distance.setText("");
        } else {
            LatLng startLatlng = new LatLng(userLatitude, userLongitude);
            // Merchant coordinates go through floatValue, so they carry float precision before the
            // distance is computed.
            LatLng endLatlng = new LatLng(bean.getLat().floatValue(), bean.getLng().floatValue());
            // calculateLineDistance gives the straight-line distance in meters, which
            // DisplayUtil.formartDistance turns into display text.
            distance = AMapUtils.calculateLineDistance(startLatlng, endLatlng);
            holder.tv_merchant_distance.setText(DisplayUtil.formartDistance(distance));
        }

       // 该商家星级评分
        Random r = new Random();
        // nextFloat lies in [0, 1), so each bind sets a new rating from 0 up to but not including
        // 5, and the stars can change when the row is redrawn.
        float amt = r.nextFloat() * 5;
        holder.ratingBar.setRating(amt);

        holder.layout_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, RepairMerchantActivity.class);
                Bundle bundle = new Bundle();
                // Reads the list at tap time with the captured position and passes the bean under
                // the key fourService; the cast throws ClassCastException if the object is not
                // Serializable.
                bundle.putSerializable("fourService", (Serializable) mDatas.get(position));
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });

        return convertView;
    }
    
}
