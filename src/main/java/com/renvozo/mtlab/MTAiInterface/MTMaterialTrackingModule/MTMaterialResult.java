/*
 * Bundles the tracked materials of one result with its orientation, normalize flag and size, and
 * deep-copies them on clone by rebuilding the size and cloning each material in turn.
 */
package com.renvozo.mtlab.MTAiInterface.MTMaterialTrackingModule;

import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineSize;

public class MTMaterialResult implements Cloneable{
    public int orientation = 0;
    public boolean normalize = false;
    public MTAiEngineSize size = null;
    public MTMaterial[] materials;

    @Override
    public Object clone() throws CloneNotSupportedException {
        MTMaterialResult c = (MTMaterialResult) super.clone();
        if (c != null) {
            if (size != null) {
                c.size = new MTAiEngineSize(size.width, size.height);
            }
            if (materials != null && materials.length > 0) {
                MTMaterial[] newMaterials = new MTMaterial[materials.length];
                for (int i = 0; i < materials.length; ++i) {
                    // Each material is cloned through MTMaterial.clone, so the copies own their
                    // arrays as well.
                    newMaterials[i] = (MTMaterial) materials[i].clone();
                }
                c.materials = newMaterials;
            }
        }
        return c;
    }
}
