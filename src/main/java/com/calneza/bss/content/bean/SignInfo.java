/*
 * Gson bean for the sign-in replies: {"code":0,"message":"","data":{"info":[days]}}, each day with
 * day, is_sign, is_double, ticket and gold. signType is a client-only state that SiginInAdapter
 * sets while binding a day (1 make-up, 2 double, 3 sign, 4 doubled, 5 waiting, 6 signed).
 */
package com.calneza.bss.content.bean;

import java.util.List;

public class SignInfo {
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
        private List<InfoBean> info;

        public List<InfoBean> getInfo() {
            return info;
        }

        public static class InfoBean {
            private int day;
            private int is_sign;
            private int is_double;
            private int ticket;
            private int gold;
            private transient int signType;

            public int getDay() {
                return day;
            }

            public int getIs_sign() {
                return is_sign;
            }

            public int getIs_double() {
                return is_double;
            }

            public int getTicket() {
                return ticket;
            }

            public int getGold() {
                return gold;
            }

            public void setSignType(int signType) {
                this.signType = signType;
            }
        }
    }
}
