/*
 * Plain holder for a downloaded body's raw bytes and the name of its charset.
 */
package com.tencent.street;

/**
 * HTTP应答：正文与字符集。
 */
public final class HttpResponse {

    public byte[] body;
    public String charset;
}
