package com.welnovik.model;

import java.io.Serializable;

/**
 * One insured item of an order: its name, coverage (an amount or an insurer's option code) and fee.
 */
public class Vechicleinsurancedetail implements Serializable {
    private String insurancename;
    /**
     * Holds either an amount or an insurer's option code. Read it together with the item's name.
     */
    private Integer coverage;
    /**
     * fee is boxed and may be null.
     */
    private Double fee;

    public String getInsurancename() {
        return insurancename;
    }

    public void setInsurancename(String insurancename) {
        this.insurancename = insurancename;
    }

    public Integer getCoverage() {
        return coverage;
    }

    public void setCoverage(Integer coverage) {
        this.coverage = coverage;
    }

    public Double getFee() {
        return fee;
    }

    public void setFee(Double fee) {
        this.fee = fee;
    }
}
