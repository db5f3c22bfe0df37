/*
 * Stand-in for Tencent COS cloud storage (com.tencent.cos.xml.exception): a request failed on the
 * client side (arguments, credentials, local files). errorCode says which.
 */
package com.tencent.cos.xml.exception;

public class CosXmlClientException extends Exception {

    public final int errorCode;

    public CosXmlClientException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public CosXmlClientException(int errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }
}
