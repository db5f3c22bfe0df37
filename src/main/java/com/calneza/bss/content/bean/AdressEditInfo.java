/*
 * Address-edit request passed from the H5 bridge to the address screen in an Intent: the order
 * type, a tip text, and the current address (bean) when the order already has one. Serializable
 * with public fields, as NativeH5Api fills it field by field.
 */
package com.calneza.bss.content.bean;

import java.io.Serializable;

public class AdressEditInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String type;
    public String tips;
    public DataBean bean;

    public AdressEditInfo() {
    }

    public static class DataBean implements Serializable {
        private static final long serialVersionUID = 1L;

        public int id;
        public String real_name;
        public String region;
        public String address;
        public String mobile;

        public DataBean() {
        }
    }
}
