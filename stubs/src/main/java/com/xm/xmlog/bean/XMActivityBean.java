/*
 * Stand-in for the publisher's log SDK (com.xm.xmlog): one activity stat event (entry id, entry
 * type, activity id, sub-activity id, material id, type), built with its Builder and handed to
 * XMLogManager.reportActivityLog.
 */
package com.xm.xmlog.bean;

public class XMActivityBean {

    private final String actentryid;
    private final String entrytype;
    private final String actid;
    private final String subactid;
    private final String materialid;
    private final String type;

    private XMActivityBean(Builder builder) {
        this.actentryid = builder.actentryid;
        this.entrytype = builder.entrytype;
        this.actid = builder.actid;
        this.subactid = builder.subactid;
        this.materialid = builder.materialid;
        this.type = builder.type;
    }

    /* Getters below are read by XMLogManager when it writes the record. */

    public String getActentryid() {
        return actentryid;
    }

    public String getEntrytype() {
        return entrytype;
    }

    public String getActid() {
        return actid;
    }

    public String getSubactid() {
        return subactid;
    }

    public String getMaterialid() {
        return materialid;
    }

    public String getType() {
        return type;
    }

    public static class Builder {

        private String actentryid;
        private String entrytype;
        private String actid;
        private String subactid;
        private String materialid;
        private String type;

        public Builder setActentryid(String actentryid) {
            this.actentryid = actentryid;
            return this;
        }

        public Builder setEntrytype(String entrytype) {
            this.entrytype = entrytype;
            return this;
        }

        public Builder setActid(String actid) {
            this.actid = actid;
            return this;
        }

        public Builder setSubactid(String subactid) {
            this.subactid = subactid;
            return this;
        }

        public Builder setMaterialid(String materialid) {
            this.materialid = materialid;
            return this;
        }

        public Builder setType(String type) {
            this.type = type;
            return this;
        }

        public XMActivityBean build() {
            return new XMActivityBean(this);
        }
    }
}
