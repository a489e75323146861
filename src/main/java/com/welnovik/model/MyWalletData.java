/*
 * Serializable holder of wallet figures: nine float fee amounts, two int counts and a list of
 * Overtimeordertable records, each behind a plain getter and setter. No value here is computed
 * from another, so overtimeAmount and the size of overtimeRecords match only if whatever fills the
 * object makes them match. Unset numbers read as 0 and the list reads as null.
 */
package com.welnovik.model;

import java.io.Serializable;
import java.util.List;

public class MyWalletData implements Serializable{

    /**
     * Fees are float and keep only about seven significant digits. For example, 123456.78f is
     * stored as 123456.78125, the nearest float, since float values near that size are spaced
     * 0.0078125 apart.
     */
    private float addpersonFee;
    /**
     * The field and its accessors getPasueFee and setPasueFee share this spelling, so anything
     * that binds by name must use it as written.
     */
    private float pasueFee;
    private float unuseingFee;
    private float awardFee;
    private float overtimeFee;
    private float workFee;
    private float firstFee;
    private float referFee;
    private float manageFee;
    /**
     * An int count, unlike the float fees above, so fractional values cannot be held.
     */
    private int sharesAmount;
    /**
     * Stored and returned by reference, so a change made through the getter's result or through
     * the list passed to the setter shows on both sides.
     */
    private List<Overtimeordertable> overtimeRecords;
    private int overtimeAmount;

    public float getAddpersonFee() {
        return addpersonFee;
    }

    public void setAddpersonFee(float addpersonFee) {
        this.addpersonFee = addpersonFee;
    }

    public float getPasueFee() {
        return pasueFee;
    }

    public void setPasueFee(float pasueFee) {
        this.pasueFee = pasueFee;
    }

    public float getUnuseingFee() {
        return unuseingFee;
    }

    public void setUnuseingFee(float unuseingFee) {
        this.unuseingFee = unuseingFee;
    }

    public float getAwardFee() {
        return awardFee;
    }

    public void setAwardFee(float awardFee) {
        this.awardFee = awardFee;
    }

    public float getOvertimeFee() {
        return overtimeFee;
    }

    public void setOvertimeFee(float overtimeFee) {
        this.overtimeFee = overtimeFee;
    }

    public float getWorkFee() {
        return workFee;
    }

    public void setWorkFee(float workFee) {
        this.workFee = workFee;
    }

    public float getFirstFee() {
        return firstFee;
    }

    public void setFirstFee(float firstFee) {
        this.firstFee = firstFee;
    }

    public float getReferFee() {
        return referFee;
    }

    public void setReferFee(float referFee) {
        this.referFee = referFee;
    }

    public float getManageFee() {
        return manageFee;
    }

    public void setManageFee(float manageFee) {
        this.manageFee = manageFee;
    }

    public int getSharesAmount() {
        return sharesAmount;
    }

    public void setSharesAmount(int sharesAmount) {
        this.sharesAmount = sharesAmount;
    }

    public List<Overtimeordertable> getOvertimeRecords() {
        return overtimeRecords;
    }

    public void setOvertimeRecords(List<Overtimeordertable> overtimeRecords) {
        this.overtimeRecords = overtimeRecords;
    }

    public int getOvertimeAmount() {
        return overtimeAmount;
    }

    public void setOvertimeAmount(int overtimeAmount) {
        this.overtimeAmount = overtimeAmount;
    }
}
