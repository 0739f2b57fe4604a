/*
 * Lazily created single instance that decides whether a JavaScript prompt message is an app
 * command. Only messages that start with "PlusMe:game" are passed on, to GameManager's router, and
 * that result is returned.
 */
package com.renvozo.beautyplusme.web;

import android.text.TextUtils;

import app.game.GameManager;

/**
 * Beautyplus 命令处理类
 */

public class PlusMeCommandFilter {

    public static final String PREFIX = "PlusMe:";

    private static PlusMeCommandFilter instance;

    private PlusMeCommandFilter() {

    }

    /**
     * Creates the instance on the first call and checks again while holding the class lock, so two
     * callers racing on that first call end up with one object.
     */
    public static PlusMeCommandFilter getInstance() {
        if (instance == null) {
            synchronized (PlusMeCommandFilter.class) {
                if (instance == null) {
                    instance = new PlusMeCommandFilter();
                }
            }
        }
        return instance;
    }


    public boolean handleCommand(String message, String defaultValue) {
        if (!TextUtils.isEmpty(message)) {
            if (message.startsWith(PREFIX)) {
                // 7 is the length of PREFIX, so "PlusMe:game/x" passes "game/x" to the router.
                // defaultValue is not used. Empty messages, other prefixes and non-game commands
                // return false.
                String tmp = message.substring(7);
                if (tmp.startsWith("game")) {
                    return GameManager.getInstance().handleRoute(tmp);
                }
            }
        }
        return false;
    }
}
