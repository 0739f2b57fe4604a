/*
 * Builds the javascript: strings the WebView runs to talk to pages through the MTJs object. These
 * are the bridge source itself, the _init_ event carrying device and app details, postMessage
 * replies keyed by a handler id, and camera and image payloads. All methods are static and keep no
 * state; they concatenate text, and the two image builders may write a scaled copy of the picture
 * beside the original. Values are spliced in without escaping, so handlers and data must already
 * be valid JavaScript literals. The bridge script has to run first, because every other script
 * here calls MTJs.
 */
package com.renvozo.webview.mtscript;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.text.TextUtils;

import lib.common.util.tools.app.PackageUtils;
import com.elrovio.utils.BitmapUtils;
import com.renvozo.hwbusinesskit.core.utils.DimensionUtils;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.Base64FileUtils;
import com.renvozo.webview.utils.CommonUtils;
import com.renvozo.webview.utils.PageLoader;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("unused")
public class WebScripts {

    // MTJs bridge script without the "javascript:" prefix
    private static final String JS_BRIDGE = "!function(a,b){function c(a,b){b=b?f(JSON.stringify(b)):\"\",a=y(a)?w(a,null,\"://\"):\"mtcommand://\"+a;var c=a+(b?\"?\"+b:\"\"),e=d(c,b);return a+=\"?handler=\"+e,{scheme:a,cmd:c,params:b,handler:e}}function d(a,b){var c=F[a];return c||(c=C++),F[a]=c,F[\"__\"+c]=b,c}function e(a){return\"MTJsWebviewConnect\"+a}function f(a){try{a=decodeURIComponent(a)}catch(b){}return a}function g(a){return a&&x(a)&&(a=encodeURIComponent(f(a))),a}function h(b,c){i(b);var d=e(b);c&&(E[d]=c,a.addEventListener(d,c,!1))}function i(b){var c=e(b),d=E[c];d&&(delete E[c],a.removeEventListener(c,d,!1))}function j(a,b,d){var e=c(a,b);return z(d)&&h(e.handler,function(a){var b=a.data,c=b.handler;i(c),d.call(MTJs,b)}),m(e.scheme),e}function k(a){var b=e(a.handler);return l(b,a),this}function l(c,d){var e=D[c];return e||(z(b.CustomEvent)?e=new b.CustomEvent(c,{bubbles:!0,cancelable:!0}):z(b.createEvent)&&(e=b.createEvent(\"Event\"),e.initEvent(c,!0,!0)),D[c]=e),d&&e&&(e.data=d),e?a.dispatchEvent(e):alert(\"MTJs Error: dispatchEvent\"),this}function m(a){return setTimeout(function(){var c=b.createElement(\"iframe\");c.src=a,c.style.display=\"none\",b.body.appendChild(c),setTimeout(function(){c.parentNode.removeChild(c)},300)},0),this}function n(a){if(!a)return\"\";a=\"__\"+a;var b;return b=F[a]?F[a]:\"\"}function o(a){if(!y(a))return this;var b={img_url:\"image\",content:\"description\",url:\"link\"};return Object.keys(b).forEach(function(c){if(a[c]){var d=a[c];delete a[c],a[b[c]]=d}}),G=a,this}function p(a){if(H)return H;var c=200,d=200,e=10;return y(a)&&(a.width&&(c=parseInt(a.width,10)||c),a.height&&(d=parseInt(a.height,10)||d),a[\"byte\"]&&(e=parseInt(a[\"byte\"],10)||e)),H={title:G.title||q(\"title\")||b.title,image:G.image||q(\"image\")||r(c,d),description:G.description||q(\"description\")||s(e),link:G.link||q(\"link\")||location.href}}function q(a){var c=b.querySelector('meta[property=\"og:'+a+'\"]');return c?c.getAttribute(\"content\")||\"\":\"\"}function r(a,c){var d=b.querySelectorAll(\"img\");if(d.length)for(var e=0,f=d.length;e<f;e++){var g=d[e],h=g.width,i=g.height;if(h>=a&&i>=c)return g.src}return\"\"}function s(a){var c=b.querySelector('meta[name=\"description\"]');if(c)return c.getAttribute(\"content\")||\"\";for(var d=\"h1,h2,h3,h4,h5,p\".split(\",\"),e=0,f=d.length;e<f;e++){var g=b.querySelectorAll(d[e]);if(g.length)for(var h=0,i=g.length;h<i;h++){var j=g[h],k=j.innerText;if(A(k)>=a)return k}}return\"\"}function t(a){var b={},c=\"sharePageInfo\",d=p(a);for(var e in d)d.hasOwnProperty(e)&&(G[e]?b[e]=encodeURIComponent(f(G[e])):b[e]=encodeURIComponent(d[e]));return z(G.success)?j(c,b,function(a){G.success(a)}):j(c,b),this}function u(b){return a.postImageData=function(){return I?b:void androidPostImageData.saveShareImage(b)},this}function v(b){return I?(a.postImageData=function(){return b},j(\"postImageData\")):(androidresult.saveToClient(b),this)}function w(a,b,c,d,e){return a?(b=b||\"&\",c=c||\"=\",y(a)?Object.keys(a).map(function(b){return!d&&e&&Array.isArray(a[b])&&(a[b]=a[b].map(function(a){return JSON.stringify(a)}).join(\",\")),d?b+c+g(\"\"+(y(a[b])||Array.isArray(a[b])?JSON.stringify(a[b]):a[b])):b+c+g(\"\"+(y(a[b])?JSON.stringify(a[b]):a[b]))}).join(b):a):\"\"}function x(a){return\"string\"==typeof a}function y(a){return\"[object Object]\"==Object.prototype.toString.call(a)}function z(a){return\"function\"==typeof a}function A(a){a=a.toString().trim();for(var b=0,c=0,d=a.length;c<d;c++)b+=a.charCodeAt(c)>0&&a.charCodeAt(c)<128?1:2;return Math.ceil(b/2)}var B=573,C=1,D={},E={},F={},G={},H=null,I=/(iPhone|iPad|iPod|iOS)/gi.test(navigator.userAgent),J=a.androidPostImageData;J=y(J)?J:{},J.saveShareImage=function(a){return prompt(\"MTJs:saveShareImage\",a)},a.androidPostImageData=J;var K=a.androidresult;K=y(K)?K:{},K.saveToClient=function(a){return prompt(\"MTJs:saveToClient\",a)},a.androidresult=K;var L={v:B,nativeCall:j,postMessage:k,dispatchEvent:l,send:m,getParams:n,onSharePageInfo:o,getSharePageInfo:p,callSharePageInfo:t,saveShareImage:u,saveToClient:v,stringify:w,isString:x,isObject:y,isFn:z,getByte:A};a.MTJs=L,a.WebviewJsBridge=L,a.MPJs=L,[\"Webview\",\"Meipai\"].forEach(function(a,b){L.dispatchEvent(a+\"JsBridgeReady\")})}(window,document);";

