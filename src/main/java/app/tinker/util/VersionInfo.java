/*
 * Holds a singleton whose getInstance throws a RuntimeException until the static instance field is
 * non-null.
 */
package app.tinker.util;

public class VersionInfo {

    private static VersionInfo instance;

    public static VersionInfo getInstance() {
        if (instance != null) {
            return instance;
        }

        throw new RuntimeException("Please invoke init VersionInfo first");
    }


}
