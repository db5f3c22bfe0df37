/*
 * Logs on behalf of a class, tagged with its name, through Fresco's FLog.
 */
package ext.image.common.logging;

import com.facebook.common.logging.FLog;

public class LogWriter {

    public static void warn(Class<?> cls, String msg) {
        FLog.w(cls, msg);
    }

    public static void error(Class<?> cls, String msg) {
        FLog.e(cls, msg);
    }
}
