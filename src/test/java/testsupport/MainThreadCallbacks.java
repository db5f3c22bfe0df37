package testsupport;

import android.os.Handler;
import android.os.Looper;

import com.calneza.business.network2.RetrofitClient;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import retrofit2.Retrofit;

/**
 * The host's side of Retrofit's callbacks. On a device Retrofit hands every Call's answer to the
 * main thread; on this host (a plain JVM) it answers on OkHttp's worker thread, where the app's
 * callbacks (dialogs, toasts, countdowns) cannot run. install rebuilds RetrofitClient's clients
 * with the main looper as their callback executor, as the device gives it; restore puts the
 * clients found back, so tests that run later in the JVM see what they saw before.
 */
public final class MainThreadCallbacks {

    private static final Map<Field, Object> found = new LinkedHashMap<>();

    private MainThreadCallbacks() {
    }

    public static void install() {
        Executor main = new Handler(Looper.getMainLooper())::post;
        try {
            for (Field f : RetrofitClient.class.getDeclaredFields()) {
                if (f.getType() == Retrofit.class && Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    Retrofit r = (Retrofit) f.get(null);
                    if (r != null) {
                        found.putIfAbsent(f, r);
                        f.set(null, r.newBuilder().callbackExecutor(main).build());
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void restore() {
        try {
            for (Map.Entry<Field, Object> e : found.entrySet()) {
                e.getKey().set(null, e.getValue());
            }
            found.clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
