package com.renvozo.beautyplusme.common.utils.plist;

/**
 * A &lt;string&gt; value.
 */
public class String extends PListObject {
    private final java.lang.String value;

    public String(java.lang.String value) {
        this.value = value;
    }

    public java.lang.String getValue() {
        return value;
    }
}
