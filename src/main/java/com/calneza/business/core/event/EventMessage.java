/*
 * One message posted on EventBus: an int type and an optional Object payload. The type has several
 * names in the callers (type, id, code, eventType); every setter writes the same field and every
 * getter reads it, so a message built with setId(32) is seen by an observer testing getType() == 32.
 * setValue is likewise another name for setData.
 */
package com.calneza.business.core.event;

public class EventMessage {

    private int type;
    private Object data;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getId() {
        return type;
    }

    public void setId(int id) {
        this.type = id;
    }

    public int getCode() {
        return type;
    }

    public void setCode(int code) {
        this.type = code;
    }

    public void setEventType(int eventType) {
        this.type = eventType;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setValue(Object value) {
        this.data = value;
    }

    @Override
    public String toString() {
        return "EventMessage{type=" + type + ", data=" + data + "}";
    }
}
