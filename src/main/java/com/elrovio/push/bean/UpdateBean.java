/*
 * Serializable holder of title, content and url strings and of updatetype, action, version, id and
 * poptype integers, exposed only through getters. No code in this class assigns a field except for
 * id's initial 0, so each getter returns 0 or null unless the field is filled by other means.
 */
package com.elrovio.push.bean;

import java.io.Serializable;

public class UpdateBean implements Serializable {


    public static final String KEY_UPDATE="updatedata";

    private String title;
    private String content;
    private String url;
    private int updatetype;
    private int action;
    private int version;
    private int id = 0;
    private int poptype;


    public int getAction() {
        return action;
    }

    public String getContent() {
        return content;
    }

    public int getId() {
        return id;
    }

    public int getPoptype() {
        return poptype;
    }

    public String getTitle() {
        return title;
    }

    public int getUpdatetype() {
        return updatetype;
    }

    public String getUrl() {
        return url;
    }

    public int getVersion() {
        return version;
    }
}
