package com.elrovio.camera;

import com.elrovio.beautyplus.armaterial.ArGiphyMaterialViewModel;
import com.elrovio.util.task.NamedTask;
import com.elrovio.utils.ToastUtils;
import com.renvozo.beautyplusme.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a chosen GIF into the cache off the main thread; once it is here the camera shows it as
 * its AR giphy picture, otherwise a toast tells the download failed.
 */
class ArGiphyLoadTask extends NamedTask {
    private final CameraActivity activity;
    private final ArGiphyMaterialViewModel.GifMedia gif;

    ArGiphyLoadTask(CameraActivity activity, String name, ArGiphyMaterialViewModel.GifMedia gif) {
        super(name);
        this.activity = activity;
        this.gif = gif;
    }

    @Override
    public void execute() {
        File file = new File(activity.getCacheDir(), "giphy_" + gif.getId() + ".gif");
        boolean loaded = file.isFile() || download(file);
        activity.runOnUiThread(() -> {
            if (activity.isFinishing() || activity.cameraPresenter == null) {
                return;
            }
            if (loaded) {
                activity.cameraPresenter.setHasArGiphyPicture(true);
                activity.cameraPresenter.setArGiphyPictureEnabled(true);
            } else {
                ToastUtils.show(R.string.download_failed);
            }
        });
    }

    private boolean download(File file) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(gif.getUrl()).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            return true;
        } catch (Exception e) {
            file.delete();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
