/*
 * Serializable, cloneable holder for a scheme type plus optional bid and url strings; the
 * one-argument constructor leaves bid and url null.
 */
package com.renvozo.beautyplusme.push;



import java.io.Serializable;
import java.lang.reflect.Field;

public class SchemeBean implements Serializable, Cloneable {
    private static final long serialVersionUID = -3221545056430595305L;
    private String schemeType;
    private String bid;
    private String url;

    public SchemeBean(String type) {
        this.schemeType = type;
    }

    public SchemeBean(String type, String bid, String url) {
        this.schemeType = type;
        this.bid = bid;
        this.url = url;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone makes a shallow field copy; all three fields are immutable Strings, so copy
        // and original share no mutable state.
        return super.clone();
    }

    public String getBid() {
        return bid;
    }

    public String getSchemeType() {
        return schemeType;
    }

    public String getUrl() {
        return url;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public void setSchemeType(String schemeType) {
        this.schemeType = schemeType;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        Class<? extends SchemeBean> stuClass = this.getClass();
        // getDeclaredFields also returns the static serialVersionUID, so it appears in the output,
        // and reflection does not guarantee field order; e.g. a bean built with type "web" could
        // print "[serialVersionUID=-3221545056430595305  schemeType=web  bid=null  url=null  ]".
        Field[] fields = stuClass.getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            Field field = fields[i];
            // setAccessible is needed because every field is private; if field.get still throws
            // IllegalAccessException, the trace is printed and that field is left out.
            field.setAccessible(true);
            String name = field.getName();
            try {
                Object object = field.get(this);
                sb.append(name + "=" + object + "  ");
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        sb.append("]");
        return sb.toString();
    }
}