    public static String clearBodyScript() {
        // The javascript: prefix lets the string be passed to loadUrl as a URL.
        return "javascript:document.body.innerHTML=\"\";";
    }

    public static String getWebViewInitScript(CommonWebView webView) {
        // Takes extra data, extra init params and language from the given WebView, whereas
        // getInitScript uses the app's language with region.
        return buildInitScript(webView.getExtraData(), webView.getExtraJsInitParams(), webView.getWebLanguage());
    }

    /**
     * 提交响应码
     */
    public static String postCodeMessage(String handler, int code) {
        // Example: handler 5 and code 110 give javascript:MTJs.postMessage({handler: 5, data: {
        // code:110}}); the handler goes in unquoted.
        return "javascript:MTJs.postMessage({handler: " + handler
                + ", data: { code:" + code
                + "}});";
    }

    public static String buildImageScript(String handler, String path) throws IOException {
        {
            // 如果图片过大，对图片进行压缩
            int[] tt = BitmapUtils.getImageSize(path);
            // The threshold 1920000 equals 1600 x 1200 pixels. A 2000 x 1500 image (3000000) goes
            // through decodeBitmap with 1600 and 1200, while a 1600 x 1200 image is sent as is.
            if (tt[0] * tt[1] > 1920000) {
                Bitmap bmp = BitmapUtils.decodeBitmap(path, 1600, 1200);
                // If decoding returns null, the original file is encoded unscaled.
                if (bmp != null) {
                    CommonUtils.logInfo("MTJavaScriptFactory", "scale image from " + tt[0] + "x" + tt[1]);

                    int tw = bmp.getWidth();
                    int th = bmp.getHeight();
                    // After this, tt only feeds the log text and the new file name.
                    tt[0] = tw;
                    tt[1] = th;
                    String twxth = tt[0] + "x" + tt[1];
                    // The scaled copy is written beside the original with a size suffix, e.g.
                    // photo.jpg becomes photo.jpg_1600x1200; this method leaves the original file
                    // in place.
                    String path2 = path + "_" + twxth;

                    // 写文件
                    BitmapUtils.saveBitmap(bmp, path2, CompressFormat.JPEG);
                    // Recycling frees the pixel memory once the file is written, so bmp must not
                    // be used after this line.
                    bmp.recycle();
                    path = path2;
                    CommonUtils.logInfo("MTJavaScriptFactory", "scale image to " + twxth);
                }
            }
        }

        // The whole file becomes one Base64 string, so the script grows with the image; this is
        // why large images are shrunk first.
        String base64 = Base64FileUtils.readBase64FromFile(path);
        // Unlike the other payloads here, this one uses a quoted JSON key: {"img":"..."}.
        String data = "{\"img\":\"" + base64 + "\"}";
        return buildPostMessage(handler, data);
    }

