/*
 * Gson type token for an ArrayList of BeautyModuleEntity, keeping the generic type at runtime;
 * owner is only stored.
 */
package app.beauty.panel;

import com.google.gson.reflect.TypeToken;
import com.renvozo.beautyplusme.beautify.data.BeautyModuleEntity;

import java.util.ArrayList;

class BeautyModuleListType extends TypeToken<ArrayList<BeautyModuleEntity>> {

    final BeautyMenuFragment owner;

    BeautyModuleListType(BeautyMenuFragment fragment) {
        this.owner = fragment;
    }
}
