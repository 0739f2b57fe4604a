/*
 * Describes one segmentation mask, its size, format, stride, texture id and texture dimensions
 * plus raw bytes, and clones with its own copy of the byte array.
 */
package com.renvozo.mtlab.MTAiInterface.MTSegmentModule;

public class MTSegment implements Cloneable {
    public int width;
    public int height;
    public int format;
    public int stride;
    public int textureID;
    public int textureWidth;
    public int textureHeight;
    public byte[] maskData;

    @Override
    public Object clone() throws CloneNotSupportedException {
        MTSegment c = (MTSegment)super.clone();
        if (null != c.maskData && c.maskData.length > 0) {
            c.maskData = new byte[maskData.length];
            System.arraycopy(maskData, 0, c.maskData, 0, maskData.length);
        }

        return c;
    }
}
