package com.renvozo.hwbusinesskit.core.s2s.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * s2s服务端返回的广告列表
 */
public class S2sAdCollection implements Serializable {

    private ArrayList<S2sAd> data;

    public ArrayList<S2sAd> getData() {
        return data;
    }

    public void setData(ArrayList<S2sAd> data) {
        this.data = data;
    }
}
