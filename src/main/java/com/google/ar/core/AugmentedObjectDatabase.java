package com.google.ar.core;

/**
 * A database of augmented objects to track in an AR session. AugmentedObjectDatabase is created
 * using {@link AugmentedObjectDatabase#createFromPath(Session, String)}.
 */

public class AugmentedObjectDatabase {

    /**
     * Zero means no native database is held, and finalize then skips the destroy call.
     */
    long nativeHandle;
    private final Session session;

    /**
     * Package-private; callers get instances from createFromPath, and the session is kept to pass
     * its wrapper handle on every query.
     */
    AugmentedObjectDatabase(Session session, long nativeHandle) { ;
        this.session = session;
        this.nativeHandle = nativeHandle;
    }

    /**
     * Creates a new database from the given path in an existing session.
     *
     * @param session The current ARCore session.
     * @param path The path to load the database from.
     * @return An AugmentedObjectDatabase for use in the current session.
     */
    public static AugmentedObjectDatabase createFromPath(Session session,String path) {
        // The returned handle is stored without a zero check; if the native call returns 0,
        // finalize later skips the destroy.
        long nativeAugmentedObjectDatabase = nativeCreateFromPath(session.nativeWrapperHandle, path);
        return new AugmentedObjectDatabase(session,nativeAugmentedObjectDatabase);
    }

    @Override
    protected void finalize() throws Throwable {
        // Destroys the native database only when a handle is held; the superclass finalize runs
        // either way.
        if (nativeHandle != 0) {
            nativeDestroy(nativeHandle);
        }

        super.finalize();
    }

    public float getExtentX(){
        return nativeGetExtentX(session.nativeWrapperHandle, nativeHandle);
    }

    public float getExtentY(){
        return nativeGetExtentY(session.nativeWrapperHandle, nativeHandle);
    }

    public float getExtentZ(){
        return nativeGetExtentZ(session.nativeWrapperHandle, nativeHandle);
    }

    public String getName(){
        return nativeGetName(session.nativeWrapperHandle, nativeHandle);
    }

    /**
     * The four ROI getters each read one edge as an int, while the extent getters return floats.
     */
    public int getRoiBottom(){
        return nativeGetRoiBottom(session.nativeWrapperHandle, nativeHandle);
    }

    public int getRoiLeft(){
        return nativeGetRoiLeft(session.nativeWrapperHandle, nativeHandle);
    }

    public int getRoiRight(){
        return nativeGetRoiRight(session.nativeWrapperHandle, nativeHandle);
    }

    public int getRoiTop(){
        return nativeGetRoiTop(session.nativeWrapperHandle, nativeHandle);
    }


    private native static long nativeCreateFromPath(long sessionHandle, String path);

    private native static long nativeDestroy(long objectHandle);

    private native float nativeGetExtentX(long sessionHandle, long nativeHandle);

    private native float nativeGetExtentY(long sessionHandle, long nativeHandle);

    private native float nativeGetExtentZ(long sessionHandle, long nativeHandle);

    private native String nativeGetName(long sessionHandle, long nativeHandle);

    private native int nativeGetRoiBottom(long sessionHandle, long nativeHandle);

    private native int nativeGetRoiLeft(long sessionHandle, long nativeHandle);

    private native int nativeGetRoiRight(long sessionHandle, long nativeHandle);

    private native int nativeGetRoiTop(long sessionHandle, long nativeHandle);

}
