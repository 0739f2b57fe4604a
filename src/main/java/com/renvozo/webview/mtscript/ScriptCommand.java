/*
 * Base for commands that the page sends as a scheme URI; each command keeps the originating
 * activity, WebView and URI. Query values are read with '#' protected by a temporary "@_@"
 * substitution, and the handler parameter names the page-side callback id, defaulting to "0".
 * requestParams delivers parameters to a ModelCallback: it asks the page through MTJs.getParams
 * when a handler is present, and otherwise converts the URI query to JSON. The callback then turns
 * that JSON into a model. Replies are JavaScript URLs passed to evaluateScript, which posts them
 * to the UI thread.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.CommonUtils;
import com.renvozo.webview.utils.GsonUtils;
import com.renvozo.webview.utils.PageLoader;
import com.renvozo.webview.utils.UnProguard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import com.renvozo.webview.listener.MTCommandScriptListener;

public abstract class ScriptCommand {
    protected static final String LOG_TAG = "MTScript";

    private final Uri uri;
    private final Activity activity;
    final CommonWebView webView;

    /**
     * Null until setListener is called; the handlers shown here check it for null before calling
     * it.
     */
    protected MTCommandScriptListener listener;

    public static final String HANDLER_KEY = "handler";

    public ScriptCommand(Activity activity, CommonWebView webView, Uri uri) {
        this.activity = activity;
        this.webView = webView;
        this.uri = uri;
    }

    private String unescapeHash(String value) {
        return value.replaceAll("@_@", "#");
    }

    private String escapeHash(String value) {
        return value.replaceAll("#", "@_@");
    }

    /**
     * 安全的调用Gson.toJson
     *
     * @param obj 对象
     * @return json string
     */
    protected String toJson(Object obj) {
        // Null becomes "{}" rather than Gson's "null", so callers always embed an object literal.
        if (obj == null) {
            return "{}";
        } else {
            return GsonUtils.getGson().toJson(obj);
        }
    }

    /**
     * 从scheme解析模型，如果要执行Js的回调或获取Js的参数，使用此方法把Model解析到参数modelCallback
     *
     * @param modelCallback 处理参数的回调, 可以空
     */
    public <T extends UnProguard> void requestParams(ModelCallback<T> modelCallback) {
        if (modelCallback == null) {
            return;
        }
        // With a handler, parameters come from the page asynchronously: the WebView runs
        // MTJs.getParams(handler) and passes the result to a CallbackAdapter wrapping the
        // callback. If the WebView is null, nothing is delivered.
        if (hasHandler()) {
            CommonWebView webView = getWebView();
            if (webView != null) {
                webView.executeJavascriptWithCallback(buildParamsScript(), new CallbackAdapter(this, modelCallback));
            }
        } else {
            // Without a handler, the query map is serialized here. A URI with no query parameters
            // passes null to parseModel.
            HashMap<String, Object> paramMap = getParamMap();
            String paramsJson = null;
            if (paramMap != null) {
                paramsJson = GsonUtils.getGson().toJson(paramMap);
            }
            modelCallback.parseModel(paramsJson);
        }
    }

    public void setListener(MTCommandScriptListener listener) {
        this.listener = listener;
    }

    /**
     * The task is dropped when there is no activity, so every evaluateScript call does nothing in
     * that case.
     */
    public void runOnUiThread(Runnable task) {
        if (activity != null) {
            activity.runOnUiThread(task);
        }
    }

    /**
     * 如果在UI线程中调用的话，会直接执行脚本。在非UI线程中调用的话，会通过handler映射到UI线程来执行
     */
    public synchronized void evaluateScript(String jsProtocol) {
        // Empty scripts are dropped; the others are wrapped in a LoadUrlTask and go through
        // runOnUiThread.
        if (TextUtils.isEmpty(jsProtocol)) {
            return;
        }
        runOnUiThread(new LoadUrlTask(this, jsProtocol));
    }

    /**
     * 执行此命令
     */
    public abstract boolean execute();

    /**
     * 是否是同步命令
     */
    public abstract boolean isSync();

    public Activity getActivity() {
        return activity;
    }

    public String getQueryParam(String key) {
        if (uri != null) {
            String qUri = escapeHash(uri.toString());
            // This local shadows the field, so only the escaped copy is queried.
            Uri uri = Uri.parse(qUri);
            String queryParameter = uri.getQueryParameter(key);
            if (!TextUtils.isEmpty(queryParameter)) {
                return unescapeHash(queryParameter);
            }
        }
        return null;
    }

    public String buildCallbackScript() {
        // The handler id is inserted unquoted, so handler 7 yields
        // javascript:MTJs.postMessage({handler: 7});
        return "javascript:MTJs.postMessage({handler: " + getHandler() + "});";
    }

    public boolean getBooleanParam(String paramName) {
        String paramVal = getQueryParam(paramName);
        if (TextUtils.isEmpty(paramVal)) {
            return false;
        } else {
            // Boolean.valueOf is true only for "true" in any letter case, so "1" or "yes" give
            // false.
            return Boolean.valueOf(paramVal);
        }
    }

    public int getIntParam(String paramName) {
        String paramVal = getQueryParam(paramName);
        // Missing, empty or non-numeric values give 0; for example, "abc" prints a stack trace and
        // returns 0.
        if (TextUtils.isEmpty(paramVal)) {
            return 0;
        } else {
            try {
                return Integer.parseInt(paramVal);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return 0;
    }

    public String getHandler() {
        // A missing handler becomes "0", so the scripts built from it still contain a number.
        String handler = getQueryParam(HANDLER_KEY);
        return TextUtils.isEmpty(handler) ? "0" : handler;
    }

    /**
     * Percent-decodes the whole URI string and returns null when there is no URI; getUrlString
     * below does the same.
     */
    public String getDecodedUrl() {
        if (uri == null) {
            return null;
        }

        return Uri.decode(uri.toString());
    }

    /**
     * Maps each query name to a map for a JSON object, a list of strings for a JSON array, or the
     * raw string otherwise. For example, a={"k":1}&b=[1,2]&c=x gives a→{k=1}, b→["1","2"], c→"x".
     * Names with empty values map to null. Returns null when there is no URI or no query
     * parameters.
     */
    public HashMap<String, Object> getParamMap() {
        if (uri != null) {
            String qUri = escapeHash(uri.toString());
            Uri uri = Uri.parse(qUri);

            Set<String> paramNames = uri.getQueryParameterNames();
            if (paramNames != null && paramNames.size() > 0) {
                HashMap<String, Object> paramMap = new HashMap<>(paramNames.size());
                for (String name : paramNames) {
                    String paramVal = getQueryParam(name);
                    if (!TextUtils.isEmpty(paramVal)) {
                        try {
                            // An object is tried first, then an array; each failure is caught and
                            // falls through, so any other text ends up as a plain string.
                            JSONObject jsonObject = new JSONObject(paramVal);
                            HashMap<String, Object> valueMap = new HashMap<>();
                            Iterator<String> keys = jsonObject.keys();
                            while (keys.hasNext()) {
                                String key = String.valueOf(keys.next());
                                valueMap.put(key, jsonObject.get(key));
                            }
                            paramMap.put(name, valueMap);
                            Debug.logDebug(LOG_TAG, "getParamMap, is jsonObject");
                        } catch (Exception e1) {
                            try {
                                JSONArray jsonArray = new JSONArray(paramVal);
                                List<String> valueList = new ArrayList<>(jsonArray.length());
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    valueList.add(jsonArray.getString(i));
                                }
                                paramMap.put(name, valueList);
                                Debug.logDebug(LOG_TAG, "getParamMap, is jsonArray");
                            } catch (Exception e2) {
                                paramMap.put(name, paramVal);
                                Debug.logDebug(LOG_TAG, "getParamMap, is normal string");
                            }
                        }
                    } else {
                        paramMap.put(name, paramVal);
                    }
                }
                return paramMap;
            }
        }
        return null;
    }

    public Uri getUri() {
        return uri;
    }

    /**
     * The expression the page evaluates to return its parameters for this handler, for example
     * MTJs.getParams(7).
     */
    public String buildParamsScript() {
        return "MTJs.getParams(" + getHandler() + ")";
    }

    protected String getUrlString() {
        if (uri == null) {
            return null;
        }

        return Uri.decode(uri.toString());
    }

    public CommonWebView getWebView() {
        return webView;
    }

    /**
     * True only when a non-empty handler parameter exists; unlike getHandler, this does not fall
     * back to "0".
     */
    public boolean hasHandler() {
        String handler = getQueryParam(HANDLER_KEY);
        return !TextUtils.isEmpty(handler);
    }

    /**
     * False when there is no WebView; otherwise the WebView's current URL is checked with
     * PageLoader.isTrustedUrl.
     */
    public boolean isUrlTrusted() {
        return webView != null && PageLoader.isTrustedUrl(webView.getUrl());
    }

    /**
     * 自动解析scheme的内容到指定类型的模型
     *
     * @param <T> 模型
     */
    public abstract class ModelCallback<T extends UnProguard> {

        /**
         * Gson parses into this type, and the class is instantiated when parsing yields null.
         * Because ModelCallback is a non-static inner class, subclasses call
         * script.super(modelClass), which binds each callback to one command.
         */
        private Class<T> modelClass;

        public ModelCallback(Class<T> modelClass) {
            this.modelClass = modelClass;
            checkModelInstantiable();
        }

        protected void checkModelInstantiable() {
            // Only in debug builds, the model is instantiated once at construction, and an
            // IllegalArgumentException is thrown if that fails. A model class without an
            // accessible no-argument constructor therefore fails early instead of at parse time.
            if (CommonUtils.isDebugBuild()) {
                if (modelClass != null) {
                    try {
                        modelClass.newInstance();
                    } catch (Exception e) {
                        // 检查T是不是公开类，因为不是公开类的话new Instance会抛异常。
                        throw new IllegalArgumentException("代码错误:当前的参数模型class, 对外不可见! 请修改class的可见性 " +
                                "eg:[public static class Model implements UnProguard]");
                    }
                }
            }
        }

        /**
         * 自动把scheme解析到类型为T的模型
         *
         * @param model 解析到的模型
         */
        protected abstract void onModelParsed(T model);

        protected void parseModel(String paramsJson) {
            Debug.logDebug(LOG_TAG, "Auto parse json:" + paramsJson);
            T model = GsonUtils.fromJson(paramsJson, modelClass);
            // When fromJson yields null, a new default instance is used instead. If that also
            // fails, onModelParsed is skipped and the command receives no model.
            if (model == null) {
                Debug.logWarn(LOG_TAG, "Auto parse json to model failed, use the default model instance.");
                try {
                    model = modelClass.newInstance();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (model != null) {
                onModelParsed(model);
            }
        }
    }
}
