// Stand-in for the native makeup engine (AR kernel) of the camera: its parts, makeup applier,
// beauty levels, smoothing switch, effect setters, loaded plists, gesture listener and the part it
// adds to the camera (told when a recording starts and ends); the GPU drawing is not done here.
package com.elrovio.camera.effect.component;

import com.elrovio.camera.ArGestureListener;
import com.elrovio.camera.effect.EffectRenderer;
import com.elrovio.camera.effect.component.part.EnginePart;
import com.elrovio.camera.effect.engine.setter.DefaultEffectSetter;
import com.elrovio.camera.effect.engine.setter.FaceLiftEffectSetter;
import com.elrovio.camera.mvp.presenter.makeup.MakeupApplier;
import com.elrovio.camera.param.MakeupParam;
import com.renvozo.library.camera.c.a.a.NodesReceiver;
import com.renvozo.library.camera.node.CameraNodesServer;
import com.renvozo.mtlab.arkernelinterface.core.ARKernelPlistDataInterfaceJNI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MakeupEngine implements EffectRenderer.Effect {

    /** The engine's part in the camera. */
    public static class RenderComponent implements NodesReceiver {
        private boolean recording;
        private CameraNodesServer server;

        public void onRecordStart() {
            recording = true;
        }

        public void onRecordEnd() {
            recording = false;
        }

        public boolean isRecording() {
            return recording;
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

    /** The beauty levels by type, 0 to 1. */
    public static class BeautyController {
        private final Map<Integer, Float> levels = new HashMap<>();

        public void setLevel(int type, float level) {
            levels.put(type, level);
        }

        public float getLevel(int type) {
            Float level = levels.get(type);
            return level == null ? 0f : level;
        }
    }

    /** Whether the skin is smoothed. */
    public static class SmoothController {
        private boolean enabled;

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public boolean isEnabled() {
            return enabled;
        }
    }

    private final EffectRenderer.Stage stage = new EffectRenderer.Stage("MakeupEngine");
    private final List<EnginePart> parts = new ArrayList<>();
    private final RenderComponent renderComponent = new RenderComponent();
    private final MakeupApplier makeupApplier = new MakeupApplier();
    private final BeautyController beautyController = new BeautyController();
    private final SmoothController smoothController = new SmoothController();

    private final List<DefaultEffectSetter> effectSetters = new ArrayList<>();
    private final Map<Integer, ARKernelPlistDataInterfaceJNI> plistData = new HashMap<>();
    private ArGestureListener arGestureListener;

    public MakeupEngine addEffectSetter(DefaultEffectSetter setter) {
        effectSetters.add(setter);
        return this;
    }

    /** The face lift setter added, null if none. */
    public FaceLiftEffectSetter getFaceLiftEffectSetter() {
        for (DefaultEffectSetter setter : effectSetters) {
            if (setter instanceof FaceLiftEffectSetter) {
                return (FaceLiftEffectSetter) setter;
            }
        }
        return null;
    }

    /** Told of the hand gestures the kernel finds (it finds none in frames here). */
    public void setArGestureListener(ArGestureListener listener) {
        this.arGestureListener = listener;
    }

    public ArGestureListener getArGestureListener() {
        return arGestureListener;
    }

    /**
     * The loaded plist of each applied makeup type; one stays loaded (with its part alphas) while
     * the same plist is applied.
     */
    public Map<Integer, ARKernelPlistDataInterfaceJNI> getPlistData() {
        Map<Integer, MakeupParam> applied = makeupApplier.getApplied();
        plistData.keySet().retainAll(applied.keySet());
        for (Map.Entry<Integer, MakeupParam> entry : applied.entrySet()) {
            ARKernelPlistDataInterfaceJNI loaded = plistData.get(entry.getKey());
            String path = entry.getValue().getPlistPath();
            if (loaded == null || (path == null ? loaded.getPlistPath() != null : !path.equals(loaded.getPlistPath()))) {
                plistData.put(entry.getKey(), new ARKernelPlistDataInterfaceJNI(path));
            }
        }
        return plistData;
    }

    public MakeupEngine addPart(EnginePart part) {
        parts.add(part);
        return this;
    }

    public List<EnginePart> getParts() {
        return parts;
    }

    public RenderComponent getRenderComponent() {
        return renderComponent;
    }

    public MakeupApplier getMakeupApplier() {
        return makeupApplier;
    }

    public BeautyController getBeautyController() {
        return beautyController;
    }

    public SmoothController getSmoothController() {
        return smoothController;
    }

    @Override
    public d.f.d.b.a.c.RenderPipeline.Stage getRenderSegment() {
        return stage;
    }
}
