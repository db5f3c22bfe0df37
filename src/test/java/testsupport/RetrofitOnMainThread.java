package testsupport;

import android.os.Handler;
import android.os.Looper;

import com.calneza.business.network2.RetrofitClient;

import org.junit.rules.ExternalResource;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

import retrofit2.Retrofit;

/**
 * The device's side of Retrofit's reply delivery. On Android, Retrofit picks its Android platform
 * and hands every reply to the main thread; on this JVM host it picks its plain-Java platform and
 * calls back on OkHttp's threads, where screens that touch views or animations fail. For the time
 * of a test this rebuilds the app's Retrofit instances (RetrofitClient) with the main-thread
 * executor a device gives them, and puts the originals back afterwards. Replies then arrive while
 * the test drives the main looper (MainLoop.idleUntil).
 */
public class RetrofitOnMainThread extends ExternalResource {

    private final Map<Field, Object> originals = new LinkedHashMap<>();

    @Override
    protected void before() throws Throwable {
        Handler main = new Handler(Looper.getMainLooper());
        for (Field f : RetrofitClient.class.getDeclaredFields()) {
            if (f.getType() == Retrofit.class) {
                f.setAccessible(true);
                Retrofit original = (Retrofit) f.get(null);
                originals.put(f, original);
                f.set(null, original.newBuilder().callbackExecutor(main::post).build());
            }
        }
    }

    @Override
    protected void after() {
        try {
            for (Map.Entry<Field, Object> e : originals.entrySet()) {
                e.getKey().set(null, e.getValue());
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        originals.clear();
    }
}
