/*
 * Plain mutable holder for a command's type, content text and string extras map. Setters store
 * what they are given and getters return it, with no checks or defaults, so unset fields stay
 * null.
 */
package com.renvozo.webview.mtscript;

import java.util.HashMap;

public class CommandPayload {
    private String type;
    private String content;
    private HashMap<String, String> extras;

    public String getContent() {
        return content;
    }

    public void setExtras(HashMap<String, String> extras) {
        this.extras = extras;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public HashMap<String, String> getExtras() {
        return extras;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
