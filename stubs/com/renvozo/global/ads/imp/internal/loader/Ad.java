/*
 * Stand-in for the in-house ad exchange SDK's ad record (that SDK's core is not in the project): the fields of one served ad. The stand-in request serves none, so records come only from a caller.
 */
package com.renvozo.global.ads.imp.internal.loader;

public class Ad {

    private String posid;
    private String pkg;
    private String pkgUrl;
    private String html;
    private int mtType;
    private String title;
    private String background;
    private String thirdImpUrl;
    private int pcache;
    private int appShowType;
    private int width;
    private int height;
    private boolean downloadType;
    private boolean deepLink;
    private boolean needPrepareWebView;
    private String extension;

    public String getPosid() {
        return posid;
    }

    public String getPkg() {
        return pkg;
    }

    public String getPkgUrl() {
        return pkgUrl;
    }

    public String getHtml() {
        return html;
    }

    public String getTitle() {
        return title;
    }

    public int getMtType() {
        return mtType;
    }

    public String getBackground() {
        return background;
    }

    public String getThirdImpUrl() {
        return thirdImpUrl;
    }

    public int getPcache() {
        return pcache;
    }

    public int getAppShowType() {
        return appShowType;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isDownloadType() {
        return downloadType;
    }

    public boolean isDeepLink() {
        return deepLink;
    }

    public boolean isAvailAble() {
        return html != null || background != null;
    }

    public void setNeedPrepareWebView(boolean needPrepareWebView) {
        this.needPrepareWebView = needPrepareWebView;
    }

    public String getExtension() {
        return extension;
    }
}
