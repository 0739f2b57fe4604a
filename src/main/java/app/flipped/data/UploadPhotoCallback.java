/*
 * Handles the reply to a photo upload and passes the uploaded image's url to a
 * PictureUploadCallback. A transport failure is logged and sent to onError. Otherwise the body is
 * logged, a 200 status is recorded as an analytics event, and the body text decides between
 * delivering a url and reporting failure.
 */
package app.flipped.data;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.Debug.Debug;

import java.io.IOException;

import app.analytics.FirebaseEventLogger;
import app.util.JsonHelper;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class UploadPhotoCallback implements Callback {

    UploadPhotoCallback(final FlippedDataHelper helper, FlippedDataHelper.PictureUploadCallback callback) {
        this.helper = helper;
        this.callback = callback;
    }


    private final FlippedDataHelper helper;
    private final FlippedDataHelper.PictureUploadCallback callback;

    @Override
    public void onFailure(Call call, IOException e) {
        Debug.d("FlippedDataHelper", "API1 onFailure: " + e);
        callback.onError(e);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        String data = response.body().string();
        Debug.d("FlippedDataHelper", "API1 onResponse: " + data);
        // The event depends only on the HTTP status, so a 200 whose body reports a failure is
        // still counted.
        if (response.code() == 200) {
            FirebaseEventLogger.logEvent(BaseApplication.getApplication(),
                "http_response_success_upload_photo", null);
        }
        boolean returnSuccess = false;
        // Success is decided by a plain substring test on the raw body, not by a parsed field.
        if (data.contains("success")) {
            returnSuccess = true;

            Object dataObj = JsonHelper.getJsonValue(data, "data");
            // Backslashes are removed so that an escaped JSON string held in data can be read for
            // its url.
            String jsonStr = String.valueOf(dataObj).replace("\\", "");
            Object urlObj = JsonHelper.getJsonValue(jsonStr, "url");
            String url = String.valueOf(urlObj);

            // String.valueOf turns a null lookup into the text "null", which this check filters
            // out.
            if (!"null".equals(url)) {
                // builds an original-size request; no target is attached
                Glide.with(helper.context)
                    .load(url)
                    .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                callback.onResult(url, true);
            }

        } else {
            Debug.d("FlippedDataHelper", data);
            callback.onResult(null, false);
        }
        Debug.d("FlippedDataHelper", "API1 onResponse: " + returnSuccess);
    }
}
