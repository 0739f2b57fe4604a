/*
 * Stand-in for the in-house ad exchange SDK's video card view settings (that SDK's core is not in the project): which controls of a video card show, from when, and where.
 */
package com.renvozo.global.ads.imp;

public class ViewConfig {

    public static class ViewSetting {
        public boolean enabled = true;
        public int showAfter = -1;
        public int leftMargin = -1;
        public int topMargin = -1;
        public int rightMargin = -1;
        public int bottomMargin = -1;
    }

    public static class ElementConfig extends ViewSetting {
    }

    public static class ItemConfig extends ViewSetting {
    }

    public ViewSetting replay = new ViewSetting();
    public ViewSetting learnMore = new ViewSetting();
    public ViewSetting mute = new ViewSetting();
    public ViewSetting skip = new ViewSetting();
    public ViewSetting skipButton = new ViewSetting();
    public ViewSetting countDown = new ViewSetting();
    public ViewSetting progressBar = new ViewSetting();
    public ViewSetting extraProgressBar = new ViewSetting();
    public ViewSetting sponsored = new ViewSetting();
}
