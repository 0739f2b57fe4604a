package com.elrovio.easyeditor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import androidx.annotation.IntDef;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.elrovio.beautyfilter.BeautyFilterManager;
import com.elrovio.beautyplus.util.PathUtils;
import com.elrovio.camera.filter.FilterUtils;
import com.elrovio.easyeditor.entity.EditEffectEnum;
import com.elrovio.easyeditor.entity.EffectEntity;
import com.elrovio.easyeditor.entity.FaceData;
import com.elrovio.easyeditor.entity.FaceEffectEntity;
import com.elrovio.easyeditor.entity.FaceEffectEnum;
import com.elrovio.easyeditor.render.EditorRenderer;
import com.renvozo.core.face.InterPoint;
import com.renvozo.core.processor.BeautyProcessor;
import com.renvozo.core.processor.BlurProcessor;
import com.renvozo.core.processor.EyeBrightProcessor;
import com.renvozo.core.processor.EyeZoomProcessor;
import com.renvozo.core.processor.FaceSlimProcessor;
import com.renvozo.core.processor.FacialFeature3DProcessor;
import com.renvozo.core.processor.FilterProcessor;
import com.renvozo.core.processor.RemoveBlackEyeProcessor;
import com.renvozo.core.processor.RemoveSpotsProcessor;
import com.renvozo.core.processor.TeethBeautyProcessor;
import com.renvozo.core.types.NativeBitmap;
import com.renvozo.core.util.MixingUtil;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.template.bean.Filter;
import com.renvozo.template.bean.FilterGroup;

import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.face.FaceDetectManager;
import core.beauty.module.edit.Effects;

/**
 * State of the easy editor: the source picture, its faces, the strength of each whole-picture
 * effect and of each face's face effects (a history of them for undo and redo), the edited picture
 * made from them, and saving it.
 */
public class EasyEditorViewModel extends ViewModel {

    /**
     * The face effects the engine does here, as the second editor's tools call it. The others have
     * no engine counterpart (head size, mouth size, nose height, hairline, smile, lips, eyebrows) or
     * are makeup items, which nothing offers.
     */
    public static final EnumSet<FaceEffectEnum> FACE_EFFECTS = EnumSet.of(FaceEffectEnum.Smooth, FaceEffectEnum.Tone,
            FaceEffectEnum.Acne, FaceEffectEnum.FaceFeatures, FaceEffectEnum.NoseWing, FaceEffectEnum.EyeEnlarge,
            FaceEffectEnum.EyeBright, FaceEffectEnum.RemoveEyeDarkCircle, FaceEffectEnum.Slim,
            FaceEffectEnum.TeethWhiten, FaceEffectEnum.AiBeauty);

    /** 0 edits one face at a time, 1 edits the whole picture. */
    @IntDef({0, 1})
    @Retention(RetentionPolicy.SOURCE)
    public @interface EditMode {
    }

    /** A panel shown over the editor; it may take the back key. */
    public interface Panel {
        boolean handleBackPressed();
    }

    /** The faces found on the picture. */
    public static class FaceResult {
        private final List<FaceData> faces;

        FaceResult(List<FaceData> faces) {
            this.faces = faces;
        }

        public List<FaceData> getFaces() {
            return faces;
        }

        public int getFaceCount() {
            return faces.size();
        }
    }

    /** One edit: a face effect on a face, or a whole-picture effect. */
    public static class EditEvent {
        private final int faceIndex;
        private final FaceEffectEntity beautyEffect;
        private final EffectEntity editEffect;
        private final EffectEntity extraEffect;

        public EditEvent(int faceIndex, FaceEffectEntity beautyEffect, EffectEntity editEffect, EffectEntity extraEffect) {
            this.faceIndex = faceIndex;
            this.beautyEffect = beautyEffect;
            this.editEffect = editEffect;
            this.extraEffect = extraEffect;
        }

        public int getFaceIndex() {
            return faceIndex;
        }

        public FaceEffectEntity getBeautyEffect() {
            return beautyEffect;
        }

        public EffectEntity getEditEffect() {
            return editEffect;
        }

        public EffectEntity getExtraEffect() {
            return extraEffect;
        }
    }

    /** The effect strengths of this editing session. */
    public static class Session {
        private final Map<EditEffectEnum, Float> values;
        private final boolean faceChanged;

        Session(State state) {
            this.values = state.edits;
            this.faceChanged = !state.faces.isEmpty();
        }

        public float getValue(EditEffectEnum effect) {
            Float value = values.get(effect);
            return value == null ? 0f : value;
        }

