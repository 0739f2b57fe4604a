package com.renvozo.beautyplusme.common.utils.plist;

/**
 * An &lt;integer&gt; value.
 */
public class Integer extends PListObject {
    private final java.lang.Integer value;

    public Integer(java.lang.Integer value) {
        this.value = value;
    }

    public java.lang.Integer getValue() {
        return value;
    }
}
