package testsupport;

import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;

import com.calneza.crash.CrashHandler;

import java.lang.reflect.Field;

/**
 * The host's side of the app's main loop. CrashHandler.install posts a task that runs Looper.loop()
 * inside the main looper, as a device allows; Robolectric drives the main looper from the test
 * thread instead, so that nested loop would never return. This takes the posted task back out of
 * the main queue; the default uncaught-exception handler CrashHandler sets stays as it is.
 */
public final class HostMainLoop {

    private HostMainLoop() {
    }

    /** Removes CrashHandler's guard loop from the main queue and returns it (null if none). */
    public static Runnable takeCrashGuardLoop() {
        try {
            MessageQueue queue = Looper.getMainLooper().getQueue();
            Field messages = MessageQueue.class.getDeclaredField("mMessages");
            Field next = Message.class.getDeclaredField("next");
            messages.setAccessible(true);
            next.setAccessible(true);
            for (Message m = (Message) messages.get(queue); m != null; m = (Message) next.get(m)) {
                Runnable task = m.getCallback();
                if (task != null && task.getClass().getName().startsWith(CrashHandler.class.getName())) {
                    m.getTarget().removeCallbacks(task);
                    return task;
                }
            }
            return null;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