    /**
     * Initial script using the app device language
     */
    public static String getInitScript(String data, Map<String, String> cameraParams) {
        return buildInitScript(data, cameraParams, CommonUtils.getLanguageWithRegion());
    }

    public static String buildInitScript(String data, Map<String, String> cameraParams, String language) {

        StringBuilder sb = new StringBuilder();

        // Every field below becomes an unquoted key in one object literal. String values get
        // single quotes added by hand; numbers and booleans are written bare.
        sb.append("javascript:MTJs.dispatchEvent('_init_', {");

        // add android screen width
        sb.append("width:");
        sb.append(PageLoader.getScreenWidth());
        // add android app version, note string, use '
        sb.append(", appVersion: '");
        sb.append(PackageUtils.getVersionName());
        sb.append("'");
        // add language
        sb.append(", language: '");
        sb.append(language);
        sb.append("'");
        // test flag
        sb.append(", istest:");
        // istest is written as 1/0, while lowMachine and h5debug below are written as true/false.
        sb.append(CommonWebView.getIsForTest() ? 1 : 0);
        // it's android platform
        sb.append(", platform:");
        sb.append(2);
        // it's android phone model
        sb.append(", device:");
        sb.append("\'");
        sb.append(DimensionUtils.getDeviceModel());
        sb.append("\'");

        // 内存大小
        int ram = PageLoader.getTotalRam();
        sb.append(", ram:");
        sb.append(ram);

        // 是否是低端机
        sb.append(", lowMachine:");
        // This reuses the ram value just emitted, so ram and lowMachine always agree within one
        // script.
        sb.append(PageLoader.isLowMachine(ram) ? "true" : "false");

        //渠道号
        sb.append(", softid:");
        // softid is appended without quotes.
        sb.append(CommonWebView.getSoftId());

        // h5 调试开关
        sb.append(", h5debug:");
        sb.append(CommonWebView.getIsForDeveloper() ? "true" : "false");

        // data is inserted raw as the value of data:, so it must already be a literal such as a
        // JSON object; null or empty data leaves the key out.
        if (!TextUtils.isEmpty(data)) {
            sb.append(", data: ");
            sb.append(data);
        }

        if (cameraParams != null && cameraParams.size() > 0) {
            // Each entry becomes key:value with the value unquoted, e.g. zoom mapped to "2" adds ,
            // zoom:2, so string values must carry their own quotes.
            for (Map.Entry<String, String> entry : cameraParams.entrySet()) {
                sb.append(", ");
                sb.append(entry.getKey());
                sb.append(":");
                sb.append(entry.getValue());
            }
        }

        // json 扩展参数
        CommandPayload webH5Config = CommonWebView.getWebH5Config();
        // Extras from the global H5 config come last, after the camera params, in map iteration
        // order. A key that repeats an earlier one yields a duplicate property, and in JavaScript
        // the later one wins.
        if (null != webH5Config) {
            HashMap<String, String> extras = webH5Config.getExtras();
            if (null != extras && extras.size() > 0) {
                for (Map.Entry<String, String> entry : extras.entrySet()) {
                    sb.append(", ");
                    sb.append(entry.getKey());
                    sb.append(":");
                    sb.append(entry.getValue());
                }
            }
        }
        // Closes the object literal and the dispatchEvent call.
        sb.append("});");

        return sb.toString();
    }


