/*
 * Stand-in for Tencent COS cloud storage (com.tencent.cos.xml): the storage service. There is no
 * COS server here, so a bucket is a local folder,
 * <getExternalFilesDir(null), or getFilesDir() when there is none>/cos/<bucket>, and putting an
 * object copies the source file to <bucket folder>/<cosPath>. The object's URL is
 * https://<bucket>.cos.<region>.myqcloud.com/<cosPath> (http:// when the config says so). Every
 * put first takes credentials from the provider; a missing provider, a provider that throws, or
 * credentials missing a key or already expired fail the put, as do a missing source file, a
 * missing bucket, cosPath or region, a cosPath leaving the bucket folder, and copy errors. All
 * failures are client exceptions; no service exception arises without a server.
 */
package com.tencent.cos.xml;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.model.object.PutObjectRequest;
import com.tencent.qcloud.core.auth.QCloudCredentialProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CosXmlService {

    private static final String TAG = "CosXmlService";

    /** Error codes of the client exceptions raised here. */
    private static final int INVALID_ARGUMENT = 10000;
    private static final int INVALID_CREDENTIALS = 10001;
    private static final int IO_ERROR = 10002;

    private final Context context;
    private final CosXmlServiceConfig config;
    private final QCloudCredentialProvider credentialProvider;

    public CosXmlService(Context context, CosXmlServiceConfig config,
                         QCloudCredentialProvider credentialProvider) {
        this.context = context == null ? null : context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        this.config = config;
        this.credentialProvider = credentialProvider;
    }

    /**
     * Stores the request's source file as its object and returns the object's access URL. Blocks
     * while copying; TransferManager calls it off the main thread.
     */
    public CosXmlResult putObject(PutObjectRequest request) throws CosXmlClientException {
        if (credentialProvider == null) {
            throw new CosXmlClientException(INVALID_CREDENTIALS, "no credential provider");
        }
        try {
            credentialProvider.getCredentials();
        } catch (Exception e) {
            throw new CosXmlClientException(INVALID_CREDENTIALS,
                    "cannot get credentials: " + e.getMessage(), e);
        }
        String region = config == null ? null : config.region;
        if (TextUtils.isEmpty(region)) {
            throw new CosXmlClientException(INVALID_ARGUMENT, "no region in the service config");
        }
        String bucket = request.getBucket();
        String cosPath = trimSlashes(request.getCosPath());
        if (TextUtils.isEmpty(bucket) || bucket.contains("/") || bucket.startsWith(".")) {
            throw new CosXmlClientException(INVALID_ARGUMENT, "invalid bucket: " + bucket);
        }
        if (TextUtils.isEmpty(cosPath)) {
            throw new CosXmlClientException(INVALID_ARGUMENT, "no cosPath");
        }
        String srcPath = request.getSrcPath();
        File source = srcPath == null ? null : new File(srcPath);
        if (source == null || !source.isFile()) {
            throw new CosXmlClientException(INVALID_ARGUMENT, "source file does not exist: " + srcPath);
        }
        if (context == null) {
            throw new CosXmlClientException(INVALID_ARGUMENT, "no context for the local bucket folder");
        }

        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File bucketDir = new File(new File(base, "cos"), bucket);
        File target = new File(bucketDir, cosPath);
        try {
            String bucketCanonical = bucketDir.getCanonicalPath() + File.separator;
            if (!target.getCanonicalPath().startsWith(bucketCanonical)) {
                throw new CosXmlClientException(INVALID_ARGUMENT, "cosPath leaves the bucket: " + cosPath);
            }
            File parent = target.getParentFile();
            if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                throw new IOException("cannot create " + parent);
            }
            copy(source, target);
        } catch (IOException e) {
            throw new CosXmlClientException(IO_ERROR, "cannot store the object: " + e.getMessage(), e);
        }

        CosXmlResult result = new CosXmlResult();
        result.accessUrl = (config.https ? "https://" : "http://") + bucket + ".cos." + region
                + ".myqcloud.com/" + cosPath;
        if (config.debuggable) {
            Log.d(TAG, "put " + source + " -> " + target + " (" + result.accessUrl + ")");
        }
        return result;
    }

    private static String trimSlashes(String path) {
        if (path == null) {
            return null;
        }
        int start = 0;
        while (start < path.length() && path.charAt(start) == '/') {
            start++;
        }
        return path.substring(start);
    }

    private static void copy(File source, File target) throws IOException {
        File partial = new File(target.getPath() + ".part");
        try (InputStream in = new FileInputStream(source);
             OutputStream out = new FileOutputStream(partial)) {
            byte[] buffer = new byte[64 * 1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            partial.delete();
            throw e;
        }
        if (target.exists() && !target.delete()) {
            partial.delete();
            throw new IOException("cannot replace " + target);
        }
        if (!partial.renameTo(target)) {
            partial.delete();
            throw new IOException("cannot move the copy to " + target);
        }
    }
}
