package com.elrovio.home.entity;

/**
 * A material as the click handlers get it (its theme and item open it in the camera).
 */
public class MaterialContent extends MaterialEntity {
}
