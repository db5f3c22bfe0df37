package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.hnmp.snakeol.mi.R;

import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** Drives the main looper until a condition holds, as the device's loop would while network replies come in. */
public final class MainLoop {

    private MainLoop() {
    }

    public static void idleUntil(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    /** The text of the last toast the app showed (its toasts carry their own view), or null. */
    public static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        if (toast.getView() != null) {
            for (int id : new int[] {R.id.msg, R.id.tv_msg}) {
                TextView msg = toast.getView().findViewById(id);
                if (msg != null) {
                    return msg.getText().toString();
                }
            }
        }
        return ShadowToast.getTextOfLatestToast();
    }
}
