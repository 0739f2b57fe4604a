package com.elrovio.aieditor;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.elrovio.statistics.StatisticsAgent;
import com.elrovio.util.ActivityUtils;
import com.elrovio.util.TaskExecutor;
import com.elrovio.util.task.NamedTask;
import com.renvozo.library.tools.net.NetworkUtil;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.webview.utils.GsonProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Runs one AI edit: the picture is sent to the AI service (ActivityUtils' server prefix +
 * "/ai_editor/process?mode=..."), which answers with the edited picture; also loads each mode's
 * sample pictures and saves the result. Process codes: 1 network error, 3 service failure, 4 the
 * photo is not usable.
 */
public class AiEditorViewModel extends AndroidViewModel {

    private static final String TAG = "AiEditorViewModel";
    private static final int MAX_SIDE = 1080;
    private static final MediaType JPEG = MediaType.parse("image/jpeg");

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build();

    private final MutableLiveData<Boolean> loadingState = new MutableLiveData<>();
    private final MutableLiveData<Boolean> loadResult = new MutableLiveData<>();
    private final MutableLiveData<Bitmap> originalBitmap = new MutableLiveData<>();
    private final MutableLiveData<Bitmap> resultBitmap = new MutableLiveData<>();
    private final MutableLiveData<Integer> processCode = new MutableLiveData<>();
    private final MutableLiveData<Boolean> waitEvent = new MutableLiveData<>();
    private final MutableLiveData<Boolean> photoErrorEvent = new MutableLiveData<>();
    private final MutableLiveData<Boolean> networkErrorEvent = new MutableLiveData<>();
    private final MutableLiveData<Boolean> exitEvent = new MutableLiveData<>();
    private final MutableLiveData<Boolean> saveResult = new MutableLiveData<>();
    private final MutableLiveData<Integer> abCode = new MutableLiveData<>();

    private volatile boolean processing;
    private boolean agreed;
    private Bitmap contactBitmap;
    private Bitmap result;

    public AiEditorViewModel(@NonNull Application application) {
        super(application);
    }

    private String serverUrl(String path) {
        return ActivityUtils.getUrlPrefix(getApplication()) + path;
    }

    /**
     * Loads the mode's two sample pictures (kept once loaded); loadResult tells whether both are
     * there.
     */
    public void loadEffect(int mode) {
        loadingState.setValue(true);
        TaskExecutor.execute(new NamedTask("AI_EDITOR_LOAD_EFFECT") {
            @Override
            public void execute() {
                boolean ok = fetch(mode, true) && fetch(mode, false);
                loadingState.postValue(false);
                loadResult.postValue(ok);
            }
        });
    }

