/*
 * Declares an empty public class with no fields or methods.
 */
package com.calneza.bss.mall.data;

public class PlaceholderHolder {
}
