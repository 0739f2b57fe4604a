/*
 * Launch ads list and its update string, each null when missing from the response.
 */
package com.elrovio.backend.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class LaunchCollection implements Serializable {
    private ArrayList<LaunchAd> list;
    private String update;

    public ArrayList<LaunchAd> getList() {
        return list;
    }

    public String getUpdate() {
        return update;
    }

    public void setList(ArrayList<LaunchAd> list) {
        this.list = list;
    }

    public void setUpdate(String update) {
        this.update = update;
    }
}
