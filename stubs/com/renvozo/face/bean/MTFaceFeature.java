// Stand-in for the native face library's MTFaceFeature (a JNI library that cannot be had): one
// detected face: id, bounds, landmark points, head angles and attribute scores.
package com.renvozo.face.bean;

import android.graphics.PointF;
import android.graphics.RectF;

import java.util.HashMap;
import java.util.Map;

public class MTFaceFeature {
    public int ID;
    public RectF faceBounds = new RectF();
    public PointF[] facePoints = new PointF[0];
    public float rollAngle;
    public float yawAngle;
    public float pitchAngle;
    public Map<String, Float> attributes = new HashMap<>();
}
