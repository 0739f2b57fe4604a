/*
 * Deferred upload of a single vec3 uniform, queued by BaseGlFilter.setVec3 and run during onDraw.
 */
package com.renvozo.beautyplusme.beautify.tune;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

class SetUniform3fvTask implements Runnable {
    final int location;
    final float[] values;
    final BaseGlFilter filter;

    SetUniform3fvTask(BaseGlFilter filter, int location, float[] values) {
        this.filter = filter;
        this.location = location;
        this.values = values;
    }

    @Override
    public void run() {
        // A count of 1 reads only the first three floats of values, as they stand when the task
        // runs.
        GLES20.glUniform3fv(location, 1, FloatBuffer.wrap(values));
    }
}
