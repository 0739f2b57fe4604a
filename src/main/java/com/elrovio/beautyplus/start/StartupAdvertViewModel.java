package com.elrovio.beautyplus.start;

/**
 * The startup ad: whether it was shown on this start (set by the screen that shows it, read and
 * cleared by the home page).
 */
public class StartupAdvertViewModel {

    public static boolean hasShownAdvert;
}
