/*
 * Bundles detected boundary lines with orientation, normalize flag and size, and its clone gives
 * the copy its own size object and a new array of individually cloned lines.
 */
package com.renvozo.mtlab.MTAiInterface.MTSceneryBoundaryLineModule;

import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineSize;

public class MTSceneryBoundaryLineResult implements Cloneable {
    public int orientation = 0;
    public boolean normalize = false;
    public MTAiEngineSize size = null;
    public MTSceneryBoundaryLine[]  boundarylines;

    @Override
    public Object clone() throws CloneNotSupportedException {
        MTSceneryBoundaryLineResult c = (MTSceneryBoundaryLineResult) super.clone();
        if (c != null) {
            if (size != null) {
                c.size = new MTAiEngineSize(size.width, size.height);
            }

            // A null or empty array stays shared from the shallow copy; otherwise each element
            // goes through MTSceneryBoundaryLine.clone.
            if (boundarylines != null && boundarylines.length > 0){
                MTSceneryBoundaryLine[] newBoundarylines = new MTSceneryBoundaryLine[boundarylines.length];

                for (int i = 0;i < boundarylines.length;++i)
                {
                    newBoundarylines[i] = (MTSceneryBoundaryLine)boundarylines[i].clone();
                }
                c.boundarylines = newBoundarylines;
            }

        }

        return c;
    }
}
