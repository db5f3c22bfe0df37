/*
 * Handles a share request that a web page sends over the JS bridge, sharing either a base64 image
 * or a text link and reporting the result to a named JavaScript callback. share first checks that
 * the target app is installed and external storage is mounted, then dispatches on the type. For
 * images, the bitmap is decoded on the calling thread and written to a file on a background
 * thread; the share and the callback run on the main thread once the write ends. The callback
 * receives 0 on success and 1 on failure.
 */
package com.calneza.share.image2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import com.hnmp.snakeol.mi.R;
import com.calneza.bss.nativeh5.dsbridge.JsCallback;
import com.calneza.business.AppGlobals;
import com.calneza.business.common.toast.ToastShortcuts;
import com.calneza.lib.common.util.BitmapUtils;
import com.calneza.lib.common.util.CodeParser;
import com.calneza.lib.common.util.ThreadUtil;
import com.calneza.share.image.ShareContent;
import com.calneza.share.image.ShareHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

public class ShareHandler {

  private JsCallback jsBridge;
  private Activity activity;
  private String callbackName;
  private String content;
  private int shareType;
  private String imageFileName = "bdd_share_step_pic.jpg";

  /**
   * Expects {callback, params: {content, type}}, and a non-numeric type becomes -1. If params is
   * missing or is not an object, the exception is caught after callbackName is set, which leaves
   * content null and shareType 0.
   */
  public ShareHandler(JSONObject json, Activity activity, JsCallback jsBridge) {
    this.jsBridge = jsBridge;
    this.activity = activity;
    try {
      callbackName = json.optString("callback");
      JSONObject paramsObj = (JSONObject) json.get("params");
      content = paramsObj.optString("content");
      shareType = CodeParser.parseInt(paramsObj.optString("type"), -1);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Drops everything up to and including the first "base64," marker, as in a data URL:
   * "data:image/jpeg;base64,AAAA" gives "AAAA". Strings without the marker, including empty or
   * null ones, come back unchanged.
   */
  private String stripBase64Prefix(String string) {
    if (!TextUtils.isEmpty(string) && string.contains("base64,")) {
      return string.substring(string.indexOf("base64,") + "base64,".length());
    }
    return string;
  }

  private ShareContent createShareObject(Bitmap bitmap) {
    File file = getImageFile();
    ShareContent shareContent = new ShareContent();
    shareContent.setFile(file);
    shareContent.setBitmap(bitmap);
    shareContent.setType(2);
    return shareContent;
  }

  /**
   * Must match the directory and name that shareImage passes to saveBitmapAsync, so the shared
   * file is the one just written.
   */
  private File getImageFile() {
    File directory = new File(AppGlobals.getContext().getFilesDir(), "bdd_invite_code");
    return new File(directory, imageFileName);
  }

  /**
   * Types 0, 1 and 3 need the WeChat package, and every other value needs the QQ package. A
   * missing app shows a toast. The result is true only if the app is launchable and external
   * storage is mounted.
   */
  private static boolean isShareAvailable(int shareType) {
    boolean result = true;
    if (shareType == 0
      || shareType == 1
      || shareType == 3) {
      if (!ShareHelper.isAppLaunchable(AppGlobals.getContext(), "com.tencent.mm")) {
        ToastShortcuts.showResLong(R.string.no_install_weixin);
        result = false;
      }
    } else {
      if (!ShareHelper.isAppLaunchable(AppGlobals.getContext(), "com.tencent.mobileqq")) {
        ToastShortcuts.showResLong(R.string.no_install_qq);
        result = false;
      }
    }

    if (result && Environment.getExternalStorageState()
      .equals(Environment.MEDIA_MOUNTED)) {
      return true;
    } else {
      return false;
    }
  }

  public void share() {
    if (!isShareAvailable(shareType)) {
      callJs(1);
      return;
    }
    // Types 0 to 2 share the decoded image and types 3 or 4 share a link; any other type that
    // passes the check returns without calling back.
    if (shareType == 0
      || shareType == 1
      || shareType == 2) {
      shareImage();
    } else if (shareType == 3
      || shareType == 4) {
      shareLink();
    }
  }

  private void callJs(int result) {
    if (jsBridge == null) {
      return;
    }
    // For callback "onShare" and result 0, this evaluates "javascript:onShare(0)".
    String command = "javascript:" + callbackName + "(" + result + ")";
    jsBridge.onEvaluate(command);
  }

  public void shareImage() {

    final Bitmap bitmap = decodeBitmap();
    if (bitmap == null) {
      callJs(1);
      ToastShortcuts.showResLong(R.string.share_fail);
      return;
    }
    saveBitmapAsync(bitmap, activity, "bdd_invite_code", imageFileName,
      new ShareCallback() {
        @Override public void onSaveSuccess() {
          // Runs on the main thread after the file is written, so the share reads a complete file;
          // 0 is reported right after the share call returns.
          shareToWeChat(bitmap);
          callJs(0);
        }

        @Override public void onSaveFailure() {
          callJs(1);
          ToastShortcuts.showResLong(R.string.share_fail);
        }
      });
  }

  private void saveBitmap(Bitmap bitmap, Context context, String picDir,
    String picName, ShareCallback callback) {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();

    int mQuality = 100;
    // The whole image is compressed into memory at full JPEG quality before any file is opened.
    bitmap.compress(Bitmap.CompressFormat.JPEG, mQuality, baos);//将bitmap放入baos
    File rootDir = context.getFilesDir();
    File folderDir = new File(rootDir, picDir);//创建图片要存放的目录

    if (!folderDir.exists()) {
      folderDir.mkdir();
    }
    // Writing replaces any earlier file of the same name, because FileOutputStream truncates it.
    File file = new File(folderDir, picName);
    FileOutputStream fos = null;
    try {

      fos = new FileOutputStream(file);
      fos.write(baos.toByteArray());

      if (callback != null) {
        // Both outcomes are posted to the main handler, so the callbacks can show toasts and start
        // the share on the UI thread.
        ThreadUtil.getMainHandler().post(new Runnable() {
          @Override public void run() {
            callback.onSaveSuccess();
          }
        });
      }
    } catch (Exception e) {
      e.printStackTrace();
      if (callback != null) {
        ThreadUtil.getMainHandler().post(new Runnable() {
          @Override public void run() {
            callback.onSaveFailure();
          }
        });
      }
    } finally {
      if (fos != null) {
        try {
          fos.close();
        } catch (IOException e) {

          e.printStackTrace();
        }
      }
    }
  }

  public interface ShareCallback {
    void onSaveSuccess();

    void onSaveFailure();
  }

  private void saveBitmapAsync(final Bitmap bitmap, final Context context,
    final String picDir, final String picName, final ShareCallback callback) {
    // Moves the compress-and-write work off the calling thread; the result comes back through the
    // callback.
    ThreadUtil.execute(new Runnable() {
      @Override public void run() {
        saveBitmap(bitmap, context, picDir, picName, callback);
      }
    });
  }

  private void shareToWeChat(Bitmap bitmap) {

    // Types 0 and 1 go through the channel helper, while type 2 hands the saved file to QQ
    // directly.
    ShareContent shareObject = createShareObject(bitmap);
    ShareHelper helper = new ShareHelper();
    switch (shareType) {
      case 0://微信
        shareObject.setSaved(true);
        helper.shareByChannel(activity, shareObject, "weChat");
        break;
      case 1://微信朋友圈
        shareObject.setSaved(true);
        helper.shareByChannel(activity, shareObject,
          "weChatZone");
        break;
      case 2://QQ
        ShareHelper.shareImageToQQ(activity, shareObject.getFile());
        break;
    }
  }

  public void shareLink() {
    // A link share carries the request content as its title with type 1, where image shares use
    // type 2; QQ receives the raw content as text.
    ShareContent shareContent = new ShareContent();
    shareContent.setType(1);
    shareContent.setTitle(content);
    ShareHelper helper = new ShareHelper();

    switch (shareType) {
      case 3: //微信
        helper.shareByChannel(activity, shareContent, "weChat");
        break;
      case 5://微信朋友圈
        helper.shareByChannel(activity, shareContent,
          "weChatZone");
        break;
      case 4: //QQ
        ShareHelper.shareTextToQQ(activity, content);
        break;
    }
  }

  public Bitmap decodeBitmap() {

    String base64 = stripBase64Prefix(content);
    // Empty or missing content yields null, which shareImage treats as a failure and reports as 1.
    if (!TextUtils.isEmpty(base64)) {
      return BitmapUtils.fromBase64(base64);
    }
    return null;
  }
}
