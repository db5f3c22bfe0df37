/*
 * Gson bean for a task reward reply (do task / double task): {"code":0,"message":"","data":
 * {"gold":..,"ticket":..}}. On code 0 the gold and ticket are added to the session totals; any
 * other code shows the message.
 */
package com.calneza.bss.content.bean;

public class RewardInfo {
    private int code;
    private String message;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int gold;
        private int ticket;

        public int getGold() {
            return gold;
        }

        public int getTicket() {
            return ticket;
        }
    }
}
