/*
 * Robolectric test that ToastShortcuts.showLong, called on a worker thread, queues its toast on
 * the main looper rather than showing it there.
 */
package com.calneza.business.common.toast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.calneza.business.AppGlobals;
import com.calneza.init.AppInitializer;
import com.hnmp.snakeol.mi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ToastUtilsTest {

    @Test
    public void aToastAskedForOnAWorkerThreadIsShownOnTheMainThread() throws Exception {
        // Initialises the app first; the last assertion checks AppGlobals then holds the
        // application context.
        AppInitializer.init(RuntimeEnvironment.getApplication());
        Thread worker = new Thread(() -> ToastShortcuts.showLong("saved on the worker"));
        worker.start();
        // join makes the worker's call finish before the check, so a null latest toast shows the
        // toast was queued, not shown.
        worker.join();
        assertNull("nothing is shown off the main thread", ShadowToast.getLatestToast());

        // Running the main looper shows the queued toast, whose custom view carries the text in
        // its msg view.
        shadowOf(Looper.getMainLooper()).idle();

        Toast toast = ShadowToast.getLatestToast();
        assertEquals(Toast.LENGTH_LONG, toast.getDuration());
        TextView message = toast.getView().findViewById(R.id.msg);
        assertEquals("saved on the worker", message.getText().toString());
        assertEquals(AppGlobals.getContext(), RuntimeEnvironment.getApplication());
    }
}
