/*
 * Stand-in for Tencent COS cloud storage (com.tencent.cos.xml.model): the result of a request.
 */
package com.tencent.cos.xml.model;

public class CosXmlResult {

    /** URL of the stored object. */
    public String accessUrl;

    public CosXmlResult() {
    }
}
