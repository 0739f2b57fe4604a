package com.renvozo.library.camera.face;

/**
 * Empty package-private class with no members.
 */
class FaceDetectionStub {
}
