/*
 * Binds a list of vehicle insurance orders to Android list rows, one order per row. getView either
 * reuses a recycled row's cached views or inflates a new row and caches them. It then fills in the
 * order time, owner, plate, amount, insurer and start date. The order's type value controls a dot
 * marker and what a tap does: type 1 opens the detail screen directly, while 0 and 2 first show a
 * two-button dialog offering certificate upload or the detail screen.
 */
package com.welnovik.adapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnovik.R;
import com.welnovik.model.Vehicleordertable2;
import com.welnovik.ui.me.myinsurance.MyVehicleInsureDetailActivity;
import com.welnovik.ui.me.myinsurance.UploadInsuranceCertificatePic;
import com.welnovik.util.DisplayUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VehicleOrderListAdapter extends BaseAdapter {
    private FragmentActivity mContext;
    private LayoutInflater inflater;
    /**
     * Both formats are reused for every row and use the default locale and time zone; the order
     * time shows minutes, while the start date shows only the day.
     */
    private SimpleDateFormat dateFormat_yyyy_mm_dd_hh_mm = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private SimpleDateFormat dateFormat_yyyy_mm_dd = new SimpleDateFormat("yyyy-MM-dd");

    private List<Vehicleordertable2> list = new ArrayList<Vehicleordertable2>();
    /**
     * Points at the holder of whichever row was bound last; getView reassigns it on every call.
     */
    private ViewHolder holder;

    public VehicleOrderListAdapter(FragmentActivity mContext, List<Vehicleordertable2> Vehicleordertable2s) {
        this.mContext = mContext;
        this.inflater = LayoutInflater.from(mContext);
        // The caller's list is stored as is, not copied, so later changes to it show up in the
        // rows; a null list makes getCount throw.
        this.list = Vehicleordertable2s;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position, so ids follow list order rather than any order key.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        holder = new ViewHolder();
        // A recycled row already carries its ViewHolder in its tag, so the findViewById lookups
        // run only once per inflated row.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_my_insure_list, null);
            holder.tv_order_time = (TextView) convertView.findViewById(R.id.tv_order_time);
            holder.tv_car_license_plate_number = (TextView) convertView.findViewById(R.id.tv_car_license_plate_number);
            holder.tv_insurance_company = (TextView) convertView.findViewById(R.id.tv_insurance_company);
            holder.tv_start_date = (TextView) convertView.findViewById(R.id.tv_start_date);
            holder.tv_car_owner_name = (TextView) convertView.findViewById(R.id.tv_car_owner_name);
            holder.tv_end_date = (TextView) convertView.findViewById(R.id.tv_end_date);
            holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            holder.layout_item = (RelativeLayout) convertView.findViewById(R.id.layout_item);
            holder.iv_dot = (ImageView) convertView.findViewById(R.id.iv_dot);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Vehicleordertable2 vehicleordertable2 = list.get(position);
        // Each field sits in its own try, so a missing nested object or value in one field leaves
        // the fields after it still filled in; that field is cleared of the previous order's text.
        try {
            // The order date is read as epoch milliseconds; for example, 0 would show 1970-01-01
            // 00:00 when the default zone is UTC.
            holder.tv_order_time.setText(dateFormat_yyyy_mm_dd_hh_mm.format(new Date(vehicleordertable2.getOrderdate())));
        } catch (Exception e) {
            e.printStackTrace();
            holder.tv_order_time.setText("");
        }

        try {
            holder.tv_car_owner_name.setText(vehicleordertable2.getVehicle().getOwnerName());
        } catch (Exception e) {
            e.printStackTrace();
            holder.tv_car_owner_name.setText("");
        }

        try {
            holder.tv_car_license_plate_number.setText(vehicleordertable2.getVehicle().getLicenseplate());
        } catch (Exception e) {
            e.printStackTrace();
            holder.tv_car_license_plate_number.setText("");
        }

        try {
            // The amount is formatted by DisplayUtil and given the yuan suffix 元; a missing amount
            // throws here and leaves the field blank.
            holder.tv_money.setText(DisplayUtil.formartFloat2f(vehicleordertable2.getMoney().floatValue()) + "元");
        } catch (Exception e) {
            e.printStackTrace();
            holder.tv_money.setText("");
        }

        try {
            holder.tv_insurance_company.setText(vehicleordertable2.getCompanyInfo().getCompanyname());
        } catch (Exception e) {
            e.printStackTrace();
            holder.tv_insurance_company.setText("");
        }

        try {
            // Kind 2 always shows other_startdate, and any other kind shows it only when
            // insurancetype is 1; every other case falls back to startdate. For example, kind 1
            // with insurancetype 1 shows other_startdate.
            if (vehicleordertable2.getKind() == 2) {
                holder.tv_start_date.setText(dateFormat_yyyy_mm_dd.format(new Date(vehicleordertable2.getOther_startdate())));
            } else {
                if (vehicleordertable2.getInsurancetype() == 1) {
                    holder.tv_start_date.setText(dateFormat_yyyy_mm_dd.format(new Date(vehicleordertable2.getOther_startdate())));
                } else {
                    holder.tv_start_date.setText(dateFormat_yyyy_mm_dd.format(new Date(vehicleordertable2.getStartdate())));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            holder.tv_start_date.setText("");
        }

        //通过这个字段，判断交强险证件信息是否合法，值 0，正在审核证件信息，值 1表证件信息审核通过，值 2 表证件信息审核不通过
        final int licenseType = vehicleordertable2.getType();
        // The dot shows for every type except 1, including values outside 0 to 2.
        if (licenseType != 1) {
            holder.iv_dot.setVisibility(View.VISIBLE);
        } else {
            holder.iv_dot.setVisibility(View.GONE);
        }

        // A new listener is set on every bind, so a recycled row never keeps the previous order's
        // action; it captures this row's order and type.
        holder.layout_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 1 means the certificates passed review, so the detail screen opens with the
                // order under the extra key "vehicleOrderTable"; a type other than 0, 1 or 2 makes
                // the tap do nothing.
                if (licenseType == 1) {
                    Intent intent = new Intent(mContext, MyVehicleInsureDetailActivity.class);
                    intent.putExtra("vehicleOrderTable", vehicleordertable2);
                    mContext.startActivity(intent);
                } else if (licenseType == 0) {
                    // Type 0 means the certificates are still under review; the prompt says the
                    // insurer needs the insured's ID and vehicle documents before it can print the
                    // policy. The first listener handles the upload button and the second handles
                    // the detail button.
                    DisplayUtil.showCustomTwoButtonDialog(mContext, "提示", "亲爱的用户，保险公司需要采集被保人的身份证和车辆证照才能打印保单，您现在就去上传吗？", "去上传证照", "去保单详情", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            UploadInsuranceCertificatePic.startActivity(mContext, vehicleordertable2);
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent(mContext, MyVehicleInsureDetailActivity.class);
                            intent.putExtra("vehicleOrderTable", vehicleordertable2);
                            mContext.startActivity(intent);
                        }
                    });
                } else if (licenseType == 2) {
                    // Type 2 means the certificates were rejected; the prompt asks for a re-upload
                    // because the images were unclear, and the two buttons act just as they do for
                    // type 0.
                    DisplayUtil.showCustomTwoButtonDialog(mContext, "提示", "亲爱的用户，由于您上传的证照信息不清晰，请重新上传，您现在就去上传吗？", "去上传证照", "去保单详情", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            UploadInsuranceCertificatePic.startActivity(mContext, vehicleordertable2);
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent(mContext, MyVehicleInsureDetailActivity.class);
                            intent.putExtra("vehicleOrderTable", vehicleordertable2);
                            mContext.startActivity(intent);
                        }
                    });
                }
            }
        });
        return convertView;
    }

    /**
     * Holds one row's child views after the first lookup; it lives in the row's tag from then on.
     */
    private class ViewHolder {
        TextView tv_order_time;
        TextView tv_insurance_company;
        TextView tv_car_license_plate_number;
        TextView tv_money;
        TextView tv_start_date;
        TextView tv_car_owner_name;
        TextView tv_end_date;
        RelativeLayout layout_item;
        ImageView iv_dot;
    }
}
