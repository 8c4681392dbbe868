package com.mimerex.base.bean;

/**
 * An EventBus event: type says what happened, data carries what goes with it (any object).
 * Subscribers take NormalEventBean and cast data by type. Written in Java so that senders may
 * name the data type at the call (NormalEventBean&lt;List&gt;(511, list)) through the generic
 * constructor while the event class itself stays plain.
 */
public class NormalEventBean {
    private final int type;
    private final Object data;

    public <T> NormalEventBean(int type, T data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public Object getData() {
        return data;
    }
}
