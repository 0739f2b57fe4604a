/*
 * Captures ArrayList<FlippedSharedPhotoBean> as a Gson type and holds a FlippedDataHelper owner,
 * which this class stores but never reads.
 */
package app.flipped.data;

import com.google.gson.reflect.TypeToken;
import com.renvozo.beautyplusme.flipped.bean.FlippedSharedPhotoBean;

import java.util.ArrayList;

class SharedPhotoListTokenJ extends TypeToken<ArrayList<FlippedSharedPhotoBean>> {

        final FlippedDataHelper owner;

        SharedPhotoListTokenJ(FlippedDataHelper flippedDataHelper) {
            super();
            owner = flippedDataHelper;
        }

    }
