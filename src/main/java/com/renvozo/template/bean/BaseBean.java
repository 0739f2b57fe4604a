package com.renvozo.template.bean;

import java.io.Serializable;

/**
 * Base of the data beans: they travel in intents and bundles as Serializable.
 */
public class BaseBean implements Serializable {
}
