package com.elrovio.camera.beauty;

/**
 * Carries a picture's web campaign entity from the editor to its share page.
 */
public class WebEntityHolder {
}
