/*
 * Mutable single-value box that may hold null; its constructor sets the value through setValue.
 */
package com.renvozo.beautyplusme.flipped.bean;

public class ValueHolder<T> {

    private T value;

    public ValueHolder(T value) {
        this.setValue(value);
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }
}
