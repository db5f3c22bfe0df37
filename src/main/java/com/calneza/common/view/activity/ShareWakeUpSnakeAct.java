/*
 * Acts as a pass-through entry point for wake-up intents: onCreate hands the launching intent to
 * handleWakeUpIntent and then finishes, so the activity shows nothing of its own. An intent with a
 * non-empty "url" extra records its wake way and is routed by Navigator. Otherwise the intent goes
 * to InstallTracker. In either case, a matching share scheme while AppActivity is absent from
 * ActivityTracker starts the package's launcher activity.
 */
package com.calneza.common.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.hnmp.snakeol.mi.R;
import com.calneza.core.web.route.Navigator;
import com.calneza.bss.content.activity.AppActivity;
import com.calneza.bss.welcome.installtrack.InstallTracker;
import com.calneza.business.app.base.BaseActivity;
import com.calneza.business.core.activity.ActivityTracker;
import com.xm.xmlog.XMLogManager;

public class ShareWakeUpSnakeAct extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityTracker.init(this);
        Context context = this;
        Intent intent = getIntent();

        handleWakeUpIntent(intent, context);
        // finish() runs after every path, including the early returns, so this activity never
        // stays on the stack.
        finish();
     }

     private void handleWakeUpIntent(Intent intent, Context ctx) {
        if (intent == null) {
            return;
        }
        //不做更多操作，直接打开跳转路由
         String forwardingUrl = intent.getStringExtra("url");
         String wakeway = intent.getStringExtra("wakeway");

         // A missing wakeway is logged as "other". After Navigator.open the code falls through to
         // the scheme check below rather than returning.
         if (!TextUtils.isEmpty(forwardingUrl)) {
             if(!TextUtils.isEmpty(wakeway)){
                 XMLogManager.getInstance().setWakeWay(wakeway);
             }else{
                 XMLogManager.getInstance().setWakeWay("other");
             }
             Navigator.open(forwardingUrl);
         } else {
         //正常处理
             InstallTracker.registerWakeUpListener(this.getApplicationContext(), intent);

             if(intent.getData()==null){
                 return;
             }
         }

        String scheme = intent.getScheme();
        //App没有在前台时启动应用
        if(ctx.getString(R.string.share_install_scheme).equals(scheme)
                && !ActivityTracker.contains(AppActivity.class.getCanonicalName())) {
            Intent launcherIntent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
            ctx.startActivity(launcherIntent);
        }
    }
}
