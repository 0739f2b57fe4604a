/*
 * Library-group-restricted display-aware callback that receives the display rectangle as a RectF.
 */
package com.renvozo.library.camera.node.callback;

import android.graphics.RectF;
import android.support.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface DisplayRectCallbacks extends DisplayAware {

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    void setDisplayRect(RectF displayRectF);
}
