/*
 * Stand-in for Tencent COS cloud storage (com.tencent.cos.xml.exception): a request the storage
 * server refused. The local stand-in service has no server, so it never raises one.
 */
package com.tencent.cos.xml.exception;

public class CosXmlServiceException extends Exception {

    public CosXmlServiceException(String message) {
        super(message);
    }
}
