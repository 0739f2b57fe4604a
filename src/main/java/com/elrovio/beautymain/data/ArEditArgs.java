package com.elrovio.beautymain.data;

import com.renvozo.template.bean.ArMaterial;

import java.io.Serializable;

/**
 * What the AR sticker editor opens with: the material to apply first and the tab to show.
 */
public class ArEditArgs implements Serializable {

    private ArMaterial material;
    private int tabIndex;

    public ArMaterial getMaterial() {
        return material;
    }

    public void setMaterial(ArMaterial material) {
        this.material = material;
    }

    public int getTabIndex() {
        return tabIndex;
    }

    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }
}
