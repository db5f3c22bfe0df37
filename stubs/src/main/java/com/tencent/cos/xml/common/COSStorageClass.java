/*
 * Stand-in for Tencent COS cloud storage (com.tencent.cos.xml.common): storage classes of an
 * object. The local bucket folder stores every class alike.
 */
package com.tencent.cos.xml.common;

public enum COSStorageClass {
    STANDARD
}
