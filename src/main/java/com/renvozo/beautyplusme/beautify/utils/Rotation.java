package com.renvozo.beautyplusme.beautify.utils;

/**
 * Rotation of a texture on the quad, in quarter turns.
 */
public enum Rotation {
    NORMAL, ROTATION_90, ROTATION_180, ROTATION_270
}