        /** Whether any effect differs from none (with includeZero, also effects set back to none). */
        public boolean isChanged(boolean includeZero) {
            for (Float value : values.values()) {
                if (includeZero || value != 0f) {
                    return true;
                }
            }
            return faceChanged;
        }
    }

    /** One history state: the whole-picture effects' strengths, and each face's face effects' by face index. */
    private static class State {
        final Map<EditEffectEnum, Float> edits = new EnumMap<>(EditEffectEnum.class);
        final Map<Integer, Map<FaceEffectEnum, Float>> faces = new TreeMap<>();

        State copy() {
            State copy = new State();
            copy.edits.putAll(edits);
            for (Map.Entry<Integer, Map<FaceEffectEnum, Float>> face : faces.entrySet()) {
                copy.faces.put(face.getKey(), new EnumMap<>(face.getValue()));
            }
            return copy;
        }

        boolean isEmpty() {
            return edits.isEmpty() && faces.isEmpty();
        }
    }

    public static class UndoRedoState {
        private final boolean canUndo;
        private final boolean canRedo;

        UndoRedoState(boolean canUndo, boolean canRedo) {
            this.canUndo = canUndo;
            this.canRedo = canRedo;
        }

        public boolean canUndo() {
            return canUndo;
        }

        public boolean canRedo() {
            return canRedo;
        }
    }

    private final MutableLiveData<Bitmap> sourceBitmap = new MutableLiveData<>();
    private final MutableLiveData<FaceResult> faceData = new MutableLiveData<>();
    private final MutableLiveData<List<FaceData>> faceInfoList = new MutableLiveData<>();
    private final MutableLiveData<Bitmap> resultBitmap = new MutableLiveData<>();
    private final MutableLiveData<Boolean> loadingState = new MutableLiveData<>();
    private final MutableLiveData<String> savedImagePath = new MutableLiveData<>();
    private final MutableLiveData<Session> sessionEffect = new MutableLiveData<>();
    private final MutableLiveData<EditEvent> effectChange = new MutableLiveData<>();
    private final MutableLiveData<UndoRedoState> undoRedoState = new MutableLiveData<>();
    private final MutableLiveData<EditEvent> editEvent = new MutableLiveData<>();

    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    /** Effect strengths after each committed edit; historyIndex is the one shown. */
    private final List<State> history = new ArrayList<>();
    private int historyIndex;
    private Bitmap source;
    /** Each face's own face data and points, as the engine takes them, so an effect reaches that face alone. */
    private List<com.renvozo.core.types.FaceData> faceFeatures = new ArrayList<>();
    private List<InterPoint> facePoints = new ArrayList<>();
    private String sourceName;
    private EditorRenderer.OutputHelper outputHelper;
    @EditMode
    private int editMode = 0;
    private int selectedFaceIndex;
    private int selectedPart = -1;
    private Panel currentPanel;

    public void init(Intent intent, EditorRenderer.OutputHelper outputHelper) {
        this.outputHelper = outputHelper;
        sourceName = intent.getStringExtra(EasyEditorActivity.EXTRA_SOURCE);
        String imagePath = intent.getStringExtra(EasyEditorActivity.IMAGE_PATH);
        history.clear();
        history.add(new State());
        historyIndex = 0;
        // The filter effect takes its filter from the filter list, which the filter server fills.
        BeautyFilterManager.Companion.getInstance().pullFilterData();
        worker.execute(() -> {
            source = imagePath == null ? null : BitmapFactory.decodeFile(imagePath);
            sourceBitmap.postValue(source);
            if (source == null) {
                return;
            }
            // The faces, found as the second editor finds them when it loads a picture.
            NativeBitmap picture = NativeBitmap.createBitmap(source);
            com.renvozo.core.types.FaceData detected = FaceDetectManager.getInstance().detectNativeFaces(picture);
            List<com.renvozo.core.types.FaceData> features = new ArrayList<>();
            List<InterPoint> points = new ArrayList<>();
            List<FaceData> faces = new ArrayList<>();
            for (int i = 0; detected != null && i < detected.getFaceCount(); i++) {
                RectF rect = detected.getFaceRect(i);
                com.renvozo.core.types.FaceData face = new com.renvozo.core.types.FaceData();
                face.addMTFaceFeatureToFaceData(face.nativeInstance(), detected.getDetectWidth(), detected.getDetectHeight(), i,
                        rect.left, rect.top, rect.width(), rect.height(), detected.getFacePoints(i),
                        detected.getRollAngle(i), 0, 0, detected.getGender(i).id, -1, 0);
                InterPoint facePoint = new InterPoint();
                facePoint.run(picture, face);
                features.add(face);
                points.add(facePoint);
                faces.add(toFace(facePoint));
            }
            faceFeatures = features;
            facePoints = points;
            faceInfoList.postValue(faces);
            faceData.postValue(new FaceResult(faces));
        });
    }

