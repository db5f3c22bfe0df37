/*
 * Stand-in for Tencent COS cloud storage (com.tencent.cos.xml.transfer): one running upload. The
 * put runs on its own background thread; its outcome goes to the result listener once, on the
 * main looper. A listener set after the upload already ended still gets the outcome.
 */
package com.tencent.cos.xml.transfer;

import android.os.Handler;
import android.os.Looper;

import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.model.object.PutObjectRequest;

public class COSXMLUploadTask {

    private static final int INTERNAL_ERROR = 10003;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final CosXmlService service;
    private final PutObjectRequest request;

    private CosXmlResultListener listener;
    private boolean finished;
    private CosXmlResult result;
    private CosXmlClientException clientException;
    private boolean delivered;

    COSXMLUploadTask(CosXmlService service, PutObjectRequest request) {
        this.service = service;
        this.request = request;
    }

    void start() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                CosXmlResult ok = null;
                CosXmlClientException failure = null;
                try {
                    if (service == null) {
                        throw new CosXmlClientException(INTERNAL_ERROR, "no service");
                    }
                    ok = service.putObject(request);
                } catch (CosXmlClientException e) {
                    failure = e;
                } catch (RuntimeException e) {
                    failure = new CosXmlClientException(INTERNAL_ERROR, String.valueOf(e), e);
                }
                synchronized (COSXMLUploadTask.this) {
                    result = ok;
                    clientException = failure;
                    finished = true;
                }
                deliverLater();
            }
        }, "cos-upload");
        thread.start();
    }

    public void setCosXmlResultListener(CosXmlResultListener listener) {
        synchronized (this) {
            this.listener = listener;
        }
        deliverLater();
    }

    private void deliverLater() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                CosXmlResultListener target;
                CosXmlResult ok;
                CosXmlClientException failure;
                synchronized (COSXMLUploadTask.this) {
                    if (!finished || delivered || listener == null) {
                        return;
                    }
                    delivered = true;
                    target = listener;
                    ok = result;
                    failure = clientException;
                }
                if (failure == null) {
                    target.onSuccess(request, ok);
                } else {
                    target.onFail(request, failure, null);
                }
            }
        });
    }
}
