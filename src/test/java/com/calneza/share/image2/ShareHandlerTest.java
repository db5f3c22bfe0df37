/*
 * Drives ShareHandler the way the page bridge does. It builds a call object holding the callback
 * name and the type and content params, runs share() on its own thread, and collects every
 * JavaScript string the callback is asked to evaluate. For the picture case a QQ package with a
 * launcher activity is installed in the shadow package manager. The saved file and the started
 * chooser are then checked. For the text case WeChat is not installed, so the reply carries 1 and
 * a toast is shown.
 */
package com.calneza.share.image2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;

import com.calneza.bss.nativeh5.dsbridge.JsCallback;
import com.hnmp.snakeol.mi.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import testsupport.GameScreen;

/** The page's picture and text share (sharePigPicture / sharePigText) and its 0/1 reply. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareHandlerTest {

    /**
     * The host activity handed to every ShareHandler; it also records the activities it is asked
     * to start.
     */
    private Activity page;
    /**
     * A copy-on-write list, because replies are added from the share thread or later while the
     * test thread reads them.
     */
    private final List<String> replies = new CopyOnWriteArrayList<>();

    @Before
    public void openPage() {
        // External storage is reported as mounted before any share runs.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        page = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** As the page bridge runs it: on a background thread, the reply going to the page's callback. */
    private void share(String type, String content) throws Exception {
        JSONObject call = new JSONObject().put("callback", "onShared")
                .put("params", new JSONObject().put("type", type).put("content", content));
        // This local named page is the page callback; the activity is still reached as this.page
        // below.
        JsCallback<Object> page = new JsCallback<Object>() {
            public void onEvaluate(String js) {
                replies.add(js);
            }

            public void onData(Object data) {
            }

            public void complete() {
            }
        };
        Thread bridge = new Thread(() -> new ShareHandler(call, this.page, page).share());
        bridge.start();
        // join only waits for share() itself; the reply may come later, so the next line also
        // waits for it.
        bridge.join();
        GameScreen.until(() -> !replies.isEmpty());
    }

    @Test
    public void aPictureForQqIsSavedSentToQqAndAnsweredZero() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Installing the package alone is not enough for the test: the launcher activity and its
        // MAIN/LAUNCHER filter are added as well.
        shadowOf(app.getPackageManager()).installPackage(qq);
        ComponentName launcher = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.SplashActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, main);
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GREEN);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);

        // Type "2" with a base64 PNG data URI; NO_WRAP keeps the base64 on one line with no line
        // breaks.
        share("2", "data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP));

        // A reply of 0 means the share went out.
        assertEquals(List.of("javascript:onShared(0)"), replies);
        // The picture is written into the app's files dir under bdd_invite_code before it is
        // shared.
        File saved = new File(app.getFilesDir(), "bdd_invite_code/bdd_share_step_pic.jpg");
        assertTrue(saved.length() > 0);
        // The started activity is a chooser, and the real send intent is carried in its
        // EXTRA_INTENT.
        Intent chooser = shadowOf(page).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.tencent.mobileqq", send.getComponent().getPackageName());
        // The stream is a FileProvider content URI for the saved file, not a plain file path.
        assertEquals(Uri.parse("content://com.hnmp.snakeol.mi.fileprovider/files/bdd_invite_code/bdd_share_step_pic.jpg"),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void aTextForWeChatWithoutWeChatIsAnsweredOne() throws Exception {
        // Type "3" is a text share to WeChat, which this test's package manager does not have.
        share("3", "来玩贪吃蛇");

        assertEquals(List.of("javascript:onShared(1)"), replies);
        // The toast must match the app's own string resource, so the check still holds when that
        // text changes.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_install_weixin), GameScreen.toast());
    }
}
