package com.elrovio.camera.xcamera.cover.bottomFunction.ar.search;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.renvozo.template.bean.ArMaterial;

/**
 * The AR search: the keyword searched for, and whether a material is one the search found (its
 * title holds the keyword).
 */
public class ArSearchProvider extends ViewModel {

    private final MutableLiveData<String> keyword = new MutableLiveData<>();

    public MutableLiveData<String> getKeyword() {
        return keyword;
    }

    public void search(String text) {
        keyword.setValue(text);
    }

    public boolean getSearchMaterial(ArMaterial material) {
        String text = keyword.getValue();
        return material != null && !TextUtils.isEmpty(text) && material.getTitle() != null
                && material.getTitle().toLowerCase().contains(text.toLowerCase());
    }
}
