package com.mimerex.base.bean;

/**
 * An EventBus event: type says what happened, data carries what goes with it (any object).
 * Subscribers take NormalEventBean and cast data by type. Written in Java so that a sender may
 * name the type it means for data at the call (NormalEventBean&lt;ArrayList&lt;Device&gt;&gt;(511, list)),
 * through the constructor's type parameter, while the event class itself stays plain; the data
 * is not checked against it.
 */
public class NormalEventBean {
    private final int type;
    private final Object data;

    public <T> NormalEventBean(int type, Object data) {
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
