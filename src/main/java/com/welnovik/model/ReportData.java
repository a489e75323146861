/*
 * Serializable wrapper around one ReportableInsurance, with an explicit no-argument constructor
 * and plain accessors.
 */
package com.welnovik.model;

import java.io.Serializable;

public class ReportData implements Serializable{

    private ReportableInsurance reportableInsurance;

    public ReportData() {
    }

    @Override
    public String toString() {
        // Embeds the wrapped object's toString, or prints null when nothing has been set.
        return "ReportData{" +
                "reportableInsurance=" + reportableInsurance +
                '}';
    }

    public ReportableInsurance getReportableInsurance() {
        return reportableInsurance;
    }

    public void setReportableInsurance(ReportableInsurance reportableInsurance) {
        this.reportableInsurance = reportableInsurance;
    }

}
