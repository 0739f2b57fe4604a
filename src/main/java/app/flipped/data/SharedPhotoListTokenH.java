/*
 * TypeToken for ArrayList<FlippedSharedPhotoBean>; PhotoPageCallback creates one each time it
 * parses a page of shared photos with Gson.
 */
package app.flipped.data;

import com.google.gson.reflect.TypeToken;
import com.renvozo.beautyplusme.flipped.bean.FlippedSharedPhotoBean;

import java.util.ArrayList;

class SharedPhotoListTokenH extends TypeToken<ArrayList<FlippedSharedPhotoBean>> {

        final PhotoPageCallback owner;

        SharedPhotoListTokenH(PhotoPageCallback photoPageCallback) {
            super();
            owner = photoPageCallback;
        }
    }
