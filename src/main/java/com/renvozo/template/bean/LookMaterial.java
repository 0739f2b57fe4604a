package com.renvozo.template.bean;

import java.io.Serializable;

/**
 * A look (style) material a shot was taken with, kept with the photo data.
 */
public class LookMaterial implements Serializable {
}
