package com.alsarix.model;

import java.io.Serializable;

/**
 * Base of the data beans, so they can travel in Intents and Bundles.
 */
public class BaseSerializable implements Serializable {

    private static final long serialVersionUID = 1L;

    public BaseSerializable() {
    }
}
