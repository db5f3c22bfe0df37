/*
 * Gson bean for the Douyin token check reply: {"refresh":"1"} asks the app to renew the Douyin
 * authorization; any other value leaves it as it is.
 */
package com.calneza.bss.login.bean;

public class DouYinTokenBean {
    public String refresh;
}
