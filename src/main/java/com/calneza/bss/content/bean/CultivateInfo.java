/*
 * Gson bean for the talent upgrade reply: {"code":0,"data":{"consume_gold":..,"consume_ticket":..}}.
 * The consumed amounts are taken off the session totals.
 */
package com.calneza.bss.content.bean;

public class CultivateInfo {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int consume_gold;
        private int consume_ticket;

        public int getConsume_gold() {
            return consume_gold;
        }

        public int getConsume_ticket() {
            return consume_ticket;
        }
    }
}
