package com.welnovik.model;

import java.io.Serializable;

/**
 * The vehicle tax of a quote.
 */
public class HuanTaxData implements Serializable {
    /**
     * sum_up_tax is text; parse it before adding it to any amount.
     */
    private String sum_up_tax;

    public String getSum_up_tax() {
        return sum_up_tax;
    }
}
