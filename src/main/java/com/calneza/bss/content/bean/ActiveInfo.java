/*
 * Gson bean for the user-centre page reply (/my_pages/index). data.info.wallet.detail.list holds the
 * function icons (img, url, page_style; url "MallActivity" is a marker for the gold mall), and
 * data.info.act.detail holds the activity panel title and its items (title, vice_title, img, url;
 * url "type_pigEmail" is a marker for the mail screen).
 */
package com.calneza.bss.content.bean;

import java.util.List;

/**
 * Only the data branch is mapped and Gson skips unknown top-level keys, so no status code is read
 * from this bean; a bad reply shows up only as null parts of the tree.
 */
public class ActiveInfo {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private InfoBean info;

        public InfoBean getInfo() {
            return info;
        }

        /**
         * Either getter returns null when its key is absent, so each level of the path from data
         * down to detail and list needs a null check before it is read.
         */
        public static class InfoBean {
            private WalletBean wallet;
            private ActBean act;

            public WalletBean getWallet() {
                return wallet;
            }

            public ActBean getAct() {
                return act;
            }

            public static class WalletBean {
                private DetailBean detail;

                public DetailBean getDetail() {
                    return detail;
                }

                public static class DetailBean {
                    /**
                     * Items keep the order of the JSON array; the getter returns null when the
                     * wallet detail has no list key.
                     */
                    private List<ListBean> list;

                    public List<ListBean> getList() {
                        return list;
                    }

                    public static class ListBean {
                        private String img;
                        private String url;
                        private String page_style;

                        public String getImg() {
                            return img;
                        }

                        public String getUrl() {
                            return url;
                        }

                        public String getPage_style() {
                            return page_style;
                        }
                    }
                }
            }

            public static class ActBean {
                private DetailBeanX detail;

                public DetailBeanX getDetail() {
                    return detail;
                }

                /**
                 * Differs from the wallet's DetailBean: it adds a panel title, and its list holds
                 * ListBeanX items with title and vice_title instead of page_style.
                 */
                public static class DetailBeanX {
                    private String title;
                    private List<ListBeanX> list;

                    public String getTitle() {
                        return title;
                    }

                    public List<ListBeanX> getList() {
                        return list;
                    }

                    public static class ListBeanX {
                        private String title;
                        private String vice_title;
                        private String img;
                        private String url;

                        public String getTitle() {
                            return title;
                        }

                        public String getVice_title() {
                            return vice_title;
                        }

                        public String getImg() {
                            return img;
                        }

                        public String getUrl() {
                            return url;
                        }
                    }
                }
            }
        }
    }
}
