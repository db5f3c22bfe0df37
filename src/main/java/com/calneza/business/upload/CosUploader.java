/*
 * Uploads a local file in two stages. First a temporary key is requested through TempKeyFetcher,
 * passing the file name. Then the first address in the key becomes the object key, and the file is
 * put with a TransferManager built on a COS service that uses the key's credentials. The outcome
 * of every stage is reported to the single UploadListener, as either a URL or an error string. The
 * singleton holds one TempKeyFetcher, so its in-flight guard is shared by all uploads.
 */
package com.calneza.business.upload;

import android.content.Context;
import android.util.Log;

import com.calneza.business.cos.bean.CosTemporaryKey;
import com.calneza.business.tempkey.TempKeyFetcher;
import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.common.COSStorageClass;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.model.object.PutObjectRequest;
import com.tencent.cos.xml.transfer.COSXMLUploadTask;
import com.tencent.cos.xml.transfer.TransferConfig;
import com.tencent.cos.xml.transfer.TransferManager;

import java.io.File;

public class CosUploader {

    /**
     * volatile makes the double-checked locking in getInstance see a fully built instance.
     */
    private static volatile CosUploader instance;

    /**
     * Created on first upload and reused afterwards, so a second upload started while a key fetch
     * is pending is dropped by that fetcher.
     */
    private TempKeyFetcher tempKeyFetcher;

    private CosUploader() {
    }

    public static CosUploader getInstance() {
        if (instance == null) {
            synchronized (CosUploader.class) {
                if (instance == null) {
                    instance = new CosUploader();
                }
            }
        }
        return instance;
    }

    private void requestTempKey(String cover, final TempKeyFetcher.TempKeyCallback callback) {
        if (tempKeyFetcher == null) {
            tempKeyFetcher = new TempKeyFetcher();
        }
        tempKeyFetcher.fetchKey(cover, callback);
    }

    /**
     * Builds a new service and TransferManager for each upload. keyRespString is used as the
     * object key inside the bucket.
     */
    private void uploadToCos(final Context context, final File file, CosTemporaryKey temporaryKey,
                             String keyRespString, final UploadListener listener) {
        // 初始化 TransferConfig，这里使用默认配置，如果需要定制，请参考 SDK 接口文档
        TransferConfig transferConfig = new TransferConfig.Builder().build();
        CosXmlService cosXmlService = CosServiceFactory.createDefaultService(context, temporaryKey);
        TransferManager transferManager = new TransferManager(cosXmlService, transferConfig);
        String bucket = "examplebucket-1250000000"; //对象所在的存储桶
        String cosPath = keyRespString;    //对象在存储桶中的位置，即称对象键

        // The file's path string is given to the SDK, which reads the file from disk.
        PutObjectRequest putObjectRequest = new PutObjectRequest(bucket, cosPath, file.toString());
        // 设置存储类型, 默认是标准(Standard)
        putObjectRequest.setStroageClass(COSStorageClass.STANDARD);

        COSXMLUploadTask cosxmlUploadTask = transferManager.upload(putObjectRequest, null);

        // 设置返回结果回调
        cosxmlUploadTask.setCosXmlResultListener(new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                if (listener != null) {
                    // On success the listener receives the SDK's accessUrl for the stored object.
                    listener.onSuccess(result.accessUrl);
                }
            }

            @Override
            public void onFail(CosXmlRequest request, CosXmlClientException exception, CosXmlServiceException serviceException) {
                // 客户端异常与服务端异常只会有一个不为空
                if (exception != null) {
                    Log.d("CosUploader", "onFail: " + exception.errorCode + "," + exception.getMessage());
                }
                if (listener != null) {
                    // Prefers the service exception message, then the client exception message,
                    // and passes null if both are absent.
                    listener.onFailed(serviceException != null ? serviceException.getMessage()
                            : exception != null ? exception.getMessage() : null);
                }
            }
        });
    }

    public void upload(final Context context, final File file, final UploadListener listener) {
        // 如果文件不存在，直接回调上传失败
        if (!file.exists() || !file.isFile()) {
            if (listener != null) {
                listener.onFailed("file not exit");
            }
            return;
        }

        // 请求 server 获取临时key，即 TemporaryKey
        requestTempKey(file.getName(), new TempKeyFetcher.TempKeyCallback() {
            @Override
            public void onKeyReady(CosTemporaryKey key) {
                // 上传文件到 COS 服务
                if (key==null||key.getFileAddress() == null || key.getFileAddress().size() == 0) {
                    if (listener != null) {
                        listener.onFailed("request failed:");
                    }
                } else {
                    // Only the first address is used, and any others are ignored; e.g. addresses
                    // [a, b] upload to a.
                    String fileAddress = (String) key.getFileAddress().get(0);
                    uploadToCos(context, file, key, fileAddress, listener);
                }
            }

            @Override
            public void onError(String error) {
                if (listener != null) {
                    listener.onFailed("request failed:" + error);
                }
            }
        });
    }

    public void uploadByPath(Context context, String filePath,
                             UploadListener listener) {
        // Thin wrapper around upload, so an empty or invalid path fails at upload's existence
        // check.
        File file = new File(filePath);
        upload(context, file, listener);
    }

    public interface UploadListener {
        void onSuccess(String result);

        void onFailed(String error);
    }
}
