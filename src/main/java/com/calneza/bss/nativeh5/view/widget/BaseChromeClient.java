/*
 * The chrome client every web screen extends, built on its host activity or fragment. It gives the
 * pages a file picker (<input type="file">): onShowFileChooser starts a system ACTION_GET_CONTENT
 * picker for request code 1, and the host hands that result back through handleActivityResult,
 * which delivers the chosen Uri(s), or null on cancel, to the page exactly once. JavaScript alert
 * and confirm are shown as native dialogs whose buttons resolve the JsResult; console messages go
 * to the app log. Progress is left to the screens.
 */
package com.calneza.bss.nativeh5.view.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.calneza.business.resource.LogUtil;

public class BaseChromeClient extends WebChromeClient {

    /**
     * The request code the hosts forward to handleActivityResult.
     */
    public static final int REQUEST_FILE_CHOOSER = 1;

    private final Activity hostActivity;
    private final Fragment hostFragment;
    private ValueCallback<Uri[]> pendingFiles;

    public BaseChromeClient(Activity activity) {
        this.hostActivity = activity;
        this.hostFragment = null;
    }

    public BaseChromeClient(Fragment fragment) {
        this.hostActivity = null;
        this.hostFragment = fragment;
    }

    private Activity getActivity() {
        if (hostActivity != null) {
            return hostActivity;
        }
        return hostFragment != null ? hostFragment.getActivity() : null;
    }

    private boolean isUsable(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
        // A picker still open from an earlier request is answered with nothing first; the page
        // waits on every callback it was handed.
        if (pendingFiles != null) {
            pendingFiles.onReceiveValue(null);
            pendingFiles = null;
        }
        Activity activity = getActivity();
        if (!isUsable(activity)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(mimeType(params));
        if (params != null && params.getMode() == FileChooserParams.MODE_OPEN_MULTIPLE) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        Intent chooser = Intent.createChooser(intent, params != null ? params.getTitle() : null);
        pendingFiles = filePathCallback;
        try {
            if (hostFragment != null) {
                hostFragment.startActivityForResult(chooser, REQUEST_FILE_CHOOSER);
            } else {
                activity.startActivityForResult(chooser, REQUEST_FILE_CHOOSER);
            }
            return true;
        } catch (ActivityNotFoundException | IllegalStateException e) {
            LogUtil.errorWithThrowable("file chooser", e);
            pendingFiles = null;
            return false;
        }
    }

    /**
     * One accepted type is used as is; several, or none, open the picker on every type.
     */
    private static String mimeType(FileChooserParams params) {
        String[] types = params != null ? params.getAcceptTypes() : null;
        if (types != null && types.length == 1 && !TextUtils.isEmpty(types[0]) && types[0].contains("/")) {
            return types[0].trim();
        }
        return "*/*";
    }

    /**
     * Called by the host's onActivityResult; other request codes, or a result with no picker
     * pending, are ignored.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_FILE_CHOOSER || pendingFiles == null) {
            return;
        }
        Uri[] result = null;
        if (resultCode == Activity.RESULT_OK && data != null) {
            ClipData clip = data.getClipData();
            if (clip != null && clip.getItemCount() > 0) {
                result = new Uri[clip.getItemCount()];
                for (int i = 0; i < clip.getItemCount(); i++) {
                    result[i] = clip.getItemAt(i).getUri();
                }
            } else if (data.getData() != null) {
                result = new Uri[]{data.getData()};
            }
        }
        ValueCallback<Uri[]> callback = pendingFiles;
        pendingFiles = null;
        callback.onReceiveValue(result);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        Activity activity = getActivity();
        if (!isUsable(activity)) {
            return super.onJsAlert(view, url, message, result);
        }
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        result.cancel();
                    }
                })
                .show();
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        Activity activity = getActivity();
        if (!isUsable(activity)) {
            return super.onJsConfirm(view, url, message, result);
        }
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.cancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        result.cancel();
                    }
                })
                .show();
        return true;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        if (consoleMessage != null) {
            LogUtil.debug("console " + consoleMessage.messageLevel() + ": " + consoleMessage.message()
                    + " (" + consoleMessage.sourceId() + ":" + consoleMessage.lineNumber() + ")");
        }
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
    }
}