    public String getSource() {
        return sourceName;
    }

    /**
     * The face for the view: its rectangle and a point of each face area that the face effects work
     * on (FaceEffectEnum's areas: 1 eyes, 2 face shape, 3 nose, 4 mouth, 5 skin), in picture pixels.
     */
    private static FaceData toFace(InterPoint points) {
        RectF rect = points.getFaces().get(0);
        RectF eye = points.eyes(0)[0];
        RectF mouth = points.mouth(0);
        FaceData face = new FaceData(new RectF(rect));
        face.getPoints().put(1, new PointF(eye.centerX(), eye.centerY()));
        face.getPoints().put(2, new PointF(rect.left + rect.width() * 0.2f, rect.top + rect.height() * 0.7f));
        face.getPoints().put(3, new PointF(rect.centerX(), rect.top + rect.height() * 0.62f));
        face.getPoints().put(4, new PointF(mouth.centerX(), mouth.centerY()));
        face.getPoints().put(5, new PointF(rect.centerX(), rect.top + rect.height() * 0.2f));
        return face;
    }

    /** Sets one whole-picture effect's strength and commits it as a new history state. */
    public void applyEffect(EffectEntity entity) {
        State values = history.get(historyIndex).copy();
        if (entity.hasEffect()) {
            values.edits.put(entity.getEffect(), entity.getValue());
        } else {
            values.edits.remove(entity.getEffect());
        }
        commit(values, new EditEvent(selectedFaceIndex, null, entity, null));
    }

    /** Sets one face effect's strength on the selected face and commits it as a new history state. */
    public void applyFaceEffect(FaceEffectEntity entity) {
        State values = history.get(historyIndex).copy();
        Map<FaceEffectEnum, Float> face = values.faces.get(selectedFaceIndex);
        if (face == null) {
            face = new EnumMap<>(FaceEffectEnum.class);
            values.faces.put(selectedFaceIndex, face);
        }
        if (entity.getValue() != 0f) {
            face.put(entity.getEffect(), entity.getValue());
        } else {
            face.remove(entity.getEffect());
        }
        if (face.isEmpty()) {
            values.faces.remove(selectedFaceIndex);
        }
        commit(values, new EditEvent(selectedFaceIndex, entity, null, null));
    }

    private void commit(State values, EditEvent event) {
        State current = history.get(historyIndex);
        if (values.edits.equals(current.edits) && values.faces.equals(current.faces)) {
            return;
        }
        // A new edit drops the states that were undone.
        while (history.size() > historyIndex + 1) {
            history.remove(history.size() - 1);
        }
        history.add(values);
        historyIndex++;
        render(event);
    }

    public void undo() {
        if (historyIndex > 0) {
            historyIndex--;
            render(null);
        }
    }

    public void redo() {
        if (historyIndex < history.size() - 1) {
            historyIndex++;
            render(null);
        }
    }

    public boolean hasEffect() {
        return !history.get(historyIndex).isEmpty();
    }

    public float getEffectValue(EditEffectEnum effect) {
        Float value = history.get(historyIndex).edits.get(effect);
        return value == null ? 0f : value;
    }

    public float getFaceEffectValue(int faceIndex, FaceEffectEnum effect) {
        Map<FaceEffectEnum, Float> face = history.get(historyIndex).faces.get(faceIndex);
        Float value = face == null ? null : face.get(effect);
        return value == null ? 0f : value;
    }

    private void render(EditEvent event) {
        State values = history.get(historyIndex);
        resultBitmap.setValue(values.isEmpty() ? null : applyEffects(applyFaceEffects(values.faces), values.edits));
        sessionEffect.setValue(new Session(values));
        undoRedoState.setValue(new UndoRedoState(historyIndex > 0, historyIndex < history.size() - 1));
        if (event != null) {
            effectChange.setValue(event);
        }
    }

