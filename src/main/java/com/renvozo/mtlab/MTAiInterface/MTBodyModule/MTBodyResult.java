/*
 * Body detection output with image size, pose and contour body arrays, a normalization flag and
 * orientation. clone rebuilds size and clones each element of both arrays.
 */
package com.renvozo.mtlab.MTAiInterface.MTBodyModule;

import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineSize;

/**
 * 人体模块的输出结果
 */
public class MTBodyResult implements Cloneable {
    public MTAiEngineSize size;   //检测图片的尺寸
    public MTBody[] poseBodys;        //人体关键点信息(可以多个)
    public MTBody[] contourBodys;     //人体轮廓点信息(可以多个)
    public boolean normalize;   //是否归一化
    public int orientation;  //检测的图片旋转角度

    @Override
    public Object clone() throws CloneNotSupportedException {
        MTBodyResult bodyResult = (MTBodyResult) super.clone();

        if (null != bodyResult) {
            if (null != size)
                bodyResult.size = new MTAiEngineSize(size.width, size.height);

            // A null or empty pose array keeps the shallow-copied reference.
            if (null != poseBodys && poseBodys.length > 0) {
                MTBody[] bodys = new MTBody[poseBodys.length];
                for (int i = 0; i < poseBodys.length; ++i) {
                    // Elements must be non-null, because each one is cloned in turn.
                    bodys[i] = (MTBody) poseBodys[i].clone();
                }
                bodyResult.poseBodys = bodys;
            }

            // At this point bodyResult.contourBodys still holds the original's reference from the
            // shallow copy, so this test checks the same array as contourBodys.
            if (null != bodyResult.contourBodys && contourBodys.length > 0) {
                MTBody[] bodys = new MTBody[contourBodys.length];
                for (int i = 0; i < contourBodys.length; ++i) {
                    bodys[i] = (MTBody) contourBodys[i].clone();
                }
                bodyResult.contourBodys = bodys;
            }

        }
        return bodyResult;
    }

}
