// Stand-in for the Facebook SDK's WebDialog: only the theme setting; no web dialog is shown.
package com.facebook;

public class WebDialog {
    private static int theme;

    public static void setWebDialogTheme(int themeResId) {
        theme = themeResId;
    }

    public static int getWebDialogTheme() {
        return theme;
    }
}
