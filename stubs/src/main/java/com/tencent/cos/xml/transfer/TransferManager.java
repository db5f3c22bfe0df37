/*
 * Stand-in for Tencent COS cloud storage (com.tencent.cos.xml.transfer): starts transfers on a
 * CosXmlService. upload starts the put on a background thread at once and returns its task.
 */
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.model.object.PutObjectRequest;

public class TransferManager {

    private final CosXmlService service;

    public TransferManager(CosXmlService service, TransferConfig config) {
        this.service = service;
    }

    /**
     * Uploads request's source file. uploadId resumes an earlier multipart upload in the SDK; the
     * local copy is never partial, so it is not used.
     */
    public COSXMLUploadTask upload(PutObjectRequest request, String uploadId) {
        COSXMLUploadTask task = new COSXMLUploadTask(service, request);
        task.start();
        return task;
    }
}
