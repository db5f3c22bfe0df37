/*
 * Gson bean for the achievement list reply: {"code":0,"message":"","data":{"info":[achievements]}},
 * each with name, ticket, gold, status (0 incomplete, 1 to collect, 2 collected), need and finish.
 */
package com.calneza.bss.content.bean;

import java.util.List;

/**
 * Fields are private with getters only, so values come from Gson writing the fields directly; a
 * key missing from the reply leaves an int at 0 and a reference at null.
 */
public class AchievementInfo {
    private int code;
    private String message;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Null when the reply has no info key and empty when it is [], so a caller iterating it
         * has to handle both.
         */
        private List<Achievement> info;

        public List<Achievement> getInfo() {
            return info;
        }

        public static class Achievement {
            private String name;
            private int ticket;
            private int gold;
            /**
             * No range check is made here, so a status outside 0..2 is kept as the server sent it.
             */
            private int status;
            private int need;
            private int finish;

            public String getName() {
                return name;
            }

            public int getTicket() {
                return ticket;
            }

            public int getGold() {
                return gold;
            }

            public int getStatus() {
                return status;
            }

            public int getNeed() {
                return need;
            }

            public int getFinish() {
                return finish;
            }
        }
    }
}
