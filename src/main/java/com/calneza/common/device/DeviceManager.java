/*
 * Device information the services read once the player has accepted the privacy policy. The
 * publisher SDK reads the identifiers itself when asked (XMParam), so nothing has to be copied
 * ahead of time here.
 */
package com.calneza.common.device;

import android.content.Context;

public class DeviceManager {

    public static void syncDeviceInfo(Context context) {
    }
}
