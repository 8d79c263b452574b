/*
 * Checked exception that carries an arbitrary payload besides the message; StreetImageLoader puts
 * the failed URL there.
 */
package com.tencent.street;

/**
 * 加载失败，errorInfo为失败的请求地址。
 */
public final class StreetException extends Exception {

    private final Object errorInfo;

    public StreetException(String message, Object errorInfo) {
        super(message);
        this.errorInfo = errorInfo;
    }

    public Object getErrorInfo() {
        return errorInfo;
    }
}
