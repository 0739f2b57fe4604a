package com.google.ar.core;

/**
 * An augmented object tracked within the session.
 */
public class AugmentedObject extends TrackableBase {

    /**
     * Package-private, so only this package wraps a native handle and its session in an
     * AugmentedObject.
     */
    AugmentedObject(long nativeHandle, Session session) {
        super(nativeHandle, session);
    }

    /**
     * Returns the center pose of the augmented object.
     *
     * @return A new {@link Pose} for the center of the object.
     */
    public Pose getCenterPose() {
        // Every getter passes the session's wrapper handle together with this object's own handle.
        return nativeGetCenterPose(session.nativeWrapperHandle, nativeHandle);
    }

    /**
     * Returns the name of the object.
     *
     * @return The name of this augmented object.
     */
    public String getName() {
        return nativeGetName(session.nativeWrapperHandle, nativeHandle);
    }

    private native Pose nativeGetCenterPose(long sessionHandle, long objectHandle);

    private native String nativeGetName(long sessionHandle, long objectHandle);
}
