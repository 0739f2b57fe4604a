package com.elrovio.camera.xcamera.model;

/**
 * Runtime information attached to an AR material while the camera uses it.
 */
public class ArMaterialInfo {
}
