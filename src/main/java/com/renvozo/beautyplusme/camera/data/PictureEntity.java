/*
 * Describes a picture: its path, whether the camera took it, orientation values, four ints x, y,
 * width and height, front-camera and lighten flags and a filter alpha. The raw image bytes sit in
 * a static field shared by every instance, so they are not part of the serialized form. toString
 * lists every declared field by reflection.
 */
package com.renvozo.beautyplusme.camera.data;

import android.util.Log;

import java.io.Serializable;
import java.lang.reflect.Field;

public class PictureEntity implements Serializable {
    /**
     * Fixed so the serialized form does not depend on a hash computed from the class.
     */
    private static final long serialVersionUID = 14564564254514L;

    /**
     * Static: setData replaces the one array for all instances and keeps the caller's reference
     * without copying, and Java serialization skips static fields.
     */
    private static byte[] data;
    private String picturePath = null;// 拍摄图像
    private boolean isCameraCapture = false;// 是否是相机拍摄图像
    private int exif;// 图像方向
    private int x;
    private int y;
    private int width;
    private int height;

    private int screenOrientation = 0;
    private boolean isFront;
    private boolean isAddLighten;
    private float filterAlpha = 1.0f;

    public static byte[] getData() {
        return data;
    }

    public static void setData(byte[] data) {
        PictureEntity.data = data;
    }

    public int getExif() {
        return exif;
    }

    public float getFilterAlpha() {
        return filterAlpha;
    }

    public int getHeight() {
        return height;
    }

    public String getPicturePath() {
        return picturePath;
    }

    public int getScreenOrientation() {
        return screenOrientation;
    }

    public int getWidth() {
        return width;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public boolean isAddLighten() {
        return isAddLighten;
    }

    public boolean isCameraCapture() {
        return isCameraCapture;
    }

    public boolean isFront() {
        return isFront;
    }

    public void setAddLighten(boolean isAddLighten) {
        this.isAddLighten = isAddLighten;
    }

    public void setCameraCapture(boolean isCameraCapture) {
        this.isCameraCapture = isCameraCapture;
    }

    public void setExif(int exif) {
        this.exif = exif;
    }

    public void setFilterAlpha(float filterAlpha) {
        this.filterAlpha = filterAlpha;
    }

    public void setFront(boolean isFront) {
        this.isFront = isFront;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setPicturePath(String picturePath) {
        this.picturePath = picturePath;
    }

    public void setScreenOrientation(int screenOrientation) {
        this.screenOrientation = screenOrientation;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        try {
            Class<?> clazz = getClass();
            // getDeclaredFields also returns the static fields data and serialVersionUID; private
            // fields can be read without setAccessible because the call comes from this class
            // itself. An array value prints as its type and hash, not its bytes.
            Field[] fs = clazz.getDeclaredFields();
            for (Field f : fs) {
                sb.append(f.getName() + "=" + f.get(this) + "  ");
            }
        } catch (Exception e) {
            // Any reflection failure is logged and turns the whole result into null instead of a
            // partial string.
            Log.w("dev log", e);
            return null;
        }

        return sb.toString();
    }
}
