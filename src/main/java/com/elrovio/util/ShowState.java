package com.elrovio.util;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * How much of a view is on screen: 0 not shown, 1 partly shown, 2 fully shown.
 */
@IntDef({0, 1, 2})
@Retention(RetentionPolicy.SOURCE)
public @interface ShowState {
}
