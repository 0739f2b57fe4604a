/*
 * Loads a JSON config into a caller-given class with Gson, reading a cached file when one exists
 * and an app asset otherwise, and refreshes that cache from a URL. readLocal and downloadAndCache
 * do the work and throw on failure. loadLocal and loadOnline wrap them and report every outcome
 * through a Callback. The three Runnable tasks hand those wrappers to ThreadPool. The cache path
 * is the shared state: a successful download overwrites it, and the next local read prefers it
 * over the asset.
 */
package app.settings;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.google.gson.Gson;
import com.renvozo.beautyplusme.app.BeautyPlusMeApplication;
import com.renvozo.library.util.Debug.Debug;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;

import app.util2.ThreadPool;
import com.renvozo.beautyplusme.common.utils.NetworkUtils;
import lib.http.HttpManager;
import lib.http.HttpRequest;
import lib.http.HttpResponse;
import lib.http.util.FileUtils;

/**
 * 加载本地或在线预置的配置信息
 */

public class ConfigLoader {

    public static void init(Context context) {
        ConfigLoader configLoader = new ConfigLoader();
        Callback callback = new LoggingCallback();
    }

    /**
     * 加载本地
     */
    final void loadLocal(Context context, String assetsPath, String cachePath, Class<?> dataClass, Callback listener) {
        try {
            Object object = readLocal(context, assetsPath, cachePath, dataClass);
            if (listener != null) {
                listener.onLocal(object);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onLocalError(e);
            }
        }

    }

    /**
     * 加载在线
     */
    final void loadOnline(String url, String cachePath, Class<?> dataClass, Callback listener) {
        Log.d("大图", "下载路径 + " + url);
        // With no network, onOnlineError receives null instead of an exception, so callbacks must
        // accept a null argument.
        boolean isNetAnvailable = NetworkUtils.isNetworkAvailable(BeautyPlusMeApplication.getInstance());
        //若网络不可用，直接返回失败并返回。
        if (!isNetAnvailable) {
            if (listener != null)
                listener.onOnlineError(null);
            return;
        }
        //若网络可用，则在线下载；下载的资源存放至cache中
        try {
            // Callbacks run on whatever thread executes this method. A non-200 response makes
            // downloadAndCache return null, and that null is passed to onOnline.
            Object object = downloadAndCache(url, cachePath, dataClass);
            if (listener != null) {
                listener.onOnline(object);
            }
        } catch (Exception e) {
            e.printStackTrace();

            if (listener != null) {
                listener.onOnlineError(e);
            }
        }

    }

    /**
     * 读取缓存的资源（cache），缓存不存在时读取assets
     */
    public <T> T readLocal(Context context, String assetsConfigPath, String cacheConfigPath, Class<T> dataClass) throws IOException {
        if (dataClass == null) {
            throw new NullPointerException("dataClass is null");
        }
        InputStream is = null;
        // The cache file wins whenever it exists, so a downloaded config shadows the bundled asset
        // until that file is gone.
        if (FileUtils.isFileExist(cacheConfigPath)) {
            if (cacheConfigPath == null) {
                throw new NullPointerException("cacheConfigPath is null");
            }
            is = new FileInputStream(cacheConfigPath);
        } else {
            if (context == null) {
                throw new NullPointerException("context is null");
            }
            if (assetsConfigPath == null) {
                throw new NullPointerException("assetsConfigPath is null");
            }
            AssetManager am = context.getAssets();
            is = am.open(assetsConfigPath);
        }
        Gson gson = new Gson();
        InputStreamReader reader = new InputStreamReader(is);
        T t;
        try {
            // A parse exception propagates only after the finally block has closed both the reader
            // and the stream.
            t = gson.fromJson(reader, dataClass);
        } finally {
            // Close failures are only printed, so they cannot replace the parse result or its
            // exception.
            try {
                reader.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return t;
    }

    /**
     * 下载并缓存在线的资源
     */
    public <T> T downloadAndCache(String url, String cacheConfigPath, Class<T> dataClass) throws IOException {
        if (url == null) {
            throw new NullPointerException("url is null");
        }
        if (cacheConfigPath == null) {
            throw new NullPointerException("cacheConfigPath is null");
        }
        if (dataClass == null) {
            throw new NullPointerException("dataClass is null");
        }
        HttpRequest request = new HttpRequest("GET", url);
        HttpResponse response = HttpManager.getInstance().execute(request);
        // Any status other than 200 returns null without touching the cache file.
        if (response.getStatusCode() != HttpURLConnection.HTTP_OK) {
            return null;
        }
        byte[] bytes = response.getBody();
        // new String(bytes) decodes with the platform default charset, and the whole body is
        // logged.
        Debug.b("zdf", "online = " + new String(bytes));
        Gson gson = new Gson();
        // Parsing happens before writing, so a body that Gson rejects throws and leaves the
        // existing cache untouched.
        T t = gson.fromJson(new String(bytes), dataClass);
        File file = new File(cacheConfigPath);
        File dir = file.getParentFile();
        boolean exist = dir.exists();
        if (!exist) {
            boolean mkdirRet = dir.mkdirs();
        }
        // false means overwrite, so the previous cache contents are replaced rather than appended
        // to.
        FileOutputStream fos = new FileOutputStream(file, false);
        try {
            fos.write(bytes);
            fos.close();
        } catch (IOException e) {
            try {
                fos.close();
            } catch (IOException ignored) {
            }
            // A partly written file is deleted so readLocal falls back to the asset instead of
            // reading truncated JSON. The write error is then rethrown.
            file.delete();
            throw e;
        }
        return t;
    }

    /**
     * 异步加载本地
     */
    public void loadLocalAsync(Context context, String assetsConfigPath, String cacheConfigPath, Class<?> dataClass, Callback listener) {
        ThreadPool.execute(new LocalLoadTask(this, context, assetsConfigPath, cacheConfigPath, dataClass, listener));
    }

    /**
     * 异步加载在线
     */
    public void loadOnlineAsync(String url, String cacbackheConfigPath, Class<?> dataClass, Callback listener) {
        ThreadPool.execute(new OnlineLoadTask(this, url, cacbackheConfigPath, dataClass, listener));
    }

    /**
     * 异步先加载本地，再加载在线
     */
    public void loadLocalAndOnlineAsync(Context context, String assetsConfigPath, String url, String cacheConfigPath, Class<?> dataClass, Callback listener) {
        // The url is the third argument here but the last one in the task constructor, after
        // listener.
        ThreadPool.execute(new LocalAndOnlineLoadTask(this, context, assetsConfigPath, cacheConfigPath, dataClass, listener, url));
    }

    /**
     * Local and online outcomes arrive separately. Through loadLocalAndOnlineAsync, one listener
     * may get onLocal or onLocalError followed by onOnline or onOnlineError.
     */
    public interface Callback {
        void onLocal(Object object);

        void onOnline(Object object);

        void onLocalError(Exception e);

        void onOnlineError(Exception e);
    }
}
