/*
 * Stand-in for the Xiaomi game-center SDK (com.xiaomi.gamecenter.sdk.entry): the signed-in account
 * that MiCommplatform.miLogin hands to the login listener. The app reads the uid and the nickname
 * (the SDK's spelling, getNikename) and logs the object as JSON through Gson.
 */
package com.xiaomi.gamecenter.sdk.entry;

public class MiAccountInfo {
    private final String uid;
    private final String nikename;

    public MiAccountInfo(String uid, String nikename) {
        this.uid = uid;
        this.nikename = nikename;
    }

    public String getUid() {
        return uid;
    }

    public String getNikename() {
        return nikename;
    }
}
