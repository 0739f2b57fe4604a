package com.renvozo.template.bean;

import java.io.Serializable;

/**
 * The look (style) effect a shot was taken with, kept with the photo data.
 */
public class LookEffectBean implements Serializable {
}
