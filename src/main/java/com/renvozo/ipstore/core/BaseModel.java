package com.renvozo.ipstore.core;

import java.io.Serializable;

/**
 * A model the store reads from its server.
 */
public interface BaseModel extends Serializable {
}
