/*
 * Stand-in for the Xiaomi mediation ads SDK's error object (com.xiaomi.ad.mediation.MMAdError).
 * The app only reads its three fields when logging and reporting a failed load or show.
 */
package com.xiaomi.ad.mediation;

public class MMAdError {

    public int errorCode;
    public String externalErrorCode;
    public String errorMessage;

    public MMAdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.externalErrorCode = String.valueOf(errorCode);
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "MMAdError{" + errorCode + ", " + externalErrorCode + ", " + errorMessage + "}";
    }
}
