/*
 * Receives the SDK login result for one login attempt and keeps the caller's context and callback
 * for the steps that follow. finishLoginProcess logs the code and the account info, then posts a
 * LoginResultTask to the UI thread, because the follow-up shows dialogs, toasts and loading
 * indicators.
 */
package platform.xiaomi;

import android.content.Context;

import com.teltenex.log.Logger;
import com.calneza.bss.nativeh5.dsbridge.callback.VoidCallback;
import com.calneza.lib.base.utils.JsonUtils;
import com.calneza.lib.common.util.ThreadUtil;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

final class MiLoginListener implements OnLoginProcessListener {
    final Context context;
    final VoidCallback callback;

    MiLoginListener(Context context, VoidCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void finishLoginProcess(int i, MiAccountInfo miAccountInfo) {
        Logger.e("xiaomi login end: " + i + ", " + (miAccountInfo != null ? JsonUtils.toJson(miAccountInfo) : ""));
        ThreadUtil.runOnUiThread(new LoginResultTask(this, i, miAccountInfo));
    }
}
