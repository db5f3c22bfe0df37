/*
 * Opens CommonH5Dialog with a title and the privacy-policy URL on a bare activity. The test checks
 * that the title shows, and that the WebView inside webViewContainer loaded the URL and carries
 * the JSToNative bridge. It then checks that the close icon dismisses the dialog and destroys the
 * WebView. The EventBus observer count is taken before opening and compared after closing, so the
 * dialog must remove any observer it added.
 */
package com.calneza.common.view.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.calneza.business.ApiEndpoints;
import com.calneza.business.core.event.EventBus;
import com.hnmp.snakeol.mi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CommonH5DialogTest {

    /** As SettingDialog opens the privacy policy. */
    @Test
    public void aPageInTheDialogLoadsUnderItsTitleAndTheCloseIconDropsIt() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        int observers = EventBus.getInstance().countObservers();

        new CommonH5Dialog.Builder(host).create("隐私政策", ApiEndpoints.privacyPolicyUrl).show();
        // Idling the main looper runs anything show queued before the views are inspected.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("隐私政策", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        // The WebView is fetched as the container's first child.
        WebView webView = (WebView) ((ViewGroup) dialog.findViewById(R.id.webViewContainer)).getChildAt(0);
        assertEquals(ApiEndpoints.privacyPolicyUrl, shadowOf(webView).getLastLoadedUrl());
        assertNotNull(shadowOf(webView).getJavascriptInterface("JSToNative"));

        dialog.findViewById(R.id.iv_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(dialog.isShowing());
        // Closing must destroy the WebView as well as hide the dialog.
        assertTrue(shadowOf(webView).wasDestroyCalled());
        assertEquals(observers, EventBus.getInstance().countObservers());
    }
}
