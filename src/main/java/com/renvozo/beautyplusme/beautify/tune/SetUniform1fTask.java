package com.renvozo.beautyplusme.beautify.tune;

import android.opengl.GLES20;

class SetUniform1fTask implements Runnable {
    final BaseGlFilter filter;
    final int location;
    final float value;

    SetUniform1fTask(BaseGlFilter filter, int location, float value) {
        this.filter = filter;
        this.location = location;
        this.value = value;
    }

    @Override
    public void run() {
        GLES20.glUniform1f(location, value);
    }
}
