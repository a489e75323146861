package com.amap.api.location.core;

/**
 * Stand-in for the AMap v1 location SDK, which no registry serves in this form: the error of a
 * location. Error code 0 means the fix is good; an exception made with a message carries code 1.
 */
public class AMapLocException extends Exception {
    private final int errorCode;

    public AMapLocException() {
        this.errorCode = 0;
    }

    public AMapLocException(String message) {
        super(message);
        this.errorCode = 1;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
