package com.norravia.sdkcall;

/**
 * The error handed to the native onFail callbacks: the SDK's result code and its message.
 */
public class ErrorEntity {

    private int code;
    private String message;

    public ErrorEntity(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
