/*
 * Deferred upload of a float-array uniform, run from BaseGlFilter's task queue during onDraw.
 */
package com.renvozo.beautyplusme.beautify.tune;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

class SetUniform1fvTask implements Runnable {
    final int location;
    final float[] values;
    final BaseGlFilter filter;

    SetUniform1fvTask(BaseGlFilter filter, int location, float[] values) {
        this.filter = filter;
        this.location = location;
        this.values = values;
    }

    @Override
    public void run() {
        // The count is values.length, so every element is uploaded, and the array is read when the
        // task runs rather than when it is queued.
        GLES20.glUniform1fv(location, values.length, FloatBuffer.wrap(values));
    }
}
