/*
 * Holds one tracked material's per-frame tracking count, latest and mean scores and skip flag
 * alongside two arrays, and clones itself so the copy owns separate arrays.
 */
package com.renvozo.mtlab.MTAiInterface.MTMaterialTrackingModule;

import android.graphics.RectF;

public class MTMaterial implements Cloneable{
    public RectF[]	objectBoundings;		//预留(无效)
    public boolean[]lossList;				// 人脸在放入模型时是否来自于丢失人脸重现图，出现多张人脸时按id大小排序
    public int      frames = 0;             //  接受的帧数（即该人脸被跟踪上的帧数）
    public float    score = -1;             // (-1:检测器未作检测，0-1:检测分数)
    public float    meanScore = -1;         // 获得的分数的平均值(-1:检测器未作检测，0:该人脸从未被跟踪到，0-1:检测分数的平均值)
    public boolean  skipNextFrame = false;  // false:正常跟踪, true:抖动过滤，不改变跟踪器本身的状态

    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies fields shallowly; each non-empty array is then replaced, with every
        // RectF rebuilt through its copy constructor, while a null or empty array stays shared as
        // is.
        MTMaterial c = (MTMaterial) super.clone();
        if (c != null) {
            if (lossList != null && lossList.length > 0) {
                c.lossList = new boolean[lossList.length];
                System.arraycopy(lossList, 0, c.lossList, 0, lossList.length);
            }
            if (objectBoundings != null && objectBoundings.length > 0) {
                c.objectBoundings = new RectF[objectBoundings.length];
                for (int i = 0; i < objectBoundings.length; ++i) {
                    c.objectBoundings[i] = new RectF(objectBoundings[i]);
                }
            }
        }
        return c;
    }
}