    /**
     * The picture with the colour effects applied, in one colour matrix; then crop/rotate (turned
     * by up to 45 degrees and cut to its frame), the filter list's first filter that may be used,
     * the focus blur and the definition, each by its strength.
     */
    static Bitmap applyEffects(Bitmap src, Map<EditEffectEnum, Float> values) {
        ColorMatrix matrix = new ColorMatrix();
        for (Map.Entry<EditEffectEnum, Float> entry : values.entrySet()) {
            float v = entry.getValue();
            ColorMatrix step = new ColorMatrix();
            switch (entry.getKey()) {
                case Brighten:
                    step.set(new float[]{1, 0, 0, 0, 80 * v, 0, 1, 0, 0, 80 * v, 0, 0, 1, 0, 80 * v, 0, 0, 0, 1, 0});
                    break;
                case Contrast:
                case Enhance: {
                    float c = 1 + (entry.getKey() == EditEffectEnum.Contrast ? 0.5f : 0.2f) * v;
                    float t = 128 * (1 - c);
                    step.set(new float[]{c, 0, 0, 0, t, 0, c, 0, 0, t, 0, 0, c, 0, t, 0, 0, 0, 1, 0});
                    if (entry.getKey() == EditEffectEnum.Enhance) {
                        ColorMatrix saturation = new ColorMatrix();
                        saturation.setSaturation(1 + 0.3f * v);
                        step.postConcat(saturation);
                    }
                    break;
                }
                case Saturation:
                    step.setSaturation(1 + v);
                    break;
                case Temperature:
                    step.set(new float[]{1, 0, 0, 0, 30 * v, 0, 1, 0, 0, 0, 0, 0, 1, 0, -30 * v, 0, 0, 0, 1, 0});
                    break;
                default:
                    break;
            }
            matrix.postConcat(step);
        }
        Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(out).drawBitmap(src, 0, 0, paint);
        NativeBitmap picture = NativeBitmap.createBitmap(out);
        for (Map.Entry<EditEffectEnum, Float> entry : values.entrySet()) {
            float v = entry.getValue();
            switch (entry.getKey()) {
                case CropRotate:
                    picture = NativeBitmap.createBitmap(straighten(picture.bitmap(), 45 * v));
                    break;
                case Filter: {
                    Filter filter = usableFilter();
                    if (filter != null) {
                        FilterProcessor.renderProc(picture, filter.getFilterIdNotNull(), v);
                    }
                    break;
                }
                case Blur: {
                    NativeBitmap blurred = picture.copy();
                    BlurProcessor.filmFocus(blurred, null, 0);
                    MixingUtil.alphaMix(blurred, picture, v);
                    picture = blurred;
                    break;
                }
                case Definition:
                    Effects.clarity(picture, v);
                    break;
                default:
                    break;
            }
        }
        return picture.bitmap();
    }

    /** The source with each face's effects, each done by the engine on that face alone. */
    private Bitmap applyFaceEffects(Map<Integer, Map<FaceEffectEnum, Float>> faces) {
        NativeBitmap picture = NativeBitmap.createBitmap(source);
        for (Map.Entry<Integer, Map<FaceEffectEnum, Float>> face : faces.entrySet()) {
            com.renvozo.core.types.FaceData faceData = faceFeatures.get(face.getKey());
            InterPoint points = facePoints.get(face.getKey());
            for (Map.Entry<FaceEffectEnum, Float> effect : face.getValue().entrySet()) {
                applyFaceEffect(picture, faceData, points, effect.getKey(), effect.getValue());
            }
        }
        return picture.bitmap();
    }

    /** One face effect by its strength, called as the second editor's tool of that effect calls the engine. */
    static void applyFaceEffect(NativeBitmap picture, com.renvozo.core.types.FaceData faceData, InterPoint points,
                                FaceEffectEnum effect, float v) {
        switch (effect) {
            case Smooth:
                BeautyProcessor.skinBeautyInternational(picture, faceData, points, 1, v);
                break;
            case Tone: {
                // The skin colour is adjusted on the whole picture: it is taken inside the face's oval.
                NativeBitmap toned = picture.copy();
                BeautyProcessor.skinColorAdjust(toned, v);
                Path oval = new Path();
                oval.addOval(points.getFaces().get(0), Path.Direction.CW);
                Canvas canvas = new Canvas(picture.bitmap());
                canvas.clipPath(oval);
                canvas.drawBitmap(toned.bitmap(), 0, 0, null);
                break;
            }
            case Acne:
                RemoveSpotsProcessor.autoRemoveSpots2(picture, faceData, points, v, true);
                break;
            case FaceFeatures:
                FacialFeature3DProcessor.highLightFace3D(picture, null, faceData, points, (int) (v * 100), v);
                break;
            case NoseWing:
                FacialFeature3DProcessor.noseRover(picture, faceData, points, (int) (v * 100), 1);
                break;
            case EyeEnlarge:
                EyeZoomProcessor.autoZoomEye(picture, points, v);
                break;
            case EyeBright:
                EyeBrightProcessor.autoBrightEyeOstu(picture, faceData, points, v);
                break;
            case RemoveEyeDarkCircle:
                RemoveBlackEyeProcessor.autoRemoveBlackEye(picture, faceData, points, v);
                break;
            case Slim:
                FaceSlimProcessor.autoSlimFace(picture, points, v);
                break;
            case TeethWhiten:
                TeethBeautyProcessor.autoTeethBeauty(picture, faceData, points, v);
                break;
            case AiBeauty:
                BeautyProcessor.skinBeautyInternational(picture, faceData, points, 3, v);
                break;
            default:
                break;
        }
    }

