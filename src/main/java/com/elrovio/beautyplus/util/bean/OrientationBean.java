package com.elrovio.beautyplus.util.bean;

/**
 * One orientation reading: the device's turn in degrees, 0 to 359.
 */
public class OrientationBean {

    private final float angle;

    public OrientationBean(float angle) {
        this.angle = angle;
    }

    public float getAngle() {
        return angle;
    }
}
