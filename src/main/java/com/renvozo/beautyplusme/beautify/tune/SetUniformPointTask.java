/*
 * Deferred upload of a PointF as a vec2 uniform, queued by BaseGlFilter.setPoint.
 */
package com.renvozo.beautyplusme.beautify.tune;

import android.graphics.PointF;
import android.opengl.GLES20;

class SetUniformPointTask implements Runnable {
    final int location;
    final PointF point;
    final BaseGlFilter filter;

    SetUniformPointTask(BaseGlFilter filter, PointF point, int location) {
        this.filter = filter;
        this.point = point;
        this.location = location;
    }

    @Override
    public void run() {
        // x and y are read when the task runs, so any change to the same PointF before the next
        // draw is what reaches the shader.
        GLES20.glUniform2fv(location, 1, new float[]{point.x, point.y}, 0);
    }
}
