/*
 * Gson bean for the gold mall reply (/gold_mall/index): data.info is a list of sections, each with
 * a title and a list of products (name, price, goods_type, img). ListBean also serves as the row
 * model of MallAdapter: its client-only view type (0 header, 1 product, 2 first title, 3 spacer,
 * 4 title) is transient and starts at 1, so products parsed from the server are product rows.
 */
package com.calneza.bss.content.bean;

import java.util.List;

public class MallBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<InfoBean> info;

        public List<InfoBean> getInfo() {
            return info;
        }

        public static class InfoBean {
            private String title;
            private List<ListBean> list;

            public String getTitle() {
                return title;
            }

            public List<ListBean> getList() {
                return list;
            }

            public static class ListBean {
                /** Client view type; not a server key. */
                public transient int type = 1;
                private String name;
                private String price;
                private String goods_type;
                private String img;

                public ListBean() {
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getPrice() {
                    return price;
                }

                public String getGoods_type() {
                    return goods_type;
                }

                public String getImg() {
                    return img;
                }
            }
        }
    }
}
