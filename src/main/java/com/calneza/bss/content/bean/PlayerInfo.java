/*
 * Gson bean for the robot match reply: {"code":0,"message":"","data":[players]}. AppActivity puts
 * the local player at index 0, may set each player's team, and hands the list back to the game.
 */
package com.calneza.bss.content.bean;

import java.util.List;

public class PlayerInfo {
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String avatar_url;
        private String nick_name;
        private int team;

        public DataBean() {
        }

        public void setAvatar_url(String avatar_url) {
            this.avatar_url = avatar_url;
        }

        public void setNick_name(String nick_name) {
            this.nick_name = nick_name;
        }

        public void setTeam(int team) {
            this.team = team;
        }
    }
}