    /** The picture turned by the angle about its centre and enlarged so that it fills its frame. */
    private static Bitmap straighten(Bitmap src, float degrees) {
        int w = src.getWidth();
        int h = src.getHeight();
        double a = Math.toRadians(degrees);
        double sin = Math.abs(Math.sin(a));
        float scale = (float) Math.max((w * Math.cos(a) + h * sin) / w, (w * sin + h * Math.cos(a)) / h);
        Matrix turn = new Matrix();
        turn.postRotate(degrees, w / 2f, h / 2f);
        turn.postScale(scale, scale, w / 2f, h / 2f);
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        new Canvas(out).drawBitmap(src, turn, new Paint(Paint.FILTER_BITMAP_FLAG));
        return out;
    }

    /** The first filter of the filter manager's list that is not locked (free or bought), or null. */
    private static Filter usableFilter() {
        for (FilterGroup group : BeautyFilterManager.Companion.getInstance().getFilterCenterGroups()) {
            if (group.getFilterList() != null && !group.getFilterList().isEmpty()
                    && !FilterUtils.isGroupLocked(null, group.getNumber())) {
                return group.getFilterList().get(0);
            }
        }
        return null;
    }

    /** Writes the edited picture to the pictures folder; its path is posted when done. */
    public void save(FaceController faceController) {
        loadingState.setValue(true);
        outputHelper.queueEvent(() -> {
            Bitmap result = outputHelper.readResultBitmap();
            String path = PathUtils.getSavePath();
            boolean saved = false;
            if (result != null) {
                try (FileOutputStream out = new FileOutputStream(path)) {
                    saved = result.compress(Bitmap.CompressFormat.JPEG, 95, out);
                } catch (IOException e) {
                    Debug.e(e);
                }
            }
            loadingState.postValue(false);
            if (saved) {
                savedImagePath.postValue(path);
            }
        });
    }

    @EditMode
    public int getEditMode() {
        return editMode;
    }

    public void setEditMode(@EditMode int editMode) {
        this.editMode = editMode;
    }

    public int getSelectedFaceIndex() {
        return selectedFaceIndex;
    }

    public void setSelectedFaceIndex(int selectedFaceIndex) {
        this.selectedFaceIndex = selectedFaceIndex;
    }

    public int getSelectedPart() {
        return selectedPart;
    }

    public void setSelectedPart(int selectedPart) {
        this.selectedPart = selectedPart;
    }

    public Panel getCurrentPanel() {
        return currentPanel;
    }

    public void setCurrentPanel(Panel currentPanel) {
        this.currentPanel = currentPanel;
    }

    public LiveData<Bitmap> getSourceBitmap() {
        return sourceBitmap;
    }

    public LiveData<FaceResult> getFaceData() {
        return faceData;
    }

    public LiveData<List<FaceData>> getFaceInfoList() {
        return faceInfoList;
    }

    public LiveData<Bitmap> getResultBitmap() {
        return resultBitmap;
    }

    public LiveData<Boolean> getLoadingState() {
        return loadingState;
    }

    public LiveData<String> getSavedImagePath() {
        return savedImagePath;
    }

    public LiveData<Session> getSessionEffect() {
        return sessionEffect;
    }

    public LiveData<EditEvent> getEffectChange() {
        return effectChange;
    }

    public LiveData<UndoRedoState> getUndoRedoState() {
        return undoRedoState;
    }

    public LiveData<EditEvent> getEditEvent() {
        return editEvent;
    }

    @Override
    protected void onCleared() {
        worker.shutdown();
    }
}
