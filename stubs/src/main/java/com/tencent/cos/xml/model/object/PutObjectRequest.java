/*
 * Stand-in for Tencent COS cloud storage (com.tencent.cos.xml.model.object): put the local file
 * srcPath into bucket under the object key cosPath. The getters are read by the stand-in service.
 */
package com.tencent.cos.xml.model.object;

import com.tencent.cos.xml.common.COSStorageClass;
import com.tencent.cos.xml.model.CosXmlRequest;

public class PutObjectRequest extends CosXmlRequest {

    private final String bucket;
    private final String cosPath;
    private final String srcPath;
    private COSStorageClass storageClass = COSStorageClass.STANDARD;

    public PutObjectRequest(String bucket, String cosPath, String srcPath) {
        this.bucket = bucket;
        this.cosPath = cosPath;
        this.srcPath = srcPath;
    }

    /** Sets the object's storage class (the SDK's own spelling). */
    public void setStroageClass(COSStorageClass storageClass) {
        this.storageClass = storageClass;
    }

    public String getBucket() {
        return bucket;
    }

    public String getCosPath() {
        return cosPath;
    }

    public String getSrcPath() {
        return srcPath;
    }
}