    public static String[] buildCameraDataScripts(String handler, String imgFile, int width, int height) {

        // 根据给定的图片宽高，计算缩放比例
        float scale = 1f;
        // tt holds width at index 0 and height at index 1, as the comparisons below assume.
        int[] tt = BitmapUtils.getImageSize(imgFile);
        // scale stays 1 when no branch matches, e.g. when width and height are both 0, and scaling
        // is then skipped.
        if (width > 0 && height == 0) {
            // With only a width, e.g. width 800 on a 1600-wide image, scale is 0.5; it exceeds 1
            // when the target is larger than the image.
            scale = (float)width / (float)tt[0];
        } else
        if (height > 0 && width == 0) {
            scale = (float)height / (float)tt[1];
        } else
        if (height > 0 && width > 0) {
            // With both given, width is used for landscape or square images and height for
            // portrait ones, e.g. 1200x1600 with height 800 gives 0.5. The other dimension is not
            // compared with its own limit.
            scale = tt[0] >= tt[1] ? (float)width / (float)tt[0] : (float)height / (float)tt[1];
        }

        // 按照计算的缩放比率对图片进行缩放
        if (scale != 1f) {
            // An exact float compare: a computed ratio of exactly 1 also skips scaling.
            Bitmap bmp = BitmapUtils.scaleBitmap(BitmapUtils.loadImage(imgFile), scale, true);
            // On a null bitmap the original path and its measured size are reported.
            if (bmp != null) {
                CommonUtils.logInfo("MTJavaScriptFactory", "scale image from " + tt[0] + "x" + tt[1]);

                int tw = bmp.getWidth();
                int th = bmp.getHeight();
                tt[0] = tw;
                tt[1] = th;
                String twxth = tt[0] + "x" + tt[1];
                // Same suffix scheme as buildImageScript, e.g. cam.jpg scaled to 800x600 becomes
                // cam.jpg_800x600.
                String imgFile2 = imgFile + "_" + twxth;

                // 写文件
                BitmapUtils.saveBitmap(bmp, imgFile2, CompressFormat.JPEG);
                bmp.recycle();
                imgFile = imgFile2;
                CommonUtils.logInfo("MTJavaScriptFactory", "scale image to " + twxth);
            }
        }

        // build script
        String data = "[{width:" + tt[0] + ",height:" + tt[1] + ",img:" + "'" + imgFile + "'}]";
        // The image travels by file path, not Base64, in a one-element array, e.g.
        // [{width:800,height:600,img:'/p/cam.jpg_800x600'}]. Index 0 broadcasts it as a
        // _getCameraData_ event, and index 1 replies to the handler via postMessage with the same
        // data.
        return new String[]{
                "javascript:MTJs.dispatchEvent('_getCameraData_'," + data + ");",
                WebScripts.buildPostMessage(handler, data),
        };
    }

