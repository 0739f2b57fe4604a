package com.elrovio.beautyplus.data;

import java.io.Serializable;

/**
 * One beauty effect applied to a shot, kept with the photo data for the confirm screen.
 */
public class BeautyEffectData implements Serializable {
}
