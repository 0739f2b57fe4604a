/*
 * Result container for one engine run, with one field per detection module. Any field may be null,
 * and clone keeps nulls as they are. clone starts with Object's shallow copy, then replaces each
 * non-null module result with that module's own clone(). A caller can therefore keep or change the
 * copy's module result objects without touching the instance the engine returned.
 */
package com.renvozo.mtlab.MTAiInterface;

import com.renvozo.mtlab.MTAiInterface.MTAnimalModule.MTAnimalResult;
import com.renvozo.mtlab.MTAiInterface.MTBodyModule.MTBodyResult;
import com.renvozo.mtlab.MTAiInterface.MTFaceModule.MTFaceResult;
import com.renvozo.mtlab.MTAiInterface.MTFoodModule.MTFoodResult;
import com.renvozo.mtlab.MTAiInterface.MTHandModule.MTHandResult;
import com.renvozo.mtlab.MTAiInterface.MTMaterialTrackingModule.MTMaterialResult;
import com.renvozo.mtlab.MTAiInterface.MTSceneryBoundaryLineModule.MTSceneryBoundaryLineResult;
import com.renvozo.mtlab.MTAiInterface.MTSegmentModule.MTSegmentResult;
import com.renvozo.mtlab.MTAiInterface.MTShoulderModule.MTShoulderResult;

/**
 * AiEngine模块的结果,包含多个模块的结果
 */
public class MTAiEngineResult implements Cloneable {
    public MTFaceResult faceResult;                                     // 人脸模块的结果
    public MTHandResult handResult;                                     // 手势模块的结果
    public MTAnimalResult animalResult;                                 // 宠物模块的结果
    public MTBodyResult bodyResult;                                     // 人体模块的结果
    public MTSegmentResult segmentResult;                               // 语义分割模块的结果
    public MTFoodResult foodResult;                                     // 美食模块的结果
    public MTSceneryBoundaryLineResult sceneryBoundaryLineResult;       // 风景边界线模块的结果
    public MTMaterialResult materialResult;                             // 物体轨迹模块的结果
    public MTShoulderResult shoulderResult;                             // 肩带模块的结果

    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies every field reference, so a null module result is already null in the
        // copy and needs no branch.
        MTAiEngineResult engineResult = (MTAiEngineResult) super.clone();
        // Each non-null module result is swapped for its own clone(); how deep that copy goes is
        // up to each module's clone.
        if (faceResult != null)
            engineResult.faceResult = (MTFaceResult) faceResult.clone();
        if (handResult != null)
            engineResult.handResult = (MTHandResult) handResult.clone();
        if (animalResult != null)
            engineResult.animalResult = (MTAnimalResult) animalResult.clone();
        if (bodyResult != null)
            engineResult.bodyResult = (MTBodyResult) bodyResult.clone();
        if (segmentResult != null)
            engineResult.segmentResult = (MTSegmentResult) segmentResult.clone();
        if (foodResult != null)
            engineResult.foodResult = (MTFoodResult) foodResult.clone();
        if (sceneryBoundaryLineResult != null)
            engineResult.sceneryBoundaryLineResult = (MTSceneryBoundaryLineResult) sceneryBoundaryLineResult.clone();
        if (materialResult != null)
            engineResult.materialResult = (MTMaterialResult) materialResult.clone();
        if (shoulderResult != null)
            engineResult.shoulderResult = (MTShoulderResult) shoulderResult.clone();

        return engineResult;
    }
}
