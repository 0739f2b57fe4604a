/*
 * Handles the reply to a commented-list request. It reads the body, and when the body holds
 * "success" it parses the "data" value into CommentedBean items with the owner's Gson instance.
 * For any HTTP reply the caller gets onLoadSuccess with a flag that says whether data was parsed;
 * only transport failures reach onLoadFailed.
 */
package app.flipped.data;

import com.renvozo.beautyplusme.flipped.bean.CommentedBean;
import com.renvozo.library.util.Debug.Debug;

import app.util.JsonHelper;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class CommentedListCallback implements Callback {
        final FlippedDataHelper owner;
        final FlippedDataHelper.CommentListCallback callback;

         CommentedListCallback(FlippedDataHelper flippedDataHelper, FlippedDataHelper.CommentListCallback callback) {
            owner = flippedDataHelper;
            this.callback = callback;
        }

        @Override
        public void onFailure(Call call, IOException e) {
            callback.onLoadFailed(e);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            // Stays false when the body lacks "success" or has no data field, so the caller then
            // gets an empty list and false.
            boolean getCommentedListResult = false;
            String result = response.body().string();
            ArrayList<CommentedBean> list = new ArrayList();
            // This is a substring test on the raw body text, not a lookup of a JSON field.
            if (result.contains("success")) {
                Object objData = JsonHelper.getJsonValue(result, "data");
                if (objData != null) {
                    String sData = String.valueOf(objData);
                    Debug.d("FlippedDataHelper", "API5 onResponse: " + sData);
                    // CommentedListToken supplies the generic type ArrayList<CommentedBean>, which
                    // Gson cannot get from a plain class literal because of type erasure.
                    list = owner.gson.fromJson(sData, new CommentedListToken(this).getType());
                    getCommentedListResult = true;
                }
            } else {
                Debug.d("FlippedDataHelper", "API5" + result);
            }
            Debug.d("FlippedDataHelper", "API5 onResponse: " + getCommentedListResult);
            callback.onLoadSuccess(list, getCommentedListResult);
        }
    }
