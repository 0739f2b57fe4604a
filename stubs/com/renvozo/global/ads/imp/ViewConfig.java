/*
 * Stand-in for the in-house ad exchange SDK's video card view settings (that SDK's core is not in
 * the project): which controls of a video card show, from when, and where. The card views of the
 * SDK's versions read the same settings under their own names (replay and replayConfig are one
 * object), so one setting per control holds.
 */
package com.renvozo.global.ads.imp;

public class ViewConfig {

    public static class ItemConfig {
        public boolean enabled = true;
        public boolean visible = true;
        public int showAfter = -1;
        public int leftMargin = -1;
        public int topMargin = -1;
        public int rightMargin = -1;
        public int bottomMargin = -1;
    }

    public static class ElementConfig extends ItemConfig {
        public int startPosition = -1;
        public int left = -1;
        public int top = -1;
        public int right = -1;
        public int bottom = -1;
    }

    public static class ViewSetting extends ElementConfig {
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

    public ViewSetting replayConfig = replay;
    public ViewSetting learnMoreConfig = learnMore;
    public ViewSetting muteConfig = mute;
    public ViewSetting skipConfig = skip;
    public ViewSetting countDownConfig = countDown;
    public ViewSetting progressConfig = progressBar;
    public ViewSetting sponsoredConfig = sponsored;
}
