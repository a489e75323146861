package com.welnovik.model;

import java.io.Serializable;

/**
 * One part (compulsory or commercial) of a quote at the insurer: its calculation number.
 */
public class HuanInsuranceBaseInfoData implements Serializable {
    /**
     * cal_app_no identifies this part's calculation at the insurer.
     */
    private String cal_app_no;

    public String getCal_app_no() {
        return cal_app_no;
    }
}
