/*
 * Turns a request reply into a boolean for an ActionCallback: true only when the body holds
 * "success" and a non-null "data" value. Any other reply is logged and reported as false, and
 * transport failures go to onError.
 */
package app.flipped.data;

import com.renvozo.library.util.Debug.Debug;

import app.util.JsonHelper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class PhotoVisibilityCallback implements Callback {

    final FlippedDataHelper owner;
    final FlippedDataHelper.ActionCallback callback;

    PhotoVisibilityCallback(FlippedDataHelper flippedDataHelper, FlippedDataHelper.ActionCallback actionCallback) {
        this.owner = flippedDataHelper;
        this.callback = actionCallback;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        callback.onError(e);
    }


    @Override
    public void onResponse(Call call, Response response) throws IOException {
        String result = response.body().string();
        // "success" alone is not enough: a success reply without data still gives false.
        boolean shareResult = false;
        if (result.contains("success")) {
            Object objData = JsonHelper.getJsonValue(result, "data");
            if (objData != null) {
                Debug.d("FlippedDataHelper", "API7 onResponse: " + objData);
                shareResult = true;
            }
        } else {
            Debug.d("FlippedDataHelper", result);

        }
        Debug.d("FlippedDataHelper", "API7 onResponse: " + shareResult);
        // The code argument is 0 for every outcome.
        callback.onResult(shareResult, 0);
    }
}
