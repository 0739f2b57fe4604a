// Stand-in for the AR GL renderer that draws the person segmentation into the camera frame (a
// native GPU part): it joins the camera and keeps the segmentation model folder it is given.
package com.elrovio.camera.recorder;

import android.content.Context;

import com.renvozo.library.camera.component.CameraComponent;

public class ArGlRecorderRenderer extends CameraComponent {

    private final Context context;
    private String segmentModelDir;

    public ArGlRecorderRenderer(Context context) {
        this.context = context;
    }

    public void setSegmentModelDir(String segmentModelDir) {
        this.segmentModelDir = segmentModelDir;
    }

    public String getSegmentModelDir() {
        return segmentModelDir;
    }
}
