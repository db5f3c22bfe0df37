/*
 * Reads a string resource by id through the global application context.
 */
package com.calneza.business.resource;

import com.calneza.business.AppGlobals;

public class ResourceUtil {
    public static String getString(int id){
        return AppGlobals.getContext().getResources().getString(id);
    }
}
