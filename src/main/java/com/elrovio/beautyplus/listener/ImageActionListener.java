package com.elrovio.beautyplus.listener;

/**
 * A screen that shows the user's pictures and hosts the share dialogs made for them
 * (ShareDialogFactory).
 */
public interface ImageActionListener {
}
