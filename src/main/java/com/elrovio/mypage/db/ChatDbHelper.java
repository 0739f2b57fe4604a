package com.elrovio.mypage.db;

/**
 * One recorded detail of an edit step (a name and its value), kept with the step for the save
 * report.
 */
public class ChatDbHelper {

    private final String name;
    private final String value;

    public ChatDbHelper(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
