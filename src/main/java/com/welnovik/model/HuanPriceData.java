/*
 * Holds one insurer's answer to a quote request, which the client reads and, through the setters,
 * can fill or patch. Each of the two parts has an amount and a base-info object carrying the
 * insurer's calculation number, and insuranceItem lists the priced items. Tax and workFee are
 * charges that sit beside the parts. orderId and priceId tie the quote to the order it created.
 */
package com.welnovik.model;

import java.io.Serializable;
import java.util.List;

/**
 * One insurer's quote: its company, the state of the request (message "ok" when priced), both
 * parts, the items, tax, work fee and the order the quote made.
 */
public class HuanPriceData implements Serializable {
    private String companyName;
    private String message;
    /**
     * Boxed, like the two amounts below, so a missing value is null rather than 0, and unboxing it
     * without a check throws NullPointerException.
     */
    private Integer companyId;
    private Float compulsoryAmount;
    private Float commerceAmount;
    private HuanInsuranceBaseInfoData compulsoryBaseInfo;
    private HuanInsuranceBaseInfoData commerceBaseInfo;
    private List<Vechicleinsurancedetail> insuranceItem;
    /**
     * Primitive, so an unset id reads as 0 rather than null.
     */
    private int orderId;
    private String priceId;
    /**
     * The tax total arrives as a String inside HuanTaxData and must be parsed before any
     * arithmetic.
     */
    private HuanTaxData tax;
    /**
     * Primitive float, so it reads 0 when the reply carries no work fee.
     */
    private float workFee;

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Integer getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Integer companyId) {
        this.companyId = companyId;
    }

    public Float getCompulsoryAmount() {
        return compulsoryAmount;
    }

    public void setCompulsoryAmount(Float compulsoryAmount) {
        this.compulsoryAmount = compulsoryAmount;
    }

    public Float getCommerceAmount() {
        return commerceAmount;
    }

    public void setCommerceAmount(Float commerceAmount) {
        this.commerceAmount = commerceAmount;
    }

    public HuanInsuranceBaseInfoData getCompulsoryBaseInfo() {
        return compulsoryBaseInfo;
    }

    public void setCompulsoryBaseInfo(HuanInsuranceBaseInfoData compulsoryBaseInfo) {
        this.compulsoryBaseInfo = compulsoryBaseInfo;
    }

    public HuanInsuranceBaseInfoData getCommerceBaseInfo() {
        return commerceBaseInfo;
    }

    public void setCommerceBaseInfo(HuanInsuranceBaseInfoData commerceBaseInfo) {
        this.commerceBaseInfo = commerceBaseInfo;
    }

    public List<Vechicleinsurancedetail> getInsuranceItem() {
        return insuranceItem;
    }

    public void setInsuranceItem(List<Vechicleinsurancedetail> insuranceItem) {
        this.insuranceItem = insuranceItem;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public String getPriceId() {
        return priceId;
    }

    public void setPriceId(String priceId) {
        this.priceId = priceId;
    }

    public HuanTaxData getTax() {
        return tax;
    }

    public void setTax(HuanTaxData tax) {
        this.tax = tax;
    }

    public float getWorkFee() {
        return workFee;
    }

    public void setWorkFee(float workFee) {
        this.workFee = workFee;
    }
}
