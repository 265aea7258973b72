/*
 * A mutable generic holder with no logic: each of the four envelope fields has a plain getter and
 * setter with no checks, and T fixes the payload type for each use while the other fields stay the
 * same.
 */
package com.pellatro.goplay.network.http;

/**
 * Envelope fields shared by responses and NetError: code, message, timestamp and a data payload.
 */
public class BaseResponseBean<T> {
    private int code;
    private String message;
    private long timestamp;
    /**
     * Null until set; getData returns whatever was stored, with no default.
     */
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
