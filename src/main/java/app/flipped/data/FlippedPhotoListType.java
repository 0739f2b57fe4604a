/*
 * Captures the generic ArrayList<FlippedGetPhotoBean> type, which a plain class literal cannot
 * express, for Gson; it is created with a PictureListCallback.
 */
package app.flipped.data;

import com.google.gson.reflect.TypeToken;
import com.renvozo.beautyplusme.flipped.bean.FlippedGetPhotoBean;

import java.util.ArrayList;

class FlippedPhotoListType extends TypeToken<ArrayList<FlippedGetPhotoBean>> {

    FlippedPhotoListType(final PictureListCallback owner) {
        this.owner = owner;
    }

    private final PictureListCallback owner;
}
