package com.elrovio.beautyplus.data;

/**
 * The filter effect applied in the camera, as the camera screen posts it.
 */
public class FilterEffectData {
}
