/*
 * Holds one food-detection result with its image size, orientation and normalize flag. Its clone
 * gets a new size object and a new foods array of element clones.
 */
package com.renvozo.mtlab.MTAiInterface.MTFoodModule;

import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineSize;

public class MTFoodResult implements Cloneable {

    //检测到的食物
    public MTFood[] foods;

    //当前图片的尺寸
    public MTAiEngineSize size;

    //当前图片的朝向
    public int orientation;

    //是否归一化
    public boolean normalize;

    @Override
    public Object clone() throws CloneNotSupportedException {
        MTFoodResult clone = (MTFoodResult) super.clone();

        if(clone != null) {
            if (this.size != null) {
                clone.size = new MTAiEngineSize(this.size.width, this.size.height);
            }

            // Each element is cloned, so no element may be null. A null or empty array keeps the
            // reference copied by super.clone.
            if (this.foods != null && this.foods.length > 0) {
                MTFood[] pClone = new MTFood[this.foods.length];
                for (int i = 0; i < this.foods.length; i++) {
                    pClone[i] = (MTFood)this.foods[i].clone();
                }
                clone.foods = pClone;
            }
        }
        return clone;
    }
}
