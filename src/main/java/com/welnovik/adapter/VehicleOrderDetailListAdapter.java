/*
 * Renders an insurance order's detail as one list that mixes section headers and coverage rows.
 * String entries are headers: "交强险" shows the order number and dates from the order's other_
 * fields, and any other string shows the main order number and dates. Every other entry is cast to
 * Vechicleinsurancedetail and shows the insurance name, a coverage label and the fee. Three maps
 * filled in the constructor turn coverage codes into labels. The header and item layouts inside
 * one row view are toggled, so a recycled view can serve either kind.
 */
package com.welnovik.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnovik.R;
import com.welnovik.model.Vechicleinsurancedetail;
import com.welnovik.model.Vehicleordertable2;
import com.welnovik.util.ConstantKey;
import com.welnovik.util.DateUtil;
import com.welnovik.util.DisplayUtil;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 车险订单详情Adapter
 */
public class VehicleOrderDetailListAdapter extends BaseAdapter {
    
    /**
     * Maps third-party liability coverage codes, held as strings, to display amounts.
     */
    private LinkedHashMap<String, String> hashThridResponsibilityInsurance = new LinkedHashMap<String, String>();//第三者责任险保险金额
    private LinkedHashMap<String, String> hashRiskOfScratchesInsurance = new LinkedHashMap<String, String>();//车辆划痕险保险金额
    /**
     * Maps two codes to the 国产 and 进口 labels.
     */
    private LinkedHashMap<String, String> hashShadelining = new LinkedHashMap<String, String>();//保险类型(国产/进口)

    private static class ViewHolder {
        /**保险类型*/
        private TextView tv_insure_type;
        /**订单编号*/
        private TextView tv_order_num;
        /**时间限制*/
        private TextView tv_time_limit;
        /**detail item*/
        private LinearLayout item;
        /**header*/
        private LinearLayout header;
        /**险种*/
        private TextView tv_insurance_name;
        /**保额*/
        private TextView tv_coverage;
        /**保费*/
        private TextView tv_fee;
    }

    private Activity mContext;
    private LayoutInflater inflater;
    private ViewHolder holder;
    
    /**
     * Holds String headers and Vechicleinsurancedetail rows in display order; any other type fails
     * the cast in getView.
     */
    private List<Object> list = new ArrayList<Object>();
    /**
     * Supplies the order numbers and date ranges shown on header rows.
     */
    private Vehicleordertable2 vehicleordertable2;