    private boolean fetch(int mode, boolean after) {
        File file = new File(AiEditorModes.getEffectImagePath(mode, after));
        if (file.length() > 0) {
            return true;
        }
        String name = AiEditorModes.getFeatureName(mode) + (after ? "_after.jpg" : "_before.jpg");
        Request request = new Request.Builder().url(serverUrl("/ai_editor/sample/" + name)).build();
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return false;
            }
            file.getParentFile().mkdirs();
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            return true;
        } catch (IOException e) {
            Debug.logWarning(TAG, e);
            file.delete();
            return false;
        }
    }

    /**
     * Decodes the picture (a file that is no picture is a photo error), shows it, and sends it to
     * the service; the answer becomes the result bitmap or a process code.
     */
    public void startProcess(String imagePath, int mode) {
        processing = true;
        TaskExecutor.execute(new NamedTask("AI_EDITOR_PROCESS") {
            @Override
            public void execute() {
                try {
                    process(imagePath, mode);
                } finally {
                    processing = false;
                }
            }
        });
    }

    private void process(String imagePath, int mode) {
        Bitmap original = decode(imagePath);
        if (original == null) {
            photoErrorEvent.postValue(true);
            return;
        }
        if (mode == 6) {
            contactBitmap = original;
        }
        originalBitmap.postValue(original);
        if (!NetworkUtil.isNetworkAvailable(getApplication())) {
            networkErrorEvent.postValue(true);
            return;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        original.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        Request request = new Request.Builder()
                .url(serverUrl("/ai_editor/process?mode=" + AiEditorModes.getFeatureName(mode)))
                .post(RequestBody.create(JPEG, bytes.toByteArray()))
                .build();
        try (Response response = client.newCall(request).execute()) {
            if (response.code() == 422) {
                processCode.postValue(4);
                return;
            }
            if (!response.isSuccessful() || response.body() == null) {
                processCode.postValue(3);
                return;
            }
            AiEditorRespone respone = GsonProvider.getGson().fromJson(response.body().string(), AiEditorRespone.class);
            List<AiEditorRespone.MediaInfo> list = respone == null ? null : respone.getResult();
            if (list == null || list.isEmpty() || list.get(0).getMediaData() == null) {
                processCode.postValue(3);
                return;
            }
            byte[] data = Base64.decode(list.get(0).getMediaData(), Base64.DEFAULT);
            result = BitmapFactory.decodeByteArray(data, 0, data.length);
            // An undecodable answer reaches the screen as an unusable result (a service failure).
            resultBitmap.postValue(result);
        } catch (IOException e) {
            Debug.logWarning(TAG, e);
            processCode.postValue(1);
        } catch (RuntimeException e) {
            Debug.logWarning(TAG, e);
            processCode.postValue(3);
        }
    }

    private static Bitmap decode(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return decodeFile(path, options);
    }

    private static Bitmap decodeFile(String path, BitmapFactory.Options options) {
        try (InputStream in = new java.io.FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }

    /** Writes the result as a JPEG into the pictures folder; saveResult tells how it went. */
    public void save() {
        final Bitmap bitmap = result;
        TaskExecutor.execute(new NamedTask("AI_EDITOR_SAVE") {
            @Override
            public void execute() {
                if (bitmap == null) {
                    saveResult.postValue(false);
                    return;
                }
                File dir = getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                if (dir == null) {
                    dir = new File(getApplication().getFilesDir(), Environment.DIRECTORY_PICTURES);
                }
                dir.mkdirs();
                File file = new File(dir, "AI_" + System.currentTimeMillis() + ".jpg");
                try (OutputStream out = new FileOutputStream(file)) {
                    saveResult.postValue(bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out));
                } catch (IOException e) {
                    Debug.logWarning(TAG, e);
                    saveResult.postValue(false);
                }
            }
        });
    }

    public void onSaveAnimationEnd(int mode) {
        StatisticsAgent.logEvent("ai_editor_save_done", "miniapp_feature", AiEditorModes.getFeatureName(mode));
    }

    public void logPopupClick(String type, boolean positive) {
        StatisticsAgent.logEvent("ai_editor_popup_clk", "type", type + (positive ? "_yes" : "_no"));
    }

    public boolean isProcessing() {
        return processing;
    }

    public void setAgreed(boolean agreed) {
        this.agreed = agreed;
    }

    public Bitmap getContactBitmap() {
        return contactBitmap;
    }

    public MutableLiveData<Boolean> getLoadingState() {
        return loadingState;
    }

    public MutableLiveData<Boolean> getLoadResult() {
        return loadResult;
    }

    public MutableLiveData<Bitmap> getOriginalBitmap() {
        return originalBitmap;
    }

    public MutableLiveData<Bitmap> getResultBitmap() {
        return resultBitmap;
    }

    public MutableLiveData<Integer> getProcessCode() {
        return processCode;
    }

    public MutableLiveData<Boolean> getWaitEvent() {
        return waitEvent;
    }

    public MutableLiveData<Boolean> getPhotoErrorEvent() {
        return photoErrorEvent;
    }

    public MutableLiveData<Boolean> getNetworkErrorEvent() {
        return networkErrorEvent;
    }

    public MutableLiveData<Boolean> getExitEvent() {
        return exitEvent;
    }

    public MutableLiveData<Boolean> getSaveResult() {
        return saveResult;
    }

    public MutableLiveData<Integer> getAbCode() {
        return abCode;
    }
}
