/*
 * Marks the object a web page's client is built with to reach native code (BaseWebViewClient takes
 * one in its constructor). The web screens create it through an overridable factory; no member of
 * it is called yet, so it declares none.
 */
package com.calneza.core.web.bridge;

public interface JsBridge {
}
