// Stand-in for the native segmentation detector of the camera (a JNI engine that can't be had):
// it loads its model files from the app's assets (a missing one throws FileNotFoundException, as
// the engine does) and segments nothing.
package com.renvozo.library.component.segmentdetector;

import android.content.Context;

import com.renvozo.library.camera.c.a.a.NodesReceiver;
import com.renvozo.library.camera.node.CameraNodesServer;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class e_2 implements NodesReceiver {

    private final Context context;
    private final Map<Integer, String> models = new HashMap<>();
    private int mode;
    private CameraNodesServer server;

    public e_2(Context context) {
        this.context = context;
    }

    /** The segmentation mode. */
    public void c(int mode) {
        this.mode = mode;
    }

    /** Loads the model at the asset path under the given id. */
    public void a(String assetPath, int modelId) throws FileNotFoundException {
        try (InputStream in = context.getAssets().open(assetPath)) {
            models.put(modelId, assetPath);
        } catch (IOException e) {
            throw new FileNotFoundException(assetPath);
        }
    }

    @Override
    public void a(CameraNodesServer server) {
        this.server = server;
    }

    @Override
    public CameraNodesServer getNodesServer() {
        return server;
    }
}