    /**
     * Formats with exactly two decimals, so 1234.5 becomes 1234.50.
     */
    DecimalFormat df = new DecimalFormat("0.00");
    private SimpleDateFormat dateFormat_yyyy_mm_dd = new SimpleDateFormat("yyyy-MM-dd");
    public VehicleOrderDetailListAdapter(Activity context, List<Object> Vehicleordertable2s, Vehicleordertable2 vehicleordertable2) {
        this.mContext = context;
        inflater = LayoutInflater.from(context);
        this.list = Vehicleordertable2s;

        this.vehicleordertable2 = vehicleordertable2;
        
        // 第三者责任险保额
        hashThridResponsibilityInsurance.put("306006004", "5万");
        hashThridResponsibilityInsurance.put("306006005", "10万");
        hashThridResponsibilityInsurance.put("306006018", "15万");
        hashThridResponsibilityInsurance.put("306006006", "20万");
        hashThridResponsibilityInsurance.put("306006007", "30万");
        hashThridResponsibilityInsurance.put("306006009", "50万");
        hashThridResponsibilityInsurance.put("306006014", "100万");
        hashThridResponsibilityInsurance.put("306006019", "150万");
        hashThridResponsibilityInsurance.put("306006020", "200万");
        hashThridResponsibilityInsurance.put("306006021", "250万");
        hashThridResponsibilityInsurance.put("306006022", "300万");
        hashThridResponsibilityInsurance.put("306006023", "350万");
        
        // 车辆划痕险保额
        hashRiskOfScratchesInsurance.put("365003", "1万");
        hashRiskOfScratchesInsurance.put("365004", "2万");
        
        // These third-party entries come after the scratch entries, but order is irrelevant
        // because the maps are only queried with containsKey and get.
        hashThridResponsibilityInsurance.put("306006024", "400万");
        hashThridResponsibilityInsurance.put("306006025", "450万");
        hashThridResponsibilityInsurance.put("306006026", "500万");
        // 车辆划痕险保额
        hashRiskOfScratchesInsurance.put("365001", "2千");
        hashRiskOfScratchesInsurance.put("365002", "5千");

        hashShadelining.put("303011001", "国产");
        hashShadelining.put("303011002", "进口");
        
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	// Kept only for a newly inflated row; a recycled row uses the holder from its tag.
    	ViewHolder holder = new ViewHolder();
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_vehicle_order_detail, null);
            holder.tv_insure_type = (TextView) convertView.findViewById(R.id.tv_insure_type);
            holder.tv_order_num = (TextView) convertView.findViewById(R.id.tv_order_num);
            holder.tv_time_limit = (TextView) convertView.findViewById(R.id.tv_time_limit);
            holder.header = (LinearLayout) convertView.findViewById(R.id.header);
            holder.item = (LinearLayout) convertView.findViewById(R.id.item);
            holder.tv_insurance_name = (TextView) convertView.findViewById(R.id.tv_insurance_name);
            holder.tv_coverage = (TextView) convertView.findViewById(R.id.tv_coverage);
            holder.tv_fee = (TextView) convertView.findViewById(R.id.tv_fee);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        Object object = list.get(position);
        // Only the exact string "交强险" selects the other_ order fields; every other string uses the
        // main fields.
        if(object instanceof String){
        	if("交强险".equals(object.toString())){
    			//交强险
    			try {
                    holder.tv_order_num.setText(vehicleordertable2.getOther_orderNum());
                    // Each date value goes through new Date, and the end also goes through
                    // DateUtil.getLastDate before formatting.
                    holder.tv_time_limit.setText(dateFormat_yyyy_mm_dd.format(new Date(vehicleordertable2.getOther_startdate())) + " 至 "
                            + dateFormat_yyyy_mm_dd.format(DateUtil.getLastDate(new Date(vehicleordertable2.getOther_enddate()))));
    			}catch(Exception e){
    				// Any exception is only logged, and fields not yet set keep what a recycled
    				// row held before.
    				Log.e("车险订单Adapter:", e.toString());
    			}
    		}else{
    			//商业险
    			try {
    				holder.tv_order_num.setText(vehicleordertable2.getOrdernum());
                    holder.tv_time_limit.setText(dateFormat_yyyy_mm_dd.format(new Date(vehicleordertable2.getStartdate())) + " 至 "
                            + dateFormat_yyyy_mm_dd.format(DateUtil.getLastDate(new Date(vehicleordertable2.getEnddate()))));
    			}catch(Exception e){
    				Log.e("车险订单Adapter:", e.toString());
    			}
    		}
            // The header text is the list string itself.
            holder.tv_insure_type.setText(object.toString());

        	// Each branch sets both visibilities, so a recycled view switches cleanly between
        	// header and item.
        	holder.header.setVisibility(View.VISIBLE);
        	holder.item.setVisibility(View.GONE);
        }else{
        	holder.header.setVisibility(View.GONE);
        	holder.item.setVisibility(View.VISIBLE);
        	
        	Vechicleinsurancedetail bean_objcet = (Vechicleinsurancedetail) object;
            holder.tv_insurance_name.setText(bean_objcet.getInsurancename());
            
            StringBuilder amt;
            try {
            	// The coverage's string form is the lookup key, and the three maps are tried in
            	// turn. A key "365003" yields "1万", and a value matching none is formatted as an
            	// amount.
            	amt = new StringBuilder(""+bean_objcet.getCoverage());
                if(hashThridResponsibilityInsurance.containsKey(amt.toString())){
                	amt = new StringBuilder(hashThridResponsibilityInsurance.get(amt.toString()));
                }else if(hashRiskOfScratchesInsurance.containsKey(amt.toString())){
                	amt = new StringBuilder(hashRiskOfScratchesInsurance.get(amt.toString()));
                }else if(hashShadelining.containsKey(amt.toString())){
                	amt = new StringBuilder(hashShadelining.get(amt.toString()));
                }else{
                	// intValue drops any fraction before DisplayUtil.formartToMillon formats the
                	// amount with 2 as its second argument.
                	amt = new StringBuilder(DisplayUtil.formartToMillon(bean_objcet.getCoverage().intValue(), 2));
                }
            }catch(Exception e){
            	// Reached when the coverage is null or a lookup or format throws.
            	Log.e("保单详情转换保险公司代码出错:", e.toString());
            	// A missing coverage is shown blank.
            	amt = new StringBuilder(bean_objcet.getCoverage() == null ? "" : DisplayUtil.formartToMillon(bean_objcet.getCoverage().intValue(), 2));
            	try{
            		df.format(Double.valueOf(amt.toString()));
            	}catch(Exception err){
            		err.printStackTrace();
            	}
            }
        	// A label equal to ConstantKey.getZeroStr() is shown as an empty cell.
        	if(ConstantKey.getZeroStr().equals(amt.toString())){
        		 holder.tv_coverage.setText("");
        	}else{
        		 holder.tv_coverage.setText(amt.toString());
        	}

             
            // The fee is shown with two decimals through df.
            holder.tv_fee.setText(""+ df.format(bean_objcet.getFee()));
        }

        return convertView;
    }
    
}
