/*
 * Plain Application subclass with no members, used as the base of BaseApplication.
 */
package com.calneza;

import android.app.Application;

public class DefaultApplication extends Application {
}
