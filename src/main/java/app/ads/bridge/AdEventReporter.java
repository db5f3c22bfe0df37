/*
 * Static reportAdEvent has an empty body, so calling it does nothing.
 */
package app.ads.bridge;

public class AdEventReporter {

    public static void reportAdEvent(String adType, String event) {
    }
}
