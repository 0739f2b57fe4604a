/*
 * Deferred upload of one 4x4 matrix uniform, queued by BaseGlFilter.setMatrix4 and run during
 * onDraw.
 */
package com.renvozo.beautyplusme.beautify.tune;

import android.opengl.GLES20;

class SetUniformMatrix4fvTask implements Runnable {
    final int location;
    final float[] values;
    final BaseGlFilter filter;

    SetUniformMatrix4fvTask(BaseGlFilter filter, int location, float[] values) {
        this.filter = filter;
        this.location = location;
        this.values = values;
    }

    @Override
    public void run() {
        // Reads sixteen floats from index 0 in column-major order, since transpose is false.
        GLES20.glUniformMatrix4fv(location, 1, false, values, 0);
    }
}
