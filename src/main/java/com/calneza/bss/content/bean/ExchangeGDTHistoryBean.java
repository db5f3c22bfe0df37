/*
 * Gson bean for the gold-mall exchange order history: {"code":0,"message":"","data":{"list":
 * [orders]}}, each order with id, type ("1" = fans mode), goods_name, goods_img, bonus, status
 * ("0".."6"), is_edit, addtime and delivery_time (seconds). viewType is client-only: 0 is an order
 * row, anything else the empty-state row.
 */
package com.calneza.bss.content.bean;

import java.util.List;

public class ExchangeGDTHistoryBean {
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
        private List<OrderBean> list;

        public List<OrderBean> getList() {
            return list;
        }

        public static class OrderBean {
            /** Client row type; not a server key. */
            public transient int viewType;
            private String id;
            private String type;
            private String goods_name;
            private String goods_img;
            private String bonus;
            private String status;
            private int is_edit;
            private String addtime;
            private String delivery_time;

            public OrderBean() {
            }

            public String getId() {
                return id;
            }

            public String getType() {
                return type;
            }

            public String getGoods_name() {
                return goods_name;
            }

            public String getGoods_img() {
                return goods_img;
            }

            public String getBonus() {
                return bonus;
            }

            public String getStatus() {
                return status;
            }

            public int getIs_edit() {
                return is_edit;
            }

            public String getAddtime() {
                return addtime;
            }

            public String getDelivery_time() {
                return delivery_time;
            }
        }
    }
}
