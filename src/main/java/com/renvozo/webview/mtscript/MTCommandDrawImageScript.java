/*
 * Composites several local images onto one blank canvas and reports the saved file back to the
 * page. execute proceeds only for trusted page URLs and hands parsing of the request into Model to
 * a DrawImageHandler. drawImages takes the parsed Model and draws each source rectangle into its
 * destination rectangle. It then saves the canvas as a JPEG and posts either the saved path or
 * error code 110 to the page's handler.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.CommonUtils;
import com.renvozo.webview.utils.SavePathUtils;
import com.renvozo.webview.utils.UnProguard;
import com.elrovio.utils.BitmapUtils;
import lib.common.util.tools.file.FileUtil;

import java.util.List;

/**
 * JS调用此接口合成图片并储存至本地
 */
public class MTCommandDrawImageScript extends ScriptCommand {

    public static final String actionName = "drawImage";

    public MTCommandDrawImageScript(Activity activity, CommonWebView webView, Uri uri) {
        super(activity, webView, uri);
    }

    @Override
    public boolean isSync() {
        return false;
    }

    @Override
    public boolean execute() {
        // Both branches return true, so an untrusted URL is only logged, and this method posts
        // nothing back to the page.
        if (isUrlTrusted()) {
            requestParams(new DrawImageHandler(this, Model.class));
            return true;
        } else {
            CommonUtils.logError("MTScript", "current url is not in WHITE LIST.");
            return true;
        }
    }

    protected void drawImages(Model model) {
        // The output size comes straight from the model; a width or height of zero makes
        // Bitmap.createBitmap throw IllegalArgumentException.
        final Bitmap bm = Bitmap.createBitmap(model.width, model.height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        //绘制动作;
        List<Model.DrawImageModel> list = model.data;
        Paint paint = new Paint();
        if (list != null && !list.isEmpty()) {
            for (Model.DrawImageModel drawImageModel : list) {
                String url = drawImageModel.url;
                // Only local URLs are drawn; remote entries and entries whose bitmap fails to load
                // are skipped, which leaves that area of the canvas untouched.
                if (!FileUtil.isLocalUrl(url)) {
                    continue;
                }
                final Bitmap dbm = BitmapUtils.loadBitmap(url);
                if (dbm == null) {
                    continue;
                }
                // Both rectangles are given as origin plus size; for example sx=10 and swidth=50
                // give left 10 and right 60. The source becomes an int Rect for drawBitmap, and
                // the image is scaled to fill dest.
                RectF src = new RectF(drawImageModel.sx, drawImageModel.sy,
                        drawImageModel.sx + drawImageModel.swidth, drawImageModel.sy + drawImageModel.sheight);
                RectF dest = new RectF(drawImageModel.dx, drawImageModel.dy,
                        drawImageModel.dx + drawImageModel.dwidth, drawImageModel.dy + drawImageModel.dheight);
                canvas.drawBitmap(dbm, new Rect((int) (src.left), (int) (src.top), (int) (src.right), (int) (src.bottom)), dest, paint);
                // Each loaded bitmap is recycled right after drawing, because its pixels are
                // already copied into bm.
                BitmapUtils.recycleBitmap(dbm);
            }
        }
        String path = SavePathUtils.buildImagePath();
        boolean result = BitmapUtils.saveBitmap(bm, path, Bitmap.CompressFormat.JPEG);
        // bm is recycled after saving, whether or not the save succeeded.
        BitmapUtils.recycleBitmap(bm);
        String script;
        if (result) {
            script = WebScripts.buildPostMessage(getHandler(), "{code: 0, img:'" + path + "'}");
        } else {
            script = WebScripts.postCodeMessage(getHandler(), 110);
        }
        evaluateScript(script);
    }

    /**
     * Request parsed from the page: the output canvas size in pixels and the ordered list of
     * images; later entries paint over earlier ones.
     */
    public static class Model implements UnProguard {
        public int width;
        public int height;
        public List<DrawImageModel> data;

        /**
         * One draw step: the s-prefixed fields select a rectangle of the source image and the
         * d-prefixed fields place it on the canvas, both as origin plus size in pixels.
         */
        public static class DrawImageModel implements UnProguard {
            public int sx;
            public int sy;
            public int swidth;
            public int sheight;
            public int dx;
            public int dy;
            public int dwidth;
            public int dheight;
            public String url;
        }
    }
}
