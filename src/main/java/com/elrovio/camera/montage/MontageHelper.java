package com.elrovio.camera.montage;

import com.elrovio.util.ActivityUtils;
import com.renvozo.template.bean.ArMaterial;
import com.renvozo.webview.utils.GsonProvider;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;

import core.framework.app.AppContextHolder;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Makes a montage from a face photo: the photo goes to the server ("montage/create" under the
 * app's server address), which answers with the montage's AR material. The outcome is posted as
 * a {@link MontageEvent}.
 */
public class MontageHelper {

    /**
     * The outcome of a montage upload: state 0 done (with the material and the face's gender),
     * 1 no network, 2 failed; and how long it took (ms).
     */
    public static class MontageEvent {
        private final int state;
        private final int source;
        private final ArMaterial material;
        private final boolean male;
        private final long createTime;

        public MontageEvent(int state, int source, ArMaterial material, boolean male, long createTime) {
            this.state = state;
            this.source = source;
            this.material = material;
            this.male = male;
            this.createTime = createTime;
        }

        public boolean isMale() {
            return male;
        }

        public long getCreateTime() {
            return createTime;
        }

        public int getState() {
            return state;
        }

        /** 0 a shot of the camera, 1 a photo from the album. */
        public int getSource() {
            return source;
        }

        public ArMaterial getMaterial() {
            return material;
        }
    }

    private static final OkHttpClient CLIENT = new OkHttpClient();

    /**
     * Uploads the photo (blocking: call it off the main thread) with the index of the face to use.
     * The answer is the montage's AR material, with the face's "gender" ("male" or "female").
     */
    public static void uploadImage(String imagePath, int faceIndex, int source) {
        long start = System.currentTimeMillis();
        int state;
        ArMaterial material = null;
        boolean male = false;
        try {
            RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("face_index", String.valueOf(faceIndex))
                    .addFormDataPart("image", new File(imagePath).getName(),
                            RequestBody.create(MediaType.parse("image/jpeg"), new File(imagePath)))
                    .build();
            Request request = new Request.Builder()
                    .url(ActivityUtils.getUrlPrefix(AppContextHolder.getAppContext()) + "/montage/create")
                    .post(body).build();
            try (Response response = CLIENT.newCall(request).execute()) {
                if (response.isSuccessful() && response.body() != null) {
                    JsonObject answer = new JsonParser().parse(response.body().string()).getAsJsonObject();
                    material = GsonProvider.getGson().fromJson(answer, ArMaterial.class);
                    male = answer.has("gender") && "male".equals(answer.get("gender").getAsString());
                }
                state = material != null ? 0 : 2;
            }
        } catch (IOException e) {
            state = 1;
        } catch (RuntimeException e) {
            state = 2;
        }
        EventBus.getDefault().post(new MontageEvent(state, source, material, male,
                System.currentTimeMillis() - start));
    }
}
