/*
 * Serializable wrapper holding one HuanPriceData, which stays null until the setter is called.
 */
package com.welnovik.model;

import java.io.Serializable;

public class CommPriceData implements Serializable {

    private HuanPriceData huanPriceData;

    public HuanPriceData getHuanPriceData() {
        return huanPriceData;
    }

    public void setHuanPriceData(HuanPriceData huanPriceData) {
        this.huanPriceData = huanPriceData;
    }

}
