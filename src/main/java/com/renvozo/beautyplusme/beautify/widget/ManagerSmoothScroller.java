/*
 * Smooth scroller that keeps the shared speed of SpeedSmoothScroller but asks the given
 * MTLinearLayoutManager which direction leads to a target position.
 */
package com.renvozo.beautyplusme.beautify.widget;

import android.content.Context;
import android.graphics.PointF;

class ManagerSmoothScroller extends SpeedSmoothScroller {
    final MTLinearLayoutManager manager;

    ManagerSmoothScroller(MTLinearLayoutManager manager, Context context) {
        super(context);
        this.manager = manager;
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        return manager.computeScrollVectorForPosition(targetPosition);
    }
}
