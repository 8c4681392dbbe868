/*
 * Immutable once built: both fields are final and set only in the constructor. T is not kept, so
 * getData returns Object and a subscriber's cast is checked only at runtime; a wrong cast throws
 * ClassCastException.
 */
package com.mimerex.base.bean;

/**
 * An EventBus event: type says what happened, data carries what goes with it (any object).
 * Subscribers take NormalEventBean and cast data by type. Written in Java so that a sender may
 * name the data's type at the call (NormalEventBean&lt;MutableList&lt;Device&gt;&gt;(511, list)) through
 * the constructor's type parameter while the event class itself stays plain.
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
