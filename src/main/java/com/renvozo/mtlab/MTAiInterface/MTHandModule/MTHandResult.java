/*
 * Holds one hand-detection result: the detected hands, image size, orientation and normalize flag.
 * Its clone gets a new size object and a new hands array of element clones.
 */
package com.renvozo.mtlab.MTAiInterface.MTHandModule;

import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineSize;

public class MTHandResult implements Cloneable {

    //检测到的手
    public MTHand[] hands;

    //当前图片的尺寸
    public MTAiEngineSize size;

    //当前图片的朝向
    public int orientation;

    //是否归一化
    public boolean normalize;

    @Override
    public Object clone() throws CloneNotSupportedException {
        MTHandResult clone = (MTHandResult) super.clone();

        if(clone != null) {
            if (this.size != null) {
                clone.size = new MTAiEngineSize(this.size.width, this.size.height);
            }

            // Cloning each element means no element may be null. A null or empty array keeps the
            // reference from super.clone, which also copies orientation and normalize.
            if (this.hands != null && this.hands.length > 0) {
                MTHand[] pClone = new MTHand[this.hands.length];
                for (int i = 0; i < this.hands.length; i++) {
                    pClone[i] = (MTHand)this.hands[i].clone();
                }
                clone.hands = pClone;
            }
        }
        return clone;
    }
}
