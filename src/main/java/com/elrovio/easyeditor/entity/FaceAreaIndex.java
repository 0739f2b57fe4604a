package com.elrovio.easyeditor.entity;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The face area an effect works on: 0 whole face, 1 eyes, 2 nose, 3 mouth, 4 eyebrows, 5 skin,
 * 6 face shape, 7 hair.
 */
@IntDef({0, 1, 2, 3, 4, 5, 6, 7})
@Retention(RetentionPolicy.SOURCE)
public @interface FaceAreaIndex {
}
