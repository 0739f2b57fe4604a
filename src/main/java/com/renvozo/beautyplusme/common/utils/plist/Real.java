package com.renvozo.beautyplusme.common.utils.plist;

/**
 * A &lt;real&gt; value.
 */
public class Real extends PListObject {
    private final java.lang.Float value;

    public Real(java.lang.Float value) {
        this.value = value;
    }

    public java.lang.Float getValue() {
        return value;
    }
}
