/*
 * Gson bean for the balance reply (/user_info/balance): {"code":0,"message":"","data":{"balance":..,
 * "gold":..}}. The balance is in 1/10000 units, so the user centre divides it by 10000 for display;
 * the gold count is only shown as text.
 */
package com.calneza.bss.content.bean;

public class UserInfo {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private long balance;
        private String gold;

        public long getBalance() {
            return balance;
        }

        public String getGold() {
            return gold;
        }
    }
}
