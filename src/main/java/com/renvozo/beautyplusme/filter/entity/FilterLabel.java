/*
 * A serializable name/value pair attached to a FilterBean; getFirstLabelName reads the first
 * label's value.
 */
package com.renvozo.beautyplusme.filter.entity;

import java.io.Serializable;

public class FilterLabel implements Serializable {
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
