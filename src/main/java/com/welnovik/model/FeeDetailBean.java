package com.welnovik.model;

import java.io.Serializable;
import java.util.List;

/**
 * A page of fee records and the total number of records.
 */
public class FeeDetailBean implements Serializable {
    /**
     * totalSize counts records on every page; detailDatas holds only this page.
     */
    private int totalSize;
    private List<FeeDetailItemBean> detailDatas;

    public int getTotalSize() {
        return totalSize;
    }

    public List<FeeDetailItemBean> getDetailDatas() {
        return detailDatas;
    }
}
