/*
 * Captures ArrayList<FlippedGetPhotoBean> as a Gson type through TypeToken subclassing; it only
 * stores its FlippedDataHelper owner.
 */
package app.flipped.data;

import com.google.gson.reflect.TypeToken;
import com.renvozo.beautyplusme.flipped.bean.FlippedGetPhotoBean;

import java.util.ArrayList;

class GetPhotoListTokenB extends TypeToken<ArrayList<FlippedGetPhotoBean>> {
    final FlippedDataHelper owner;

    GetPhotoListTokenB(FlippedDataHelper flippedDataHelper) {
        super();
        owner = flippedDataHelper;
    }
}
