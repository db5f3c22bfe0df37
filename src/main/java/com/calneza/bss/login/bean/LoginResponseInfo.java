/*
 * Gson bean for the login / bind / unbind replies and for the account JSON the game and H5 pages
 * hand back: {"code":"0","message":"","data":{"login_token","tsid","invite_code","first_login",
 * "have_invited","userinfo":{"accid","mid","mobile","info":[{"sex","usertype","nickname",
 * "figureurl","accountname","createtime"}]}}}. Every value is kept as a String; callers compare
 * code with "0" and the flags with "1", and parse sex/usertype themselves.
 */
package com.calneza.bss.login.bean;

import java.util.List;

/**
 * Every field is a String, so Gson reads both quoted and bare numbers for these keys, e.g.
 * "code":0 and "code":"0" both give "0"; an absent key stays null, so a null-safe comparison such
 * as "0".equals(getCode()) is needed.
 */
public class LoginResponseInfo {
    private String code;
    private String message;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String login_token;
        private String tsid;
        private String invite_code;
        /**
         * Under a comparison with "1", any other value counts as no, including the null left when
         * the key is missing.
         */
        private String first_login;
        private String have_invited;
        private UserinfoBean userinfo;

        public String getLogin_token() {
            return login_token;
        }

        public String getTsid() {
            return tsid;
        }

        public String getInvite_code() {
            return invite_code;
        }

        public String getFirst_login() {
            return first_login;
        }

        public String getHave_invited() {
            return have_invited;
        }

        public UserinfoBean getUserinfo() {
            return userinfo;
        }

        public static class UserinfoBean {
            private String accid;
            private String mid;
            private String mobile;
            /**
             * A JSON array of profile entries; reading the first one needs a check that the list
             * is non-null and non-empty, since Gson gives null for a missing key and an empty list
             * for [].
             */
            private List<InfoBean> info;

            public String getAccid() {
                return accid;
            }

            public String getMid() {
                return mid;
            }

            public String getMobile() {
                return mobile;
            }

            public List<InfoBean> getInfo() {
                return info;
            }

            public static class InfoBean {
                private String sex;
                private String usertype;
                private String nickname;
                private String figureurl;
                private String accountname;
                private String createtime;

                /**
                 * Kept as text; turning it into a number with Integer.parseInt throws
                 * NumberFormatException on null, empty or non-digit text, so that parse needs a
                 * guard.
                 */
                public String getSex() {
                    return sex;
                }

                public String getUsertype() {
                    return usertype;
                }

                public String getNickname() {
                    return nickname;
                }

                public String getFigureurl() {
                    return figureurl;
                }

                public String getAccountname() {
                    return accountname;
                }

                public String getCreatetime() {
                    return createtime;
                }
            }
        }
    }
}
