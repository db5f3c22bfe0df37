/*
 * Stand-in for the Cocos2d-x engine's Lua bridge (org.cocos2dx.lib). In the real engine these
 * calls invoke, and free, a function the Lua game registered. The Lua game is not here, so the
 * bridge records what Java hands it: every call (function id and string value) and every release,
 * in order, in a thread-safe list that a run reads through calls() and empties through clear().
 */
package org.cocos2dx.lib;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Cocos2dxLuaJavaBridge {

    private static final String TAG = "Cocos2dxLuaJavaBridge";

    private static final List<Call> CALLS = new ArrayList<>();

    private Cocos2dxLuaJavaBridge() {
    }

    /**
     * Hands value to the Lua function with this id. Recorded, then logged.
     */
    public static void callLuaFunctionWithString(int functionId, String value) {
        record(new Call(Call.Kind.CALL, functionId, value));
    }

    /**
     * Frees the Lua function with this id. Recorded, then logged.
     */
    public static void releaseLuaFunction(int functionId) {
        record(new Call(Call.Kind.RELEASE, functionId, null));
    }

    /**
     * A copy of everything recorded so far, oldest first.
     */
    public static List<Call> calls() {
        synchronized (CALLS) {
            return Collections.unmodifiableList(new ArrayList<>(CALLS));
        }
    }

    /**
     * Forgets everything recorded so far.
     */
    public static void clear() {
        synchronized (CALLS) {
            CALLS.clear();
        }
    }

    private static void record(Call call) {
        synchronized (CALLS) {
            CALLS.add(call);
        }
        Log.d(TAG, call.toString());
    }

    /**
     * One thing Java handed to the Lua game.
     */
    public static final class Call {

        public enum Kind {
            /** callLuaFunctionWithString: functionId and value are set. */
            CALL,
            /** releaseLuaFunction: only functionId is set, value is null. */
            RELEASE
        }

        public final Kind kind;
        public final int functionId;
        public final String value;

        Call(Kind kind, int functionId, String value) {
            this.kind = kind;
            this.functionId = functionId;
            this.value = value;
        }

        @Override
        public String toString() {
            return kind == Kind.CALL
                    ? "call " + functionId + " " + value
                    : "release " + functionId;
        }
    }
}
