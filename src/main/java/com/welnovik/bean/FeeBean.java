package com.welnovik.bean;

import java.io.Serializable;

/**
 * One kind of fee in the wallet: its type, its name and the amount that can be drawn.
 */
public class FeeBean implements Serializable {
    /**
     * Serializable, so it can travel in an Intent or Bundle. The fields are set only by the
     * constructor.
     */
    private int type;
    private String moneyKind;
    private float moneyAmount;

    public FeeBean(int type, String moneyKind, float moneyAmount) {
        this.type = type;
        this.moneyKind = moneyKind;
        this.moneyAmount = moneyAmount;
    }

    public int getType() {
        return type;
    }

    public String getMoneyKind() {
        return moneyKind;
    }

    public float getMoneyAmount() {
        return moneyAmount;
    }
}
