package com.renvozo.beautyplusme.beautify.tune;

import android.opengl.GLES20;

class SetUniform1iTask implements Runnable {
    final BaseGlFilter filter;
    final int location;
    final int value;

    SetUniform1iTask(BaseGlFilter filter, int location, int value) {
        this.filter = filter;
        this.location = location;
        this.value = value;
    }

    @Override
    public void run() {
        GLES20.glUniform1i(location, value);
    }
}
