/*
 * Serializable holder for a list of ManageFeeDetailItemBean entries and a list of
 * ManageFeeWithDrawalDetail entries. The setters store each list as given and the getters return
 * that same list, so both read null until set.
 */
package com.welnovik.model;

import java.io.Serializable;
import java.util.List;

public class ManageFeeDetailBean implements Serializable {
    private List<ManageFeeDetailItemBean> manageCommerDetail;
    private List<ManageFeeWithDrawalDetail> withdrawalDetail;

    public List<ManageFeeDetailItemBean> getManageCommerDetail() {
        return manageCommerDetail;
    }

    public void setManageCommerDetail(List<ManageFeeDetailItemBean> manageCommerDetail) {
        this.manageCommerDetail = manageCommerDetail;
    }

    public List<ManageFeeWithDrawalDetail> getWithdrawalDetail() {
        return withdrawalDetail;
    }

    public void setWithdrawalDetail(List<ManageFeeWithDrawalDetail> withdrawalDetail) {
        this.withdrawalDetail = withdrawalDetail;
    }
}