    /**
     * get MTJs script content to be evaluated by WebView
     */
    public static String getJsBridgeScript() {
        return "javascript:!function(a,b){function c(a,b){b=b?f(JSON.stringify(b)):\"\",a=y(a)?w(a,null,\"://\"):\"mtcommand://\"+a;var c=a+(b?\"?\"+b:\"\"),e=d(c,b);return a+=\"?handler=\"+e,{scheme:a,cmd:c,params:b,handler:e}}function d(a,b){var c=F[a];return c||(c=C++),F[a]=c,F[\"__\"+c]=b,c}function e(a){return\"MTJsWebviewConnect\"+a}function f(a){try{a=decodeURIComponent(a)}catch(b){}return a}function g(a){return a&&x(a)&&(a=encodeURIComponent(f(a))),a}function h(b,c){i(b);var d=e(b);c&&(E[d]=c,a.addEventListener(d,c,!1))}function i(b){var c=e(b),d=E[c];d&&(delete E[c],a.removeEventListener(c,d,!1))}function j(a,b,d){var e=c(a,b);return z(d)&&h(e.handler,function(a){var b=a.data,c=b.handler;i(c),d.call(MTJs,b)}),m(e.scheme),e}function k(a){var b=e(a.handler);return l(b,a),this}function l(c,d){var e=D[c];return e||(z(b.CustomEvent)?e=new b.CustomEvent(c,{bubbles:!0,cancelable:!0}):z(b.createEvent)&&(e=b.createEvent(\"Event\"),e.initEvent(c,!0,!0)),D[c]=e),d&&e&&(e.data=d),e?a.dispatchEvent(e):alert(\"MTJs Error: dispatchEvent\"),this}function m(a){return setTimeout(function(){var c=b.createElement(\"iframe\");c.src=a,c.style.display=\"none\",b.body.appendChild(c),setTimeout(function(){c.parentNode.removeChild(c)},300)},0),this}function n(a){if(!a)return\"\";a=\"__\"+a;var b;return b=F[a]?F[a]:\"\"}function o(a){if(!y(a))return this;var b={img_url:\"image\",content:\"description\",url:\"link\"};return Object.keys(b).forEach(function(c){if(a[c]){var d=a[c];delete a[c],a[b[c]]=d}}),G=a,this}function p(a){if(H)return H;var c=200,d=200,e=10;return y(a)&&(a.width&&(c=parseInt(a.width,10)||c),a.height&&(d=parseInt(a.height,10)||d),a[\"byte\"]&&(e=parseInt(a[\"byte\"],10)||e)),H={title:G.title||q(\"title\")||b.title,image:G.image||q(\"image\")||r(c,d),description:G.description||q(\"description\")||s(e),link:G.link||q(\"link\")||location.href}}function q(a){var c=b.querySelector('meta[property=\"og:'+a+'\"]');return c?c.getAttribute(\"content\")||\"\":\"\"}function r(a,c){var d=b.querySelectorAll(\"img\");if(d.length)for(var e=0,f=d.length;e<f;e++){var g=d[e],h=g.width,i=g.height;if(h>=a&&i>=c)return g.src}return\"\"}function s(a){var c=b.querySelector('meta[name=\"description\"]');if(c)return c.getAttribute(\"content\")||\"\";for(var d=\"h1,h2,h3,h4,h5,p\".split(\",\"),e=0,f=d.length;e<f;e++){var g=b.querySelectorAll(d[e]);if(g.length)for(var h=0,i=g.length;h<i;h++){var j=g[h],k=j.innerText;if(A(k)>=a)return k}}return\"\"}function t(a){var b={},c=\"sharePageInfo\",d=p(a);for(var e in d)d.hasOwnProperty(e)&&(G[e]?b[e]=encodeURIComponent(f(G[e])):b[e]=encodeURIComponent(d[e]));return z(G.success)?j(c,b,function(a){G.success(a)}):j(c,b),this}function u(b){return a.postImageData=function(){return I?b:void androidPostImageData.saveShareImage(b)},this}function v(b){return I?(a.postImageData=function(){return b},j(\"postImageData\")):(androidresult.saveToClient(b),this)}function w(a,b,c,d,e){return a?(b=b||\"&\",c=c||\"=\",y(a)?Object.keys(a).map(function(b){return!d&&e&&Array.isArray(a[b])&&(a[b]=a[b].map(function(a){return JSON.stringify(a)}).join(\",\")),d?b+c+g(\"\"+(y(a[b])||Array.isArray(a[b])?JSON.stringify(a[b]):a[b])):b+c+g(\"\"+(y(a[b])?JSON.stringify(a[b]):a[b]))}).join(b):a):\"\"}function x(a){return\"string\"==typeof a}function y(a){return\"[object Object]\"==Object.prototype.toString.call(a)}function z(a){return\"function\"==typeof a}function A(a){a=a.toString().trim();for(var b=0,c=0,d=a.length;c<d;c++)b+=a.charCodeAt(c)>0&&a.charCodeAt(c)<128?1:2;return Math.ceil(b/2)}var B=573,C=1,D={},E={},F={},G={},H=null,I=/(iPhone|iPad|iPod|iOS)/gi.test(navigator.userAgent),J=a.androidPostImageData;J=y(J)?J:{},J.saveShareImage=function(a){return prompt(\"MTJs:saveShareImage\",a)},a.androidPostImageData=J;var K=a.androidresult;K=y(K)?K:{},K.saveToClient=function(a){return prompt(\"MTJs:saveToClient\",a)},a.androidresult=K;var L={v:B,nativeCall:j,postMessage:k,dispatchEvent:l,send:m,getParams:n,onSharePageInfo:o,getSharePageInfo:p,callSharePageInfo:t,saveShareImage:u,saveToClient:v,stringify:w,isString:x,isObject:y,isFn:z,getByte:A};a.MTJs=L,a.WebviewJsBridge=L,a.MPJs=L,[\"Webview\",\"Meipai\"].forEach(function(a,b){L.dispatchEvent(a+\"JsBridgeReady\")})}(window,document);";
    }

    public static String buildPostMessage(String handler, String data) {
        // Empty or null data becomes the JS literal '' so the object literal stays valid; other
        // data goes in raw, e.g. handler 7 and {code:0} give javascript:MTJs.postMessage({handler:
        // 7, data: {code:0}});.
        return "javascript:MTJs.postMessage({handler: " + handler
                + ", data: " + (TextUtils.isEmpty(data) ? " '' "  : data)
                + "});";
    }

    public static String getResumeScript() {
        // Unlike the other builders, this string has no javascript: prefix, so a caller loading it
        // as a URL must add one.
        return "MTJs.dispatchEvent('_onResume_');";
    }

}
