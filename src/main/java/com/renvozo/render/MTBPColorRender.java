/*
 * Wraps a native color-rendering object identified by a long handle: create builds it, addFilter
 * and the two uniform setters configure it, renderToOutTexture draws with it, and finalize
 * releases it. A handle of 0 means no native object exists, and every configuring or rendering
 * method then does nothing, so create must run first.
 */
package com.renvozo.render;

import androidx.annotation.WorkerThread;

import java.util.Iterator;

import org.json.JSONObject;

public class MTBPColorRender {
    /**
     * Stays 0 until nCreate succeeds; create leaves it 0 if the native symbol cannot be linked.
     */
    private long nativeHandle = 0;
    private native void nAddFilter(long nativeHandle, String filterUniqueId, String filterName);
    private native void nChangeUniformValue(long nativeHandle, String jsonKey, float value);
    private native void nChangeUniformParam(long nativeHandle, String jsonKey, String[] uniformName, float[] uniformValue);
    private native long nCreate(int processType);
    private native int nRenderToOutTexture(long nativeHandle, int inputTexID, int inputWidth, int inputHeight, int outTexID, int outWidth, int outHeight);
    private native void nFinalizer(long nativeHandle);

    @WorkerThread
    public void create(int processType) {
        try {
            nativeHandle = nCreate(processType);
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            nFinalizer(nativeHandle);
        }finally {
            super.finalize();
        }
    }

    public void addFilter(String filterUniqueId, String filterName){
        if (nativeHandle != 0){
            nAddFilter(nativeHandle, filterUniqueId, filterName);
        }
    }

    public void changeUniformValue(String jsonKey, float value){
        if (nativeHandle != 0){
            nChangeUniformValue(nativeHandle,jsonKey,value);
        }
    }

    public void changeUniformParams(String jsonKey, JSONObject uniformParams){
        if (nativeHandle != 0 && jsonKey != null && uniformParams != null){
            try {
                // Both arrays are sized from the key count so names and values line up by index;
                // for {"alpha":0.5,"gain":2} the native call gets ["alpha","gain"] and
                // [0.5f,2.0f], in the iterator's order.
                int length = uniformParams.length();
                String[] uniformName = new  String[length];
                float[] uniformValue = new float[length];
                int i = 0;
                Iterator<String> iterator = uniformParams.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    // getDouble throws for a value that is not numeric, so one bad entry skips the
                    // whole native call.
                    double value = uniformParams.getDouble(key);
                    uniformName[i] = key;
                    uniformValue[i] = (float) value;
                    ++i;
                }
                nChangeUniformParam(nativeHandle, jsonKey, uniformName, uniformValue);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public int renderToOutTexture(int inputTexID, int inputWidth, int inputHeight, int outTexID,  int outWidth, int outHeight) {
        // Without a native object the input texture ID is returned unchanged, so callers still get
        // a usable texture.
        int outTexture = inputTexID;
        if (nativeHandle != 0) {
            outTexture = nRenderToOutTexture(nativeHandle,inputTexID,inputWidth,inputHeight,outTexID,outWidth,outHeight);
        }
        return outTexture;
    }
}
