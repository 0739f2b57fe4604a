/*
 * Filter-center ads list together with an update string sent alongside it; both stay null when the
 * JSON omits them.
 */
package com.elrovio.backend.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class FilterCenterCollection implements Serializable {
    private ArrayList<FilterCenterAd> list;
    private String update;

    public ArrayList<FilterCenterAd> getList() {
        return list;
    }

    public String getUpdate() {
        return update;
    }

    public void setList(ArrayList<FilterCenterAd> list) {
        this.list = list;
    }

    public void setUpdate(String update) {
        this.update = update;
    }
}
