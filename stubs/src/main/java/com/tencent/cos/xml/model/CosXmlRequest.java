/*
 * Stand-in for Tencent COS cloud storage (com.tencent.cos.xml.model): base of the requests; the
 * listener gets back the request it answers.
 */
package com.tencent.cos.xml.model;

public abstract class CosXmlRequest {

    protected CosXmlRequest() {
    }
}
