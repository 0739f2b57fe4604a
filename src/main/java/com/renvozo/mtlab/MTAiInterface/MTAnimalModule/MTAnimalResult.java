/*
 * Pet detection output with image size, detected animals, a normalization flag and orientation;
 * clone copies size and each animal element.
 */
package com.renvozo.mtlab.MTAiInterface.MTAnimalModule;

import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineSize;

/**
 * 宠物模块的输出结果
 */
public class MTAnimalResult implements Cloneable {
    public MTAiEngineSize size;   //检测图片的尺寸
    public MTAnimal[] animals;        //宠物信息(可以多个)
    public boolean normalize;   //是否归一化
    public int orientation;  //检测的图片旋转角度

    @Override
    public Object clone() throws CloneNotSupportedException {
        MTAnimalResult animalResult = (MTAnimalResult) super.clone();

        if (null != animalResult) {
            // A new MTAiEngineSize is built from width and height, so the copy does not share the
            // size object.
            if (null != size)
                animalResult.size = new MTAiEngineSize(size.width, size.height);

            // A null or zero-length animals array keeps the reference from the shallow copy; an
            // empty array is shared, which has no effect because it holds nothing.
            if (null != animals && animals.length > 0) {
                MTAnimal[] animals2 = new MTAnimal[animals.length];
                for (int i = 0; i < animals.length; ++i) {
                    // Every element is cloned, so the array must not contain null entries.
                    animals2[i] = (MTAnimal) animals[i].clone();
                }
                animalResult.animals = animals2;
            }
        }
        return animalResult;
    }

}
