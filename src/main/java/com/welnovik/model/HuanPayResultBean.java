package com.welnovik.model;

import java.io.Serializable;

/**
 * The payment state of an order: data is 1 once paid, else 0.
 */
public class HuanPayResultBean implements Serializable {
    /**
     * status and message describe the reply; whether the order is paid is read from data alone.
     */
    private int status;
    private String message;
    private int data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public int getData() {
        return data;
    }
}
