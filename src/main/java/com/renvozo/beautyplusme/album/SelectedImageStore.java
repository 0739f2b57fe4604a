/*
 * Holds the URIs of selected images in one process-wide list reached through getInstance, with a
 * limit of nine that only canAddMore reports. The add methods check neither the limit nor
 * duplicates, so callers consult canAddMore and containsUri first.
 */
package com.renvozo.beautyplusme.album;

import android.net.Uri;

import java.util.ArrayList;

/**
 * 利用单例保持一个静态的类存储选中的图片集合
 */

public class SelectedImageStore {
    /**
     * Created eagerly at class load; the public constructor still allows separate instances with
     * their own lists.
     */
    private static SelectedImageStore INSTANCE = new SelectedImageStore();

    public static SelectedImageStore getInstance() {
        return INSTANCE;
    }


    private ArrayList<Uri> selectedUris;

    /**
     * 最大选择9张照片
     */
    private static final int MAX_SELECTED = 9;

    public SelectedImageStore() {
        selectedUris = new ArrayList<>(MAX_SELECTED);
    }

    public Uri getUri(int index) {
        return selectedUris.get(index);
    }

    public void addUri(Uri uri) {
        selectedUris.add(uri);
    }

    public void addUris(ArrayList<Uri> uris){
        selectedUris.addAll(uris);
    }

    public boolean canAddMore() {
        return size() < MAX_SELECTED;
    }

    /**
     * 返回指定URI在集合中的位置，不存在时为-1
     */
    public int indexOfUri(Uri uri) {
        return selectedUris.indexOf(uri);
    }

    /**
     * 移除当前集合中的所有URI
     */
    public void clear() {
        selectedUris.clear();
    }

    public boolean containsUri(Uri uri) {
        return selectedUris.contains(uri);
    }


    public ArrayList<Uri> getUris() {
        // Returns the live list, so changes made through it alter the store itself.
        return selectedUris;
    }

    /**
     * 当前存在的URI集合数量
     */
    public int size() {
        return selectedUris.size();
    }

    /**
     * 根据index移除所在位置的URI
     */
    public void removeAt(int index) {
        // Only the upper bound is checked; a negative index still reaches ArrayList.remove and
        // throws.
        if (index < size()) {
            selectedUris.remove(index);
        }
    }

    /**
     * 移除指定的URI
     */
    public void removeUri(Uri uri) {
        selectedUris.remove(uri);
    }
}
