/*
 * Gson bean for the buy-skin reply: {"code":0,"data":{"achievement_tips":bool,
 * "new_user_task_tips":bool,"consume_gold":..,"consume_ticket":..}}. The tip flags are kept for
 * later settle payloads and the consumed amounts are taken off the session totals.
 */
package com.calneza.bss.content.bean;

public class SkinInfo {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private boolean achievement_tips;
        private boolean new_user_task_tips;
        private int consume_gold;
        private int consume_ticket;

        public boolean isAchievement_tips() {
            return achievement_tips;
        }

        public boolean isNew_user_task_tips() {
            return new_user_task_tips;
        }

        public int getConsume_gold() {
            return consume_gold;
        }

        public int getConsume_ticket() {
            return consume_ticket;
        }
    }
}
