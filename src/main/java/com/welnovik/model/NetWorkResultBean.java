package com.welnovik.model;

import java.io.Serializable;

/**
 * The server's reply: a status, a message and the data.
 */
public class NetWorkResultBean<T> implements Serializable {
    private int status;
    private String message;
    /**
     * Typed as T. When read as Object it must be converted, as MainActivity does with JsonUtil.
     */
    private T data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
