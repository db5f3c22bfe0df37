/*
 * Gson bean for the lottery turn replies (free turn and turn): {"code":0,"data":
 * {"new_user_task_tips":bool,...}}. Java re-parses the raw reply only to read the tips flag.
 */
package com.calneza.bss.content.bean;

public class LotteryInfo {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private boolean new_user_task_tips;

        public boolean isNew_user_task_tips() {
            return new_user_task_tips;
        }
    }
}
