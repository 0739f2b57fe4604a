package com.renvozo.beautyplusme.common.utils.plist;

/**
 * A &lt;true/&gt; or &lt;false/&gt; value.
 */
public class Bool extends PListObject {
    private final boolean value;

    public Bool(boolean value) {
        this.value = value;
    }

    public boolean getValue() {
        return value;
    }
}
