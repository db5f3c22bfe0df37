/*
 * Opens an image selector for a bridge call and later reports an uploaded picture's URL back to
 * that call's Callback. pickImage or pickCroppedImage store the Callback in a static field and
 * start the selector with request code 12000. The host activity's result must then be passed to
 * handleImageResult, which uploads the first selected path through CosUploader. It then sends a
 * JSON string carrying pictureUrl through callback.onFailure.
 */
package com.calneza.bridge.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.donkingliang.imageselector.utils.ImageSelector;
import com.calneza.bss.nativeh5.dsbridge.Callback;
import com.calneza.business.common.toast.ToastShortcuts;
import com.calneza.business.upload.CosUploader;

import java.util.ArrayList;

public class ImagePickerHelper {

    /**
     * Shared by all calls. Each pick replaces it, so only the most recent requester is answered.
     */
    private static Callback callback;

    public static void handleImageResult(Context context,final int requestCode, int resultCode, Intent data) {
        // Either request code is accepted, and resultCode is not consulted.
        if ((requestCode == 12000 || requestCode == 11000)
                  && data != null) {

            ArrayList<String> images = data.getStringArrayListExtra("select_result");

            // An empty or missing list returns without answering the callback.
            if (images == null || images.size() == 0) {
                return;
            }

            // Only the first path is uploaded, even when pickImage allowed several to be selected.
            String imagePath = images.get(0);

            CosUploader.getInstance().uploadByPath(context, imagePath, new CosUploader.UploadListener() {
                @Override
                public void onFailed(String errorMessage) {
                    if (callback != null) {
                        callback.onFailure("{\"code\":0,\"pictureUrl\":\"\"}");
                    }
                    ToastShortcuts.showLong("上传失败，请重试");
                }

                @Override
                public void onSuccess(String imageUrl) {
                    if (callback != null) {
                        callback.onFailure("{\"code\":0,\"pictureUrl\":\"" + imageUrl + "\"}");
                    }
                }
            });

            // Returning here means the empty-URL reply below is sent only for unmatched request
            // codes or null data.
            return;
        }

        if (callback != null) {
            callback.onFailure("{\"code\":0,\"pictureUrl\":\"\"}");
        }
    }

    public static void pickImage(Activity activity, Callback callback) {
        ImagePickerHelper.callback = callback;

        // 选择图片
        ImageSelector.builder()
                .useCamera(true) // 设置是否使用拍照
                .setSingle(false)  //设置是否单选
                .canPreview(true) //是否可以预览图片
                .start(activity, 12000); // 打开相册
    }

    /**
     * Same as pickImage, but with single selection and a 1:1 crop.
     */
    public static void pickCroppedImage(Activity activity, Callback callback) {
        ImagePickerHelper.callback = callback;

        // 选择图片
        ImageSelector.builder()
                .useCamera(true) // 设置是否使用拍照
                .setCrop(true)  // 设置是否使用裁剪功能
                .setCropRatio(1)
                .setSingle(true)  //设置是否单选
                .canPreview(true) //是否可以预览图片
                .start(activity, 12000); // 打开相册
    }
}
