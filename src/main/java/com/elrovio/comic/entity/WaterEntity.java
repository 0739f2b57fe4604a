/*
 * Serializable data holder for one item, with an int id, a material path, a title and a thumbnail
 * string; isSame compares two items by id alone.
 */
package com.elrovio.comic.entity;

import java.io.Serializable;

public class WaterEntity implements Serializable {

    private int id;
    private String materialPath;
    private String title;
    private String thumb;

    /**
     * True for the same reference, including both null, and false when only one is null. Otherwise
     * only the ids are compared, so two items with equal id but different title or paths count as
     * the same.
     */
    public static boolean isSame(WaterEntity oldItem, WaterEntity newItem) {
        if (oldItem == newItem) {
            return true;
        }

        if (oldItem == null || newItem == null) {
            return false;
        }
        return oldItem.id == newItem.id;
    }

    public int getId() {
        return id;
    }

    public String getMaterialPath() {
        return materialPath;
    }

    public String getThumb() {
        return thumb;
    }

    public String getTitle() {
        return title;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMaterialPath(String materialPath) {
        this.materialPath = materialPath;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
