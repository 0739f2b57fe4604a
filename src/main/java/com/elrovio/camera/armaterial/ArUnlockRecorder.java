package com.elrovio.camera.armaterial;

import com.renvozo.template.bean.ArMaterial;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The AR materials of pay-only groups whose free unlock has been used up in this run.
 */
public class ArUnlockRecorder {

    private static final ArUnlockRecorder INSTANCE = new ArUnlockRecorder();

    private final Set<Integer> recorded = new CopyOnWriteArraySet<>();

    public static ArUnlockRecorder getInstance() {
        return INSTANCE;
    }

    public void record(ArMaterial material) {
        if (material != null) {
            recorded.add(material.getNumber());
        }
    }
}
