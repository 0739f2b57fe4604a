package com.renvozo.beautyplusme.common.utils.plist;

/**
 * A parsed property list: its root value.
 */
public class PList {
    private Object root;

    public Object getRoot() {
        return root;
    }

    void setRoot(Object root) {
        this.root = root;
    }
}
