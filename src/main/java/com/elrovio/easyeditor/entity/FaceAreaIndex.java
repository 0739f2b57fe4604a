package com.elrovio.easyeditor.entity;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The face area an effect works on (as FaceEffectEnum gives them): 0 eyebrows, 1 eyes, 2 face
 * shape, 3 nose, 4 mouth, 5 skin, 6 face (beard), 7 hair.
 */
@IntDef({0, 1, 2, 3, 4, 5, 6, 7})
@Retention(RetentionPolicy.SOURCE)
public @interface FaceAreaIndex {
}
