/*
 * Runs one share flow with no layout of its own. start passes a JSON string through the Intent
 * extras. onCreate parses it, reads the nested "params" object, logs a page show when an entry id
 * is present, then builds an InviteShareTask and starts it. The share callback reports the chosen
 * channel and closes the screen on error, or one second after success.
 */
package com.calneza.bss.content.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.calneza.bss.share.build.InviteShareTask;
import com.calneza.bss.share.listener.ShareCallback;
import com.calneza.business.app.base.BaseActivity;
import com.calneza.business.stats.ActivityLogger;
import com.calneza.lib.common.util.ActivityNav;
import com.calneza.lib.base.util.ScreenUtils;
import com.calneza.lib.common.util.ThreadUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareAct extends BaseActivity {

    /**
     * params is a JSON string whose "params" member holds the share fields read in onCreate.
     */
    public static void start(Context context, String params) {
        Bundle bundle = new Bundle();
        bundle.putString("params", params);
        ActivityNav.startWithBundle(context, ShareAct.class, bundle);
    }

    @Override
    public void finish() {
        // Hides the soft keyboard before the activity closes, on every exit path.
        ScreenUtils.hideSoftInput(this);
        super.finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String params = getIntent().getExtras().getString("params");
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject paramsJSON = jsonObject.optJSONObject("params");
        Log.d("ShareAct", "share: "+jsonObject.toString());
        // Without a nested "params" object no share starts.
        if (paramsJSON != null) {
            String title = paramsJSON.optString("f");
            String content = paramsJSON.optString("q");
            // The value under snakeLength is used as the share URL and passed as both the third
            // and the last argument of create.
            String shareUrl = paramsJSON.optString("snakeLength");
            String shareType = paramsJSON.optString("shareType");
            String actEntryId = paramsJSON.optString("actentryid");
            // All reporting is skipped when actentryid is empty.
            if(!TextUtils.isEmpty(actEntryId)){
                ActivityLogger.report(actEntryId, "page", "tanchishezx", "", "", "show");
            }
            InviteShareTask.create(title, content, shareUrl, paramsJSON.optString("headerUrl"),
                    paramsJSON.optString("nickName"), paramsJSON.optString("tierIconUrl"),
                    paramsJSON.optString("tier"), paramsJSON.optString("bgImageUrl")
                    , paramsJSON.optInt("Gametype"), shareUrl)
                    .share(shareType, new ShareCallback() {
                        @Override
                        public void onError(String msg) {
                            finish();
                        }

                        @Override
                        public void onChannelSelected(int shareChannel) {
                            if(!TextUtils.isEmpty(actEntryId)){
                                // Channels 1, 2 and 3 are reported with the labels "2", "1" and
                                // "3"; other channel values report nothing.
                                if (shareChannel == 1) {
                                    ActivityLogger.report(actEntryId, "page", "tanchishezx", "", "2", "click");
                                } else if (shareChannel == 2) {
                                    ActivityLogger.report(actEntryId, "page", "tanchishezx", "", "1", "click");
                                }else if(shareChannel==3) {
                                    ActivityLogger.report(actEntryId, "page", "tanchishezx", "", "3", "click");
                                }else if(shareChannel==3){
                                    ActivityLogger.report(actEntryId, "page", "tanchishezx", "", "", "close");
                                }
                            }
                        }

                        @Override
                        public void success() {
                            // Finishing waits 1000 ms, and the isDestroy check skips it if the
                            // activity is already gone by then.
                            ThreadUtil.getMainHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isDestroy())
                                        finish();
                                }
                            }, 1000L);

                        }
                    });
        } else {
            finish();
        }
    }

}
