/*
 * Handles the reply to a picture-list request. On a body holding "success", it caches the raw
 * "data" text through the owner and parses it into FlippedGetPhotoBean items. Every HTTP reply
 * then reaches onLoadSuccess with the list and a result flag; only network failures use onError.
 */
package app.flipped.data;

import android.util.Log;

import app.util.JsonHelper;

import com.renvozo.beautyplusme.flipped.bean.FlippedGetPhotoBean;
import com.renvozo.library.util.Debug.Debug;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class PictureListCallback implements Callback {
    final FlippedDataHelper owner;
    final FlippedDataHelper.OtherPhotoListCallback callback;

    PictureListCallback(FlippedDataHelper flippedDataHelper, FlippedDataHelper.OtherPhotoListCallback otherPhotoListCallback) {
        owner = flippedDataHelper;
        callback = otherPhotoListCallback;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        callback.onError(e);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        boolean getPictureResult = false;
        ArrayList<FlippedGetPhotoBean> list = new ArrayList();
        String result = response.body().string();
        Log.e("FlippedDataHelper", "onResponse: API2 " + result);
        if (result.contains("success")) {
            // The flag is set once the body holds "success", before data is checked, so a success
            // reply without data gives true with an empty list, unlike PhotoVisibilityCallback,
            // which needs data.
            getPictureResult = true;
            Object objData = JsonHelper.getJsonValue(result, "data");
            if (objData != null) {
                String sData = String.valueOf(objData);
                Debug.d("FlippedDataHelper", "API2.1 run: data: " + sData);
                // The raw data is cached before parsing, so it is stored even if Gson later throws
                // on it.
                owner.cacheNewPictures(sData);
                // The cast is unchecked; the element type comes only from the type token.
                list = (ArrayList)owner.gson.fromJson(String.valueOf(sData),  new FlippedPhotoListType(this).getType());
            }

        } else {
            Debug.d("FlippedDataHelper", "API2.1 run: ERROR");
        }

        Debug.d("FlippedDataHelper", "API2 run: getPictureResult: " + getPictureResult + "list.size():" + list.size());
        callback.onLoadSuccess(list, getPictureResult);
    }
}
