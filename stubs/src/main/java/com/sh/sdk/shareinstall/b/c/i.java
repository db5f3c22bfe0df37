/*
 * Stand-in for an obfuscated ShareInstall SDK internal (com.sh.sdk.shareinstall.b.c.i): the null
 * and empty checks CloudConfigRegister and its callback use. a(Object) is true for null or an
 * empty string, collection, map or array; b(String) is true for null or "".
 */
package com.sh.sdk.shareinstall.b.c;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

public class i {
    private i() {
    }

    public static boolean a(Object object) {
        if (object == null) {
            return true;
        }
        if (object instanceof CharSequence) {
            return ((CharSequence) object).length() == 0;
        }
        if (object instanceof Collection) {
            return ((Collection<?>) object).isEmpty();
        }
        if (object instanceof Map) {
            return ((Map<?, ?>) object).isEmpty();
        }
        if (object.getClass().isArray()) {
            return Array.getLength(object) == 0;
        }
        return false;
    }

    public static boolean b(String text) {
        return text == null || text.length() == 0;
    }
}
