/*
 * Describes one insurance order as read from the server, with the vehicle and the company nested
 * inside and a list of insured items. The commercial part and the compulsory part each have their
 * own order number and their own start and end times; the compulsory ones sit under the other_*
 * fields. type is the only field with a setter, so the client can change the certificate state
 * locally.
 */
package com.welnovik.model;

import java.io.Serializable;
import java.util.List;

/**
 * An insurance order: the vehicle, the company, the compulsory (other_*) and commercial parts, and
 * the certificate state in type (0 none, 1 received, 2 unclear).
 */
public class Vehicleordertable2 implements Serializable {
    private int id;
    private long orderdate;
    private Vehicletable vehicle;
    /**
     * money is boxed and may be null, while the dates are primitive longs that read 0 when unset.
     */
    private Double money;
    private Companytable companyInfo;
    private int kind;
    private int insurancetype;
    private long startdate;
    private long enddate;
    private long other_startdate;
    private long other_enddate;
    private int type;
    private String ordernum;
    private String other_orderNum;
    private String name;
    private String licenseplate;
    /**
     * Returned as held, so changes made through the getter alter this order.
     */
    private List<Vechicleinsurancedetail> insuranceDetail;

    public int getId() {
        return id;
    }

    public long getOrderdate() {
        return orderdate;
    }

    public Vehicletable getVehicle() {
        return vehicle;
    }

    public Double getMoney() {
        return money;
    }

    public Companytable getCompanyInfo() {
        return companyInfo;
    }

    public int getKind() {
        return kind;
    }

    public int getInsurancetype() {
        return insurancetype;
    }

    public long getStartdate() {
        return startdate;
    }

    public long getEnddate() {
        return enddate;
    }

    public long getOther_startdate() {
        return other_startdate;
    }

    public long getOther_enddate() {
        return other_enddate;
    }

    public int getType() {
        return type;
    }

    /**
     * Accepts any int; the meanings 0, 1 and 2 are a convention and are not checked here.
     */
    public void setType(int type) {
        this.type = type;
    }

    public String getOrdernum() {
        return ordernum;
    }

    public String getOther_orderNum() {
        return other_orderNum;
    }

    public String getName() {
        return name;
    }

    public String getLicenseplate() {
        return licenseplate;
    }

    public List<Vechicleinsurancedetail> getInsuranceDetail() {
        return insuranceDetail;
    }
}
