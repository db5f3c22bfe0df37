/*
 * Wraps android.util.Log so that messages are written only while enabled is true. Each message is
 * tagged with the calling class, method and line number and split into chunks of at most 3000
 * characters. Every public method calls getCallerTag directly, which reads a fixed stack depth,
 * then writes each chunk from splitMessage at debug, info or error level. The WithTag variants
 * keep the given tag and put the caller tag in front of each chunk. Most variants catch and drop
 * any exception raised while logging.
 */
package com.calneza.business.resource;

import android.text.TextUtils;
import android.util.Log;

import com.calneza.business.AppGlobals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LogUtil {
    /**
     * When non-empty it goes in front of the caller tag with a colon, as in
     * "app:MainActivity.onCreate(L:42)".
     */
    public static String tagPrefix = "";
    /**
     * Read once from AppGlobals.isTestMode() when the class loads; because it is public, it can be
     * changed at run time.
     */
    public static boolean enabled = AppGlobals.isTestMode();
    public static List<String> emptyList = Arrays.asList("");

    public static void debug(String msg) {
        if (enabled) {
            try {
                String callerTag = getCallerTag();
                List<String> messages = splitMessage(msg);
                for (String message : messages) {
                    Log.d(callerTag, message);
                }
            } catch (Exception e) {
            }
        }
    }

    public static void debugWithTag(String tag, String msg) {
        if (enabled) {
            try {
                String callerTag = getCallerTag();
                for (String message : splitMessage(msg)) {
                    // The caller tag is put in front of every chunk, so each split piece still
                    // shows where it came from.
                    Log.d(tag, callerTag + message);
                }
            } catch (Exception e) {
            }
        }
    }

    public static void error(String msg) {
        if (enabled) {
            try {
                String className = getCallerTag();
                List<String> messages = splitMessage(msg);
                for (String message : messages) {
                    Log.e(className, message);
                }
            } catch (Exception e) {
            }
        }
    }

    public static void errorWithTag(String tag, String msg) {
        if (enabled) {
            try {
                String callerTag = getCallerTag();
                for (String message : splitMessage(msg)) {
                    Log.e(tag, callerTag + message);
                }
            } catch (Exception e) {
            }
        }
    }

    public static void errorWithThrowable(String msg, Throwable throwable) {
        if (enabled) {
            String className = getCallerTag();
            // Unlike the other methods it neither splits the message nor catches exceptions, and
            // it passes the throwable so its stack trace is logged.
            Log.e(className, msg, throwable);
        }
    }

    private static String getCallerTag() {
        String tag = "LogCatUtil";
        try {
            StackTraceElement stacks[] = Thread.currentThread()
                    .getStackTrace();
            // On the Android runtime, index 4 skips the stack-trace frames, getCallerTag itself
            // and the public LogUtil method, reaching that method's caller. Calling getCallerTag
            // through any extra helper would tag the wrong frame. An index error is caught and
            // leaves the default tag.
            StackTraceElement caller = stacks[4];
            String clsFullName = caller.getClassName();
            String clsName = clsFullName.substring(clsFullName
                    .lastIndexOf(".") + 1);
            tag = String.format("%s.%s(L:%d)", clsName,
                    caller.getMethodName(), caller.getLineNumber());
            if (!TextUtils.isEmpty(tagPrefix)) {
                tag = tagPrefix + ":" + tag;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tag;
    }

    public static void info(String msg) {
        if (enabled) {
            String callerTag = getCallerTag();
            try {
                List<String> messages = splitMessage(msg);
                for (String message : messages) {
                    Log.i(callerTag, message);
                }
            } catch (Exception e) {
            }
        }
    }

    public static void infoWithTag(String tag, String msg) {
        if (enabled) {
            try {
                String callerTag = getCallerTag();
                List<String> messages = splitMessage(msg);
                for (String message : messages) {
                    Log.i(tag, callerTag + message);
                }
            } catch (Exception e) {
            }
        }
    }

    public static void trace(String msg) {
        if (enabled) {
            try {
                String callerTag = getCallerTag();
                for (String message : splitMessage(msg)) {
                    Log.v(callerTag, message);
                }
            } catch (Exception e) {
            }
        }
    }

    private static List<String> splitMessage(String msg) {
        List<String> messages = new ArrayList<String>();
        try {
            // A null or empty message produces an empty list, so nothing is logged for it.
            if (TextUtils.isEmpty(msg)) return messages;
            // A 7000-character message becomes chunks of 3000, 3000 and 1000; a message of exactly
            // 3000 characters stays as one chunk.
            while (msg.length() > 3000) {
                String temp = msg.substring(0, 3000);
                messages.add(temp);
                msg = msg.substring(3000);
            }
            if (!TextUtils.isEmpty(msg)) messages.add(msg);
        } catch (Exception e) {
        }
        return messages;
    }
}
